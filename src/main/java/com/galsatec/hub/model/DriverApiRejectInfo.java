/*
 * Describes a driver's rejection of one order line: how many units, which reason IDs, which
 * product and which line position. It is a Parcelable, so it can be passed between components.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DriverApiRejectInfo implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Integer fields so that a null survives the round trip;
        // writeInt would need a non-null value.
        dest.writeValue(this.rejectNum);
        dest.writeList(this.reasonIds);
        dest.writeString(this.product);
        dest.writeValue(this.orderLineIndex);
    }

    public DriverApiRejectInfo() {
    }

    /**
     * Reads the fields in the same order as writeToParcel: count, reasons, product, then line
     * index.
     */
    protected DriverApiRejectInfo(Parcel in) {
        this.rejectNum = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList fills a list it is handed, so a new ArrayList is created first.
        this.reasonIds = new ArrayList<Integer>();
        in.readList(this.reasonIds, Integer.class.getClassLoader());
        this.product = in.readString();
        this.orderLineIndex = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<DriverApiRejectInfo> CREATOR = new Creator<DriverApiRejectInfo>() {
        @Override
        public DriverApiRejectInfo createFromParcel(Parcel source) {
            return new DriverApiRejectInfo(source);
        }

        @Override
        public DriverApiRejectInfo[] newArray(int size) {
            return new DriverApiRejectInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer rejectNum;
    public List<Integer> reasonIds;
    public String product;
    public Integer orderLineIndex;
}
