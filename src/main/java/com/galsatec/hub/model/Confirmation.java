package com.galsatec.hub.model;

/**
 * common confirmation entity
 * you can add new properties for additional information
 */
public class Confirmation {

    public String tokenId;
    /**
     * Comments default to empty rather than null; stars default to 0.
     */
    public String comments = "";
    public int stars;

}
