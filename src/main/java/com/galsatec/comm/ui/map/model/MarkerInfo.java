package com.galsatec.comm.ui.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point drawn on an order map: the pickup or delivery site, a point of the truck's route, or
 * the truck's last known position. The timeline builds the list and hands the same list to the
 * full map screen.
 */
public class MarkerInfo implements Parcelable {

    public static final int TYPE_PICKUP = 0;
    public static final int TYPE_DELIVERY = 1;
    public static final int TYPE_ROUTE = 2;
    public static final int TYPE_TRUCK = 3;

    /**
     * One of the TYPE_ constants above.
     */
    public int type;

    public double latitude;

    public double longitude;

    /**
     * Company name of a site or plate of a truck; may be null for route points.
     */
    public String title;

    /**
     * When the truck was at a route or truck point, in epoch millis; 0 for sites.
     */
    public long time;

    public MarkerInfo(int type, double latitude, double longitude, String title, long time) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.time = time;
    }

    /**
     * Fields are read in the order writeToParcel writes them: type, latitude, longitude, title,
     * time. Changing one side without the other shifts every later field.
     */
    protected MarkerInfo(Parcel in) {
        this.type = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.title = in.readString();
        this.time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // writeString takes null, so a route point without a title comes back with a null title.
        dest.writeString(this.title);
        dest.writeLong(this.time);
    }

    public static final Creator<MarkerInfo> CREATOR = new Creator<MarkerInfo>() {
        @Override
        public MarkerInfo createFromParcel(Parcel source) {
            return new MarkerInfo(source);
        }

        @Override
        public MarkerInfo[] newArray(int size) {
            return new MarkerInfo[size];
        }
    };
}
