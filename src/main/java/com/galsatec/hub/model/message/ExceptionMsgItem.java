/*
 * Wraps one ExMsg as an IMsgItem so the exception delegate's isForViewType can claim the row.
 */
package com.galsatec.hub.model.message;

import com.galsatec.hub.model.ExMsg;

public class ExceptionMsgItem implements IMsgItem {
    private ExMsg msg;

    public ExceptionMsgItem(ExMsg msg) {
        this.msg = msg;
    }

    public ExMsg getMsg() {
        return msg;
    }

    public void setMsg(ExMsg msg) {
        this.msg = msg;
    }
}
