package com.galsatec.hub.model.event;

import com.galsatec.hub.model.Message;

/**
 * Class to notice the fragment to resend a message.
 *
 */
public class ResendMsg {

    /**
     * Holds the message to resend; it is not checked for null.
     */
    private Message mMessage;

    public ResendMsg(Message msg) {
        mMessage = msg;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message message) {
        mMessage = message;
    }
}
