/*
 * Employee status: invited, online or offline.
 */
package com.galsatec.hub.model;

public enum EmployeeStatus {
    INVITED,
    ONLINE,
    OFFLINE
}
