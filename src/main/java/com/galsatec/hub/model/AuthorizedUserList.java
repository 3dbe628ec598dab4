package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The authorized users of the account, passed between screens as an extra and posted on the event
 * bus when the list changes.
 */
public class AuthorizedUserList implements Parcelable {
    private List<AuthorizedUser> authorizedUserList;

    public AuthorizedUserList() {
    }

    public List<AuthorizedUser> getAuthorizedUserList() {
        return authorizedUserList;
    }

    public void setAuthorizedUserList(List<AuthorizedUser> authorizedUserList) {
        this.authorizedUserList = authorizedUserList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a length of -1, which the Parcel constructor turns into an
        // empty list.
        dest.writeTypedList(this.authorizedUserList);
    }

    /**
     * A list written as null comes back as an empty list.
     */
    protected AuthorizedUserList(Parcel in) {
        // The elements must have been written with writeTypedList of AuthorizedUser, since they
        // are read back with its CREATOR.
        this.authorizedUserList = in.createTypedArrayList(AuthorizedUser.CREATOR);
        if (this.authorizedUserList == null) {
            this.authorizedUserList = new ArrayList<>();
        }
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<AuthorizedUserList> CREATOR = new Parcelable.Creator<AuthorizedUserList>() {
        @Override
        public AuthorizedUserList createFromParcel(Parcel source) {
            return new AuthorizedUserList(source);
        }

        @Override
        public AuthorizedUserList[] newArray(int size) {
            return new AuthorizedUserList[size];
        }
    };
}
