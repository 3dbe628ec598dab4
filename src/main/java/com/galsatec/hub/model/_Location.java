/*
 * Plain holder for a name, coordinates and a creatDate string.
 */
package com.galsatec.hub.model;

public class _Location {
    public String creatDate;
    public double lat;
    public double lng;
    public String name;
}
