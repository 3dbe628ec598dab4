/*
 * Chat list entry for a location that keeps a click listener passed in at construction and always
 * reports a null date.
 */
package com.galsatec.hub.model.chat;

import android.view.View;

import java.util.Date;

public class ChatLocationItem implements IChatItem {

    @Override
    public Date getDate() {
        return null;
    }

    private View.OnClickListener mOnClickListener;

    public ChatLocationItem(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
