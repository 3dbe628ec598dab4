package com.galsatec.comm.bean;

import java.util.List;

/**
 * The driver to rate for one or more orders, with the tags offered for the rating.
 */
public class RatingDriverInfo {

    /**
     * The same driver fields as DriverInfo, under driver-prefixed names.
     */
    public String driverId;

    public String driverName;

    public String driverMobile;

    public String truckPlate;

    public List<RatingTag> tags;
}
