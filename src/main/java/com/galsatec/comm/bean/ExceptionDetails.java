package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An exception or event recorded on a milestone. The milestone table keeps the list as JSON.
 */
public class ExceptionDetails implements Parcelable {

    public ExceptionType type;

    public ExceptionDetails() {
    }

    /**
     * True when the type is a real exception; event kinds such as the CP check-in and an unknown
     * type give false.
     */
    public boolean isException() {
        return type != null && type.isException();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a missing type; any other value is an ExceptionType ordinal.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected ExceptionDetails(Parcel in) {
        int tmpType = in.readInt();
        // An ordinal outside values() throws, so writer and reader need the same ExceptionType
        // order.
        this.type = tmpType == -1 ? null : ExceptionType.values()[tmpType];
    }

    public static final Creator<ExceptionDetails> CREATOR = new Creator<ExceptionDetails>() {
        @Override
        public ExceptionDetails createFromParcel(Parcel source) {
            return new ExceptionDetails(source);
        }

        @Override
        public ExceptionDetails[] newArray(int size) {
            return new ExceptionDetails[size];
        }
    };
}
