/*
 * Parcelable record of one rating's creation time, author, comments and stars, so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must use the same field
 * order. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderRatingDetail implements Parcelable {
    private static final long serialVersionUID = 1L;

    private String createdAt;
    private String createdBy;
    private String comments;
    public int stars;

    @Override
    public String toString() {
        return "OrderRatingDetail [createdAt=" + createdAt + ", createdBy=" + createdBy
                + ", comments=" + comments + ", stars=" + stars + "]";
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the protected constructor exactly: three strings, then the
        // int. Swapping any pair would put values into the wrong fields.
        dest.writeString(this.createdAt);
        dest.writeString(this.createdBy);
        dest.writeString(this.comments);
        dest.writeInt(this.stars);
    }

    public OrderRatingDetail() {
    }

    protected OrderRatingDetail(Parcel in) {
        this.createdAt = in.readString();
        this.createdBy = in.readString();
        this.comments = in.readString();
        this.stars = in.readInt();
    }

    /**
     * Android requires this public static CREATOR. newArray only allocates the array and leaves
     * its elements null.
     */
    public static final Parcelable.Creator<OrderRatingDetail> CREATOR = new Parcelable.Creator<OrderRatingDetail>() {
        @Override
        public OrderRatingDetail createFromParcel(Parcel source) {
            return new OrderRatingDetail(source);
        }

        @Override
        public OrderRatingDetail[] newArray(int size) {
            return new OrderRatingDetail[size];
        }
    };
}
