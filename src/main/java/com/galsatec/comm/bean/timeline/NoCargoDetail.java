package com.galsatec.comm.bean.timeline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Marks an order that reached its pickup without cargo; the timeline shows it as a node. It
 * carries no values of its own.
 */
public class NoCargoDetail implements Parcelable {

    public NoCargoDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected NoCargoDetail(Parcel in) {
    }

    /**
     * Required by Parcelable; each unparcel yields a fresh instance with no state.
     */
    public static final Creator<NoCargoDetail> CREATOR = new Creator<NoCargoDetail>() {
        @Override
        public NoCargoDetail createFromParcel(Parcel source) {
            return new NoCargoDetail(source);
        }

        @Override
        public NoCargoDetail[] newArray(int size) {
            return new NoCargoDetail[size];
        }
    };
}
