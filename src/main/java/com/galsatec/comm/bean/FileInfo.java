package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file the server has accepted, as returned by the upload call and sent back with milestone,
 * remark and handshake requests.
 */
public class FileInfo implements Parcelable {

    /**
     * Sent back to the server exactly as the upload call returned it.
     */
    public String fileName;

    public FileInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field in the Parcel; a new field must be written and read at the same place.
        dest.writeString(this.fileName);
    }

    protected FileInfo(Parcel in) {
        this.fileName = in.readString();
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
