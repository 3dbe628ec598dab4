package com.galsatec.hub.model.message;

import com.galsatec.hub.model.ChatMsg;

/**
 * List item for one order's chat: its latest message and how many chat messages are unread.
 */
public class ChatMsgItem implements IMsgItem {
    /**
     * count and msg can both be replaced, so one item can be updated in place.
     */
    private int count;
    private ChatMsg msg;

    public ChatMsgItem(int count, ChatMsg msg) {
        this.count = count;
        this.msg = msg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ChatMsg getMsg() {
        return msg;
    }

    public void setMsg(ChatMsg msg) {
        this.msg = msg;
    }
}
