package com.galsatec.hub.model.event.update;

/**
 * A check or download failed; msg is the text to show the user.
 */
public class ErrorEvent extends UpdateEvent {

    private String msg;

    /**
     * msg is stored as is and must already be text for the user.
     */
    public ErrorEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
