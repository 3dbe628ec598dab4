/*
 * Wraps one InvitationMsg as an IMsgItem so the invitation delegate can recognize its rows by
 * their type.
 */
package com.galsatec.hub.model.message;

import com.galsatec.hub.model.InvitationMsg;

public class InvitationMsgItem implements IMsgItem {
    private InvitationMsg msg;

    public InvitationMsgItem(InvitationMsg msg) {
        this.msg = msg;
    }

    public InvitationMsg getMsg() {
        return msg;
    }

    public void setMsg(InvitationMsg msg) {
        this.msg = msg;
    }
}
