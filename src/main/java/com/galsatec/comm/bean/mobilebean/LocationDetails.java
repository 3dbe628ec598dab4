package com.galsatec.comm.bean.mobilebean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.comm.bean.ILocationDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A pickup or delivery site of an order with its SLA window. date is the SLA day as "yyyy-MM-dd"
 * and fromTime/toTime the window as "HH:mm:ss", the text forms the order table stores.
 */
public class LocationDetails implements ILocationDetails, Parcelable {

    public String companyName;

    public String address;

    public String date;

    public String fromTime;

    public String toTime;

    public String actualDate;

    /**
     * Boxed so a missing coordinate stays null; writeValue and readValue below keep that null
     * across a Parcel.
     */
    public Double latitude;

    public Double longitude;

    /**
     * Boxed, so "not given" survives as null next to true and false.
     */
    public Boolean requestHandshake;

    /**
     * Radius around the site within which the driver has to be to hand over; null or 0 means no
     * limit.
     */
    public Double driverOperateRadius;

    /**
     * No-argument constructor for code that fills the public fields directly.
     */
    public LocationDetails() {
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDate() {
        return date;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    /**
     * The SLA day as "MM-dd", e.g. "2024-03-12" gives "03-12". A missing date gives "", and a date
     * that does not parse is returned as it is.
     */
    public String getShortDateString() {
        if (date == null || date.length() == 0) {
            return "";
        }
        try {
            // A new SimpleDateFormat per call, because the class is not thread-safe and must not
            // be shared. It is lenient by default, so an out-of-range day such as "2024-02-30"
            // rolls over instead of failing.
            Date day = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            return new SimpleDateFormat("MM-dd").format(day);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Start of the SLA window in epoch millis, from date and fromTime; 0 when either is missing or
     * does not parse.
     */
    public long getFromTimeMillis() {
        return toMillis(date, fromTime);
    }

    /**
     * End of the SLA window in epoch millis, from date and toTime; 0 when either is missing or
     * does not parse.
     */
    public long getToTimeMillis() {
        return toMillis(date, toTime);
    }

    private static long toMillis(String day, String time) {
        // An empty string gets past this check but fails to parse below, so it also gives 0.
        if (day == null || time == null) {
            return 0;
        }
        try {
            // Parsed in the device's default time zone, e.g. "2024-03-12" with "08:30:00" gives
            // the millis of 08:30 local time on that day.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day + " " + time).getTime();
        } catch (ParseException e) {
            // Callers have to read 0 as no time rather than as the epoch.
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor; change both together.
        dest.writeString(this.companyName);
        dest.writeString(this.address);
        dest.writeString(this.date);
        dest.writeString(this.fromTime);
        dest.writeString(this.toTime);
        dest.writeString(this.actualDate);
        // writeValue rather than writeDouble, so a null value survives the Parcel.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.requestHandshake);
        dest.writeValue(this.driverOperateRadius);
    }

    protected LocationDetails(Parcel in) {
        this.companyName = in.readString();
        this.address = in.readString();
        this.date = in.readString();
        this.fromTime = in.readString();
        this.toTime = in.readString();
        this.actualDate = in.readString();
        // Each cast relies on a value of that type having been written at this position.
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.requestHandshake = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.driverOperateRadius = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds instances from a Parcel.
     */
    public static final Creator<LocationDetails> CREATOR = new Creator<LocationDetails>() {
        @Override
        public LocationDetails createFromParcel(Parcel source) {
            return new LocationDetails(source);
        }

        @Override
        public LocationDetails[] newArray(int size) {
            return new LocationDetails[size];
        }
    };
}
