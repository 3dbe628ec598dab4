/*
 * Chat list entry for media; its getDate always returns null.
 */
package com.galsatec.hub.model.chat;

import java.util.Date;

public class ChatMediaItem implements IChatItem {
    @Override
    public Date getDate() {
        return null;
    }
}
