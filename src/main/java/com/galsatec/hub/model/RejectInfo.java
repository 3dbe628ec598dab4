/*
 * Parcelable pair of a reject count and an optional order line index, passed between Android
 * components. The index is a boxed Integer, so it can be absent.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RejectInfo implements Parcelable {
    private int rejectNum;
    private Integer orderLineIndex;


    public int getRejectNum() {
        return rejectNum;
    }

    public void setRejectNum(int rejectNum) {
        this.rejectNum = rejectNum;
    }

    public Integer getOrderLineIndex() {
        return orderLineIndex;
    }

    public void setOrderLineIndex(Integer orderLineIndex) {
        this.orderLineIndex = orderLineIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rejectNum);
        // writeValue records the value's type along with it, so a null index survives the round
        // trip. The constructor must read rejectNum first and then this value.
        dest.writeValue(this.orderLineIndex);
    }

    public RejectInfo() {
    }

    protected RejectInfo(Parcel in) {
        this.rejectNum = in.readInt();
        // Reads back either null or the boxed index, in the same order it was written.
        this.orderLineIndex = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<RejectInfo> CREATOR = new Parcelable.Creator<RejectInfo>() {
        @Override
        public RejectInfo createFromParcel(Parcel source) {
            return new RejectInfo(source);
        }

        @Override
        public RejectInfo[] newArray(int size) {
            return new RejectInfo[size];
        }
    };
}
