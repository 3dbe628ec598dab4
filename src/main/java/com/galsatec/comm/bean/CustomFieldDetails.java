package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A custom field of an order line. The id starts with the field kind ("text", "enum" or "num");
 * the name comes in Chinese and English.
 * <p>
 * com.galsatec.hub.model.CustomFieldDetails is the order-level counterpart with the same JSON
 * shape plus language-specific values.
 */
public class CustomFieldDetails implements Parcelable {

    public String id;

    public String englishName;

    public String chineseName;

    public String value;

    public CustomFieldDetails() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four strings back in this same order, so change both
        // together.
        dest.writeString(this.id);
        dest.writeString(this.englishName);
        dest.writeString(this.chineseName);
        dest.writeString(this.value);
    }

    protected CustomFieldDetails(Parcel in) {
        this.id = in.readString();
        this.englishName = in.readString();
        this.chineseName = in.readString();
        this.value = in.readString();
    }

    /**
     * Used by Parcel readers such as createTypedArrayList in OrderLineDetails.
     */
    public static final Creator<CustomFieldDetails> CREATOR = new Creator<CustomFieldDetails>() {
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
