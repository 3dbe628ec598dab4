package com.galsatec.hub.model;

import com.galsatec.comm.bean.AutoOperation;

/**
 * Auto operation that opens an order's chat; content is the text of the notification that led
 * there, when there was one. Passed as a Serializable intent extra, like every AutoOperation.
 */
public class ChatAction implements AutoOperation {

    /**
     * Null when the chat was opened without a notification. It must stay a Serializable type for
     * the intent extra, as String is.
     */
    private String content;

    public ChatAction() {
    }

    public ChatAction(String content) {
        this.content = content;
    }
}
