/*
 * Carries a truck, a driver and the matching order numbers and order IDs as one dispatch request.
 * It implements Parcelable so the whole set can move between Android components. The Parcel
 * constructor reads the fields back in the same order writeToParcel writes them.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DispatchData implements Parcelable {
    private Truck truck;
    /**
     * This is the comm-package DriverInfo, written out in full.
     */
    private com.galsatec.comm.bean.DriverInfo driver;
    private List<String> orderNumbers;
    private List<String> orderIds;

    public DispatchData() {
    }

    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    public com.galsatec.comm.bean.DriverInfo getDriver() {
        return driver;
    }

    public void setDriver(com.galsatec.comm.bean.DriverInfo driver) {
        this.driver = driver;
    }

    public List<String> getOrderNumbers() {
        return orderNumbers;
    }

    public void setOrderNumbers(List<String> orderNumbers) {
        this.orderNumbers = orderNumbers;
    }

    public List<String> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(List<String> orderIds) {
        this.orderIds = orderIds;
    }

    public static final Creator<DispatchData> CREATOR = new Creator<DispatchData>() {
        @Override
        public DispatchData createFromParcel(Parcel source) {
            return new DispatchData(source);
        }

        @Override
        public DispatchData[] newArray(int size) {
            return new DispatchData[size];
        }
    };

    /**
     * Reads the truck, the driver and then the two string lists; this must stay in step with
     * writeToParcel.
     */
    protected DispatchData(Parcel in) {
        // Each nested Parcelable is read with its own class loader so that its CREATOR can be
        // found.
        this.truck = in.readParcelable(Truck.class.getClassLoader());
        this.driver = in.readParcelable(com.galsatec.comm.bean.DriverInfo.class.getClassLoader());
        // If the list was written as null, createStringArrayList returns null, so the getters can
        // return null as well as empty lists.
        this.orderNumbers = in.createStringArrayList();
        this.orderIds = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested objects are written with the same flags this call received.
        dest.writeParcelable(this.truck, flags);
        dest.writeParcelable(this.driver, flags);
        dest.writeStringList(this.orderNumbers);
        dest.writeStringList(this.orderIds);
    }
}
