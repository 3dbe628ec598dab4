package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

/**
 * A chat message on an order to a receiver; only param is sent as the body, the rest goes into
 * the path. path is the account's api tag and is set just before sending.
 */
public class SendMessageRequest extends BaseRequest {
    /**
     * The constructor does not set path; it stays null until setPath is called, which must happen
     * before sending.
     */
    private String path;
    private String orderTokenId;
    private String receiver;
    /**
     * Only this object becomes the body; the other fields only fill the path.
     */
    private RequestParam param;

    public SendMessageRequest(String orderTokenId, String receiver, RequestParam param) {
        this.orderTokenId = orderTokenId;
        this.receiver = receiver;
        this.param = param;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOrderTokenId() {
        return orderTokenId;
    }

    public String getReceiver() {
        return receiver;
    }

    public RequestParam getParam() {
        return param;
    }

    /**
     * Body of the message.
     */
    public static class RequestParam {
        private String message;

        /**
         * The text is fixed once built; make a new RequestParam to send different text.
         */
        public RequestParam(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
