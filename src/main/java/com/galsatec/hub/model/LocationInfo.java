package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pickup or delivery location kept for the account's company, with the radius (in kilometres)
 * around it in which arriving drivers are reported. A row with only companyName set is used as a
 * company header in the location list.
 */
public class LocationInfo implements Parcelable {

    /**
     * The parcel stores the ordinal, so new constants go at the end.
     */
    public enum LocationType {
        PICKUP_POINT, DELIVERY_POINT
    }

    public Long id;
    public Long companyId;
    public String companyName;
    public String locationName;
    public String address;
    public Double latitude;
    public Double longitude;
    /**
     * In kilometres; 0.5 means drivers are reported within 500 m.
     */
    public Double notifyRadius;
    public LocationType type;

    public LocationInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps null distinct from 0 for the boxed fields, which readValue reads back
        // in the same order.
        dest.writeValue(this.id);
        dest.writeValue(this.companyId);
        dest.writeString(this.companyName);
        dest.writeString(this.locationName);
        dest.writeString(this.address);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.notifyRadius);
        // -1 marks a null type; otherwise the ordinal is written.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected LocationInfo(Parcel in) {
        // Must read in the exact order writeToParcel writes; a new field goes at the same position
        // in both.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.companyId = (Long) in.readValue(Long.class.getClassLoader());
        this.companyName = in.readString();
        this.locationName = in.readString();
        this.address = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.notifyRadius = (Double) in.readValue(Double.class.getClassLoader());
        int tmpType = in.readInt();
        // The ordinal indexes values(), so both sides must share the same constant order. -1
        // restores null.
        this.type = tmpType == -1 ? null : LocationType.values()[tmpType];
    }

    public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel source) {
            return new LocationInfo(source);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
}
