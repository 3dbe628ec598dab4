/*
 * Describes the device and app that send a request.
 */
package com.galsatec.hub.model;

public class Device {

    public String osName;

    public String osVersion;

    public String activationCode;

    public String appName;

    public String appVersion;

    public String userName;

}
