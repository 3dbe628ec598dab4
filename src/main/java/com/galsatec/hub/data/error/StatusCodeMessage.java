/*
 * Resolves a StatusCodeType to its user-facing text by looking up, through the given context, the
 * string resource id the type carries.
 */
package com.galsatec.hub.data.error;

import android.content.Context;

import com.galsatec.hub.model.StatusCodeType;

public class StatusCodeMessage {
    StatusCodeType statusCode;
    Context context;

    public StatusCodeMessage(Context context, StatusCodeType code) {
        this.context = context;
        this.statusCode = code;

    }

    public String getMessage() {
        return context.getString(statusCode.getrId());
    }
}
