package com.galsatec.hub.ui;

import android.database.Cursor;
import android.net.Uri;

import com.galsatec.hub.R;
import com.galsatec.hub.db.ExceptionMsgTable;
import com.galsatec.hub.model.message.ExceptionMsgItem;
import com.galsatec.hub.model.message.IMsgItem;

/**
 * The exception messages (exceptions, rejections, discrepancies) of the current account, newest
 * first, shown as the order messages are.
 */
public class ExceptionMsgActivity extends OrderMsgActivity {

    @Override
    protected int titleRes() {
        return R.string.title_exception_msg;
    }

    @Override
    protected Uri messagesUri() {
        // Only the table differs; the listing and display come from OrderMsgActivity.
        return ExceptionMsgTable.contentUri;
    }

    @Override
    protected IMsgItem toItem(Cursor cursor) {
        // Each row of the exception table is wrapped as an ExceptionMsgItem.
        return new ExceptionMsgItem(ExceptionMsgTable.fromCursor(cursor));
    }
}
