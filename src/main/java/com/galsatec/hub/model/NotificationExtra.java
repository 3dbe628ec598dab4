package com.galsatec.hub.model;

import com.google.gson.Gson;

/**
 * Extra data of a push notification, sent as JSON. type tells what the push is about (ch: chat)
 * and destination which side it is meant for (c: consignee, s: shipper).
 */
public class NotificationExtra {

    /**
     * Gson matches enum constants by name, so these short names are the wire values and renaming
     * one breaks parsing.
     */
    public enum Type {
        ch
    }

    public enum Source {
        c, s
    }

    private Type type;
    private Source destination;
    private String title;
    private String content;
    private NotificationType notificationType;

    /**
     * Null for null or empty text; throws JsonSyntaxException for text that is not JSON.
     */
    public static NotificationExtra fromJson(String json) {
        // A new Gson per call. An unknown type or destination name leaves that field null instead
        // of failing.
        return new Gson().fromJson(json, NotificationExtra.class);
    }

    public Type getType() {
        return type;
    }

    public Source getDestination() {
        return destination;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }
}
