/*
 * Parcelable holder for a single name string, which is the only value written to the parcel.
 */
package com.galsatec.hub.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

public class FooterItem implements Parcelable {

    public static final Parcelable.Creator<FooterItem> CREATOR = new Parcelable.Creator<FooterItem>() {
        public FooterItem createFromParcel(Parcel source) {
            return new FooterItem(source);
        }

        public FooterItem[] newArray(int size) {
            return new FooterItem[size];
        }
    };

    public String name;

    public FooterItem(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    /**
     * Must read fields in the order writeToParcel writes them; a null name is written and read
     * back as null.
     */
    protected FooterItem(Parcel in) {
        this.name = in.readString();
    }
}
