/*
 * Carries a driver and the driver's truck, read from an invitation code, between screens as a
 * Parcelable. The setters fill the five string fields. writeToParcel writes them in a fixed order,
 * and the protected Parcel constructor, reached through CREATOR, reads them back in exactly that
 * order. A null field survives the round trip, since writeString and readString carry null.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A driver's invitation read from a scanned code: the driver and the truck that want to join the
 * hub. Returned to the truck list as an activity result, hence Parcelable.
 */
public class DriverInvitation implements Parcelable {
    private String driverId;
    private String driverName;
    private String mobile;
    private String truckId;
    private String truckPlate;

    /**
     * Leaves every field null until the setters fill it.
     */
    public DriverInvitation() {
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor, or every later field comes back shifted.
        dest.writeString(this.driverId);
        dest.writeString(this.driverName);
        dest.writeString(this.mobile);
        dest.writeString(this.truckId);
        dest.writeString(this.truckPlate);
    }

    protected DriverInvitation(Parcel in) {
        this.driverId = in.readString();
        this.driverName = in.readString();
        this.mobile = in.readString();
        this.truckId = in.readString();
        this.truckPlate = in.readString();
    }

    public static final Parcelable.Creator<DriverInvitation> CREATOR = new Parcelable.Creator<DriverInvitation>() {
        @Override
        public DriverInvitation createFromParcel(Parcel source) {
            return new DriverInvitation(source);
        }

        @Override
        public DriverInvitation[] newArray(int size) {
            return new DriverInvitation[size];
        }
    };
}
