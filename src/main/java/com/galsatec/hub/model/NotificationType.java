/*
 * Four notification categories. The constant names are lowercase, so name() returns lowercase
 * strings.
 */
package com.galsatec.hub.model;

public enum NotificationType {
    message, chat, exception, rating
}
