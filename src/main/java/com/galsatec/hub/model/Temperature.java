/*
 * Holds one reading and carries it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the fields in one fixed order (temp, name, currentTime, warning),
 * because a Parcel is read back strictly in sequence. The platform rebuilds instances through
 * CREATOR, so a new field has to be added on both sides at the same position.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One temperature reading of a cold-chain device. The server sends temp; name, currentTime and
 * warning are filled in from the device and the allowed range before the reading is shown.
 */
public class Temperature implements Parcelable {
    private Float temp;
    private String name;
    private Date currentTime;
    private boolean warning;

    public Temperature() {
    }

    /**
     * Null when the device sent no reading.
     */
    public Float getTemp() {
        return temp;
    }

    public void setTemp(Float temp) {
        this.temp = temp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null temp survives the trip and reads back
        // as null.
        dest.writeValue(this.temp);
        dest.writeString(this.name);
        // Date has no parcel form of its own, so it travels as epoch milliseconds, with -1
        // standing for a null time.
        dest.writeLong(this.currentTime != null ? this.currentTime.getTime() : -1);
        // Parcel has no boolean write here, so the flag goes as one byte: 1 for true, 0 for false.
        dest.writeByte(this.warning ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must mirror the write order exactly; swapping two reads would shift every later field.
     */
    protected Temperature(Parcel in) {
        this.temp = (Float) in.readValue(Float.class.getClassLoader());
        this.name = in.readString();
        long time = in.readLong();
        this.currentTime = time == -1 ? null : new Date(time);
        this.warning = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Temperature> CREATOR = new Parcelable.Creator<Temperature>() {
        @Override
        public Temperature createFromParcel(Parcel source) {
            return new Temperature(source);
        }

        @Override
        public Temperature[] newArray(int size) {
            return new Temperature[size];
        }
    };
}
