/*
 * Holds an order contact's name, phone and email as public fields and carries them through an
 * Android Parcel. writeToParcel writes the three strings, and the Parcel constructor, which
 * CREATOR calls, reads them back in the same order.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact person of an order. Stored as JSON in the order table and parcelled with the order.
 */
public class ContactDetails implements Parcelable {
    public String name;
    public String phone;
    public String email;

    public ContactDetails() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor; all three are strings,
        // so a mismatch would silently swap values rather than fail.
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.email);
    }

    protected ContactDetails(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
    }

    public static final Parcelable.Creator<ContactDetails> CREATOR = new Parcelable.Creator<ContactDetails>() {
        @Override
        public ContactDetails createFromParcel(Parcel source) {
            return new ContactDetails(source);
        }

        @Override
        public ContactDetails[] newArray(int size) {
            return new ContactDetails[size];
        }
    };
}
