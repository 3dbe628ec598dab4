package com.galsatec.comm.bean;

/**
 * Common part of the request bodies: where the device was when the request was made. The
 * coordinates stay null, and so are left out of the JSON, when no location is known.
 */
public class BaseRequest {

    /**
     * Boxed so that an unknown position stays null instead of becoming 0.0.
     */
    public Double latitude;

    public Double longitude;
}
