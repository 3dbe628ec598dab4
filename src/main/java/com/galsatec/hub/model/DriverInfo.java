package com.galsatec.hub.model;

/**
 * Result of looking a driver up by the account in a scanned code: the driver and the truck the
 * driver is on. Not the same object as com.galsatec.comm.bean.DriverInfo, the driver entry of an
 * order.
 */
public class DriverInfo {
    private String driverId;
    private String driverName;
    /**
     * Called mobile in DriverInvitation, so copying between the two classes cannot rely on
     * matching names.
     */
    private String driverMobile;
    /**
     * truckId and truckPlate describe the same truck; set them together.
     */
    private String truckId;
    private String truckPlate;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public String getTruckPlate() {
        return truckPlate;
    }

    public void setTruckPlate(String truckPlate) {
        this.truckPlate = truckPlate;
    }
}
