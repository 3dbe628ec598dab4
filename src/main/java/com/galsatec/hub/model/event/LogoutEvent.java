/*
 * Event holding an optional StatusCodeType; the no-argument constructor leaves it null, so
 * receivers must handle a logout event without a code.
 */
package com.galsatec.hub.model.event;

import com.galsatec.hub.model.StatusCodeType;

/**
 * Logout when receive <strong>2xxx</strong> status code.
 *
 */
public class LogoutEvent {
    private StatusCodeType mStatusCode;

    public LogoutEvent() { }

    public LogoutEvent(StatusCodeType statusCode) {
        this.mStatusCode = statusCode;
    }

    public StatusCodeType getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(StatusCodeType statusCode) {
        this.mStatusCode = statusCode;
    }
}
