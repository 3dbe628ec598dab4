/*
 * A custom field whose name and value exist in an English and a Chinese form, plus a plain value
 * that serves as the fallback. It is a Parcelable, so it can travel in an Intent or a Bundle.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CustomFieldDetails implements Parcelable {
    public String id;
    //英文名称
    public String englishName;
    //中文名称
    public String chineseName;
    //字段值 固定的
    public String value;
    //英文值
    public String englishValue;
    //中文值
    public String chineseValue;

    /**
     * When the flag is true the Chinese name is returned, otherwise the English name; there is no
     * fallback if the chosen one is null.
     */
    public String getName(boolean enable) {

        if (enable) {
            return chineseName;
        } else {
            return englishName;
        }
    }

    /**
     * The localized value is used only when it is non-empty, otherwise value is returned. For
     * example, with enable true, an empty chineseValue and a value of "A", the result is "A".
     */
    public String getValue(boolean enable) {
        if (enable && !TextUtils.isEmpty(chineseValue)) {
            return chineseValue;
        } else if (!enable && !TextUtils.isEmpty(englishValue)) {
            return englishValue;
        } else {
            return value;
        }
    }

    /**
     * Returns the English value, falling back to value when the English one is null or empty.
     */
    public String getEnglishValue() {
        if (!TextUtils.isEmpty(englishValue)) {
            return englishValue;
        } else {
            return value;
        }
    }

    public String getChineseValue() {
        if (!TextUtils.isEmpty(chineseValue)) {
            return chineseValue;
        } else {
            return value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field, or
        // the strings end up in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.englishName);
        dest.writeString(this.chineseName);
        dest.writeString(this.value);
        dest.writeString(this.englishValue);
        dest.writeString(this.chineseValue);
    }

    public CustomFieldDetails() {
    }

    /**
     * Reads the six strings in the same order writeToParcel wrote them.
     */
    protected CustomFieldDetails(Parcel in) {
        this.id = in.readString();
        this.englishName = in.readString();
        this.chineseName = in.readString();
        this.value = in.readString();
        this.englishValue = in.readString();
        this.chineseValue = in.readString();
    }

    public static final Parcelable.Creator<CustomFieldDetails> CREATOR = new Parcelable.Creator<CustomFieldDetails>() {
        @Override
        public CustomFieldDetails createFromParcel(Parcel source) {
            return new CustomFieldDetails(source);
        }

        @Override
        public CustomFieldDetails[] newArray(int size) {
            return new CustomFieldDetails[size];
        }
    };
}
