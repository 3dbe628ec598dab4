/*
 * Common type for chat list entries, each exposing the date it belongs to.
 */
package com.galsatec.hub.model.chat;

import java.util.Date;

public interface IChatItem {
    Date getDate();
}
