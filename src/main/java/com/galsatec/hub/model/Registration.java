/*
 * Holds a single public registration id string.
 */
package com.galsatec.hub.model;

@SuppressWarnings("serial")
public class Registration {
    public String registrationId;

}
