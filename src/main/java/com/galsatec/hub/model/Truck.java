/*
 * Carries a truck and its driver between Android components as a Parcelable. All five fields are
 * strings that writeToParcel writes and the Parcel constructor reads in one fixed order: truck id,
 * plate, driver id, driver name, driver mobile. The platform rebuilds instances through CREATOR,
 * so a new field has to be added to both sides at the same position.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A truck of the hub and the driver on it, if any. A null driverId means the truck has no driver
 * yet and one has to be picked before dispatching.
 */
public class Truck implements Parcelable {
    private String truckId;
    private String truckPlate;
    private String driverId;
    private String driverName;
    private String driverMobile;

    /**
     * Leaves every field null until the setters fill it.
     */
    public Truck() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.truckId);
        dest.writeString(this.truckPlate);
        // writeString takes null, so a truck without a driver keeps its null driverId after the
        // round trip.
        dest.writeString(this.driverId);
        dest.writeString(this.driverName);
        dest.writeString(this.driverMobile);
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them. A mismatch would put, for
     * example, the plate into truckId.
     */
    protected Truck(Parcel in) {
        this.truckId = in.readString();
        this.truckPlate = in.readString();
        this.driverId = in.readString();
        this.driverName = in.readString();
        this.driverMobile = in.readString();
    }

    public static final Parcelable.Creator<Truck> CREATOR = new Parcelable.Creator<Truck>() {
        @Override
        public Truck createFromParcel(Parcel source) {
            return new Truck(source);
        }

        @Override
        public Truck[] newArray(int size) {
            return new Truck[size];
        }
    };
}
