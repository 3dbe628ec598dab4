package com.galsatec.comm.bean;

/**
 * A tag that can be attached to a driver rating; ratings send the chosen ids.
 */
public class RatingTag {

    /**
     * Boxed, so a tag without an id stays null instead of 0.
     */
    public Integer id;

    public String name;
}
