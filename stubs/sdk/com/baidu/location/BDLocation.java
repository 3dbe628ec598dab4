// Stand-in for the Baidu location SDK's BDLocation: a position (degrees) and a result type code.
// Type codes as the app reads them: 61 GPS fix, 161 network fix; 62 means no fix could be made.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private int locType;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }
}
