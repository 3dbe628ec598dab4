/*
 * A named temperature reading set taken at one time: a name, a time and a list of Temperature
 * values. It implements Parcelable and writes the time as epoch milliseconds.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EtcTemperature implements Parcelable {
    String name;
    Date currentTime;
    List<Temperature> currentTimeTempratures;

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

    public List<Temperature> getCurrentTimeTempratures() {
        return currentTimeTempratures;
    }

    public void setCurrentTimeTempratures(List<Temperature> currentTimeTempratures) {
        this.currentTimeTempratures = currentTimeTempratures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // A null time is written as -1.
        dest.writeLong(this.currentTime != null ? this.currentTime.getTime() : -1);
        dest.writeList(this.currentTimeTempratures);
    }

    public EtcTemperature() {
    }

    protected EtcTemperature(Parcel in) {
        this.name = in.readString();
        long tmpCurrentTime = in.readLong();
        // -1 is read back as null, so a Date of exactly -1 ms would also come back null; 0 is read
        // back as the epoch.
        this.currentTime = tmpCurrentTime == -1 ? null : new Date(tmpCurrentTime);
        // The list is always created fresh and then filled with Temperature's class loader, so
        // this field is never null after unparceling.
        this.currentTimeTempratures = new ArrayList<Temperature>();
        in.readList(this.currentTimeTempratures, Temperature.class.getClassLoader());
    }

    public static final Creator<EtcTemperature> CREATOR = new Creator<EtcTemperature>() {
        @Override
        public EtcTemperature createFromParcel(Parcel source) {
            return new EtcTemperature(source);
        }

        @Override
        public EtcTemperature[] newArray(int size) {
            return new EtcTemperature[size];
        }
    };
}
