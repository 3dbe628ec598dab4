/*
 * Chat list entry that holds the date shown by DateItemDelegate.
 */
package com.galsatec.hub.model.chat;

import java.util.Date;

public class ChatDateItem implements IChatItem {

    Date mDate;

    @Override
    public Date getDate() {
        return mDate;
    }
}
