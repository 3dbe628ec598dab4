/*
 * Chat list entry for an image; its getDate always returns null.
 */
package com.galsatec.hub.model.chat;

import java.util.Date;

public class ChatImageItem implements IChatItem {
    @Override
    public Date getDate() {
        return null;
    }
}
