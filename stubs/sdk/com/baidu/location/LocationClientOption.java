// Stand-in for the Baidu location SDK's LocationClientOption: the request settings, kept as given
// (the stand-in client has no positioning hardware to apply them to).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /**
         * The real enum also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    LocationMode locationMode;
    String coorType;
    boolean needAddress;
    boolean needDeviceDirect;
    boolean openGps;
    String addrType;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
