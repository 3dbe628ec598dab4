/*
 * Older envelope: an error flag that starts at false, a StatusCodeType message and a timestamp.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.StatusCodeType;

import java.util.Date;

public class BaseResponseOld {
    public Boolean error = false;

    public StatusCodeType message;

    public Date timestamp;
}
