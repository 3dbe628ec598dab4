package com.galsatec.hub.model;

/**
 * Latest chat message of an order as listed in the notification menu.
 */
public class ChatMsg extends BaseMsg {
    private String chatId;
    private String message;
    /**
     * Defaults to the chat constant's name, so an object built without a type still reads as a
     * chat notification.
     */
    private String notificationTypeName = NotificationType.chat.name();

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Name of a NotificationType constant; "chat" unless the server says otherwise.
     */
    public String getNotificationTypeName() {
        return notificationTypeName;
    }

    public void setNotificationTypeName(String notificationTypeName) {
        this.notificationTypeName = notificationTypeName;
    }
}
