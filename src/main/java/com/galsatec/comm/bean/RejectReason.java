/*
 * Carries a reject reason's id and description, as listed by the server, and passes it through
 * Parcels.
 */
package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reason for rejecting cargo. The list comes from the server; a report sends only the id.
 */
public class RejectReason implements Parcelable {

    public Long id;

    public String description;

    public RejectReason() {
    }

    /**
     * Builds the id-only form that a report sends; description stays null.
     */
    public RejectReason(Long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the value's kind along with it, so a null id survives the Parcel and
        // readValue below returns null for it.
        dest.writeValue(this.id);
        dest.writeString(this.description);
    }

    protected RejectReason(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.description = in.readString();
    }

    public static final Creator<RejectReason> CREATOR = new Creator<RejectReason>() {
        @Override
        public RejectReason createFromParcel(Parcel source) {
            return new RejectReason(source);
        }

        @Override
        public RejectReason[] newArray(int size) {
            return new RejectReason[size];
        }
    };
}
