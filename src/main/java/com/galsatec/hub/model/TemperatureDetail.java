/*
 * Holds a minimum and maximum temperature as text plus a list of current readings, parses the
 * bounds to Float on demand and carries everything across Parcels.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.comm.utils.StringUtils;

import java.util.List;

public class TemperatureDetail implements Parcelable {
    String minTemperature;
    String maxTemperature;
    List<EtcTemperature> currentTemperatures;

    /**
     * Returns null when StringUtils.isEmpty reports the text empty; otherwise Float.valueOf parses
     * it, so non-numeric text such as "abc" throws NumberFormatException on each call.
     */
    public Float getMinTemperature() {
        if (StringUtils.isEmpty(minTemperature)) {
            return null;
        }
        return Float.valueOf(minTemperature);
    }

    public void setMinTemperature(String minTemperature) {
        this.minTemperature = minTemperature;
    }

    public Float getMaxTemperature() {
        if (StringUtils.isEmpty(maxTemperature)) {
            return null;
        }
        return Float.valueOf(maxTemperature);
    }

    public void setMaxTemperature(String maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public List<EtcTemperature> getCurrentTemperatures() {
        return currentTemperatures;
    }

    public void setCurrentTemperatures(List<EtcTemperature> currentTemperatures) {
        this.currentTemperatures = currentTemperatures;
    }

    /**
     * Checks only that both texts are non-null; it does not apply the isEmpty test or the parsing
     * that the getters use.
     */
    public boolean isValidTemp() {
        return minTemperature != null && maxTemperature != null;
    }

    /**
     * True as soon as any one part is present, tested as min, then max, then a non-empty list;
     * since min is parsed first, non-numeric min text throws before the list is looked at.
     */
    public boolean isValidTempDetails() {
        if (getMinTemperature() != null) {
            return true;
        }
        if (getMaxTemperature() != null) {
            return true;
        }
        if (getCurrentTemperatures() != null && getCurrentTemperatures().size() > 0) {
            return true;
        }
        return false;
    }




    /**
     * A null list counts as 0 readings.
     */
    public int getTempSize() {
        return currentTemperatures != null ? currentTemperatures.size() : 0;
    }


    /**
     * A null list is written as null by writeTypedList and read back as null by
     * createTypedArrayList, so getTempSize and isValidTempDetails still treat it as empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.minTemperature);
        dest.writeString(this.maxTemperature);
        dest.writeTypedList(this.currentTemperatures);
    }

    public TemperatureDetail() {
    }

    protected TemperatureDetail(Parcel in) {
        this.minTemperature = in.readString();
        this.maxTemperature = in.readString();
        this.currentTemperatures = in.createTypedArrayList(EtcTemperature.CREATOR);
    }

    public static final Parcelable.Creator<TemperatureDetail> CREATOR = new Parcelable.Creator<TemperatureDetail>() {
        @Override
        public TemperatureDetail createFromParcel(Parcel source) {
            return new TemperatureDetail(source);
        }

        @Override
        public TemperatureDetail[] newArray(int size) {
            return new TemperatureDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
