package com.galsatec.comm.bean;

/**
 * The client kind that shared screens are running in. Its name is sent to the server.
 */
public enum AppType {
    /**
     * Renaming this constant changes the value the server receives.
     */
    MOBILE
}
