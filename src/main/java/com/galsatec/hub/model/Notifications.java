/*
 * Holds the three lists a notification response carries: chat, exception and order messages. A
 * list that is never set stays null, and MsgLoader.saveMsg iterates all three.
 */
package com.galsatec.hub.model;

import java.util.List;

public class Notifications {
    private List<ChatMsg> chat;
    private List<ExMsg> exception;
    private List<OrderMsg> message;

    public Notifications() {
    }

    public List<ExMsg> getException() {
        return exception;
    }

    public void setException(List<ExMsg> exception) {
        this.exception = exception;
    }

    public List<ChatMsg> getChat() {
        return chat;
    }

    public void setChat(List<ChatMsg> chat) {
        this.chat = chat;
    }

    public List<OrderMsg> getMessage() {
        return message;
    }

    public void setMessage(List<OrderMsg> message) {
        this.message = message;
    }
}
