/*
 * Wraps a message shown on the right side by TextRightItemDelegate, with a flag that decides
 * whether its time row is shown.
 */
package com.galsatec.hub.model.chat;

import com.galsatec.hub.model.Message;

import java.util.Date;

public class ChatTextRightItem implements IChatItem {

    private Message mMessage;
    private boolean showDate;

    /**
     * Leaves showDate false, so no time row is shown.
     */
    public ChatTextRightItem(Message message) {
        mMessage = message;
    }

    public ChatTextRightItem(Message message, boolean showDate) {
        mMessage = message;
        this.showDate = showDate;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    @Override
    public Date getDate() {
        // Taken from the wrapped message, so a message must be set before the date is read.
        return mMessage.getDate();
    }
}
