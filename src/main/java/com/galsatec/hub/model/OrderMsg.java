package com.galsatec.hub.model;

/**
 * A change on an order (dispatched, picked, delivered ...). The message type is stored by ordinal
 * and picks the text that is shown.
 */
public class OrderMsg extends BaseMsg {
    /**
     * Stored by ordinal, so reordering MessageType constants changes what stored rows mean.
     */
    private MessageType messageType;
    /**
     * The default keeps a valid constant name when the server sends none.
     */
    private String notificationTypeName = NotificationType.message.name();

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * Name of a NotificationType constant; "message" unless the server says otherwise.
     */
    public String getNotificationTypeName() {
        return notificationTypeName;
    }

    public void setNotificationTypeName(String notificationTypeName) {
        this.notificationTypeName = notificationTypeName;
    }
}
