/*
 * Extends the comm DriverInfo with a rating comment, a star count and the driver's order tokens.
 * Parceling writes the base class fields first and then these three, and the Parcel constructor
 * reads them back in that same order.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DriverInfoWithOrderTokens extends com.galsatec.comm.bean.DriverInfo {
    public String comment;
    public int stars;
    public List<OrderToken> orders;

    /**
     * TODO add tag for filter
     */
    public boolean isCDTag;
    public boolean isBadTag;
    public boolean isLowTag;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first because the Parcel constructor calls super(in) before it
        // reads anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(this.comment);
        dest.writeInt(this.stars);
        dest.writeList(this.orders);
    }

    public DriverInfoWithOrderTokens() {
    }

    protected DriverInfoWithOrderTokens(Parcel in) {
        super(in);
        this.comment = in.readString();
        this.stars = in.readInt();
        this.orders = new ArrayList<OrderToken>();
        // The order tokens are read with OrderToken's class loader into a new list.
        in.readList(this.orders, OrderToken.class.getClassLoader());
    }

    public static final Parcelable.Creator<DriverInfoWithOrderTokens> CREATOR = new Parcelable.Creator<DriverInfoWithOrderTokens>() {
        @Override
        public DriverInfoWithOrderTokens createFromParcel(Parcel source) {
            return new DriverInfoWithOrderTokens(source);
        }

        @Override
        public DriverInfoWithOrderTokens[] newArray(int size) {
            return new DriverInfoWithOrderTokens[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
