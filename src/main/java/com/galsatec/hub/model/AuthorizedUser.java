/*
 * Holds one authorization as three strings and makes it Parcelable so it can travel in an Intent
 * or Bundle. Fields are written and read back in the same order: id, licensee name, remarks.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person the account owner has authorized (a licensee), with the owner's remarks. id is the
 * authorization id the server uses to delete it.
 */
public class AuthorizedUser implements Parcelable {
    private String id;
    private String licenseeName;
    private String remarks;

    /**
     * Leaves every field null until the setters are called.
     */
    public AuthorizedUser() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLicenseeName() {
        return licenseeName;
    }

    public void setLicenseeName(String licenseeName) {
        this.licenseeName = licenseeName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the reads in the Parcel constructor; if the two orders differ,
        // values land in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.licenseeName);
        dest.writeString(this.remarks);
    }

    protected AuthorizedUser(Parcel in) {
        this.id = in.readString();
        this.licenseeName = in.readString();
        this.remarks = in.readString();
    }

    public static final Parcelable.Creator<AuthorizedUser> CREATOR = new Parcelable.Creator<AuthorizedUser>() {
        @Override
        public AuthorizedUser createFromParcel(Parcel source) {
            return new AuthorizedUser(source);
        }

        @Override
        public AuthorizedUser[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new AuthorizedUser[size];
        }
    };
}
