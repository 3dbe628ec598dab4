package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A driver assigned to an order, with the plate of the truck. Subclasses add their own fields
 * after these in the Parcel, so this field order must stay as it is.
 */
public class DriverInfo implements Parcelable {

    public String id;

    public String name;

    public String mobile;

    public String truckPlate;

    public DriverInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order; a subclass writes its own
        // fields after these.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.truckPlate);
    }

    protected DriverInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.mobile = in.readString();
        this.truckPlate = in.readString();
    }

    /**
     * This always builds a plain DriverInfo, so a subclass needs its own CREATOR to come back as
     * itself.
     */
    public static final Creator<DriverInfo> CREATOR = new Creator<DriverInfo>() {
        @Override
        public DriverInfo createFromParcel(Parcel source) {
            return new DriverInfo(source);
        }

        @Override
        public DriverInfo[] newArray(int size) {
            return new DriverInfo[size];
        }
    };
}
