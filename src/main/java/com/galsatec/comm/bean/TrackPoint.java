package com.galsatec.comm.bean;

import java.util.Date;

/**
 * One recorded position of a hub track: when it was taken, longitude (lg) and latitude (lt).
 */
public class TrackPoint {

    public Date date;

    /**
     * Boxed, so a missing coordinate can stay null instead of 0.
     */
    public Double lg;

    public Double lt;
}
