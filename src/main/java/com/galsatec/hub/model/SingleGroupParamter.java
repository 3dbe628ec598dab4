/*
 * Bundles the arguments of one content query (uri, projection, selection with its args, sort
 * order) together with a header value, and carries them across Parcels. Getters for uri and
 * projection fall back to OrderTable.CONTENT_URI and OrderUtils.getOrderColumns() while those
 * fields are unset, so a caller only needs to fill in what differs from the order table defaults.
 */
package com.galsatec.hub.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.util.OrderUtils;

public class SingleGroupParamter implements Parcelable {
    Uri mUri;
    String[] mProjection;
    String mSelection;
    String[] mSelectionArgs;
    String mSortOrder;
    String headerValue;

    public SingleGroupParamter() {
    }

    public SingleGroupParamter(String mSelection, String mSortOrder, String headerValue) {
        this.mSelection = mSelection;
        this.mSortOrder = mSortOrder;
        this.headerValue = headerValue;
    }

    /**
     * A null field, whether never set or cleared with setUri(null), yields the default on every
     * call.
     */
    public Uri getUri() {
        if (mUri == null) {
            return OrderTable.CONTENT_URI;
        }
        return mUri;
    }

    public void setUri(Uri mUri) {
        this.mUri = mUri;
    }

    /**
     * Same fallback as getUri; an empty array is not null and is returned as is.
     */
    public String[] getProjection() {
        if (mProjection == null) {
            return OrderUtils.getOrderColumns();
        }
        return mProjection;
    }

    public void setProjection(String[] mProjection) {
        this.mProjection = mProjection;
    }

    public String getSelection() {
        return mSelection;
    }

    public void setSelection(String mSelection) {
        this.mSelection = mSelection;
    }

    public String[] getSelectionArgs() {
        return mSelectionArgs;
    }

    public void setSelectionArgs(String[] mSelectionArgs) {
        this.mSelectionArgs = mSelectionArgs;
    }

    public String getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(String mSortOrder) {
        this.mSortOrder = mSortOrder;

    }

    public String getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(String headerValue) {
        this.headerValue = headerValue;
    }


    /**
     * Writes the raw fields, not the getter results, so an unset uri or projection stays null in
     * the Parcel and the reader falls back to the defaults again; a null array is written as such
     * and createStringArray returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mUri, flags);
        dest.writeStringArray(this.mProjection);
        dest.writeString(this.mSelection);
        dest.writeStringArray(this.mSelectionArgs);
        dest.writeString(this.mSortOrder);
        dest.writeString(this.headerValue);
    }

    /**
     * Field order must match writeToParcel exactly.
     */
    protected SingleGroupParamter(Parcel in) {
        this.mUri = in.readParcelable(Uri.class.getClassLoader());
        this.mProjection = in.createStringArray();
        this.mSelection = in.readString();
        this.mSelectionArgs = in.createStringArray();
        this.mSortOrder = in.readString();
        this.headerValue = in.readString();
    }

    public static final Parcelable.Creator<SingleGroupParamter> CREATOR = new Parcelable.Creator<SingleGroupParamter>() {
        @Override
        public SingleGroupParamter createFromParcel(Parcel source) {
            return new SingleGroupParamter(source);
        }

        @Override
        public SingleGroupParamter[] newArray(int size) {
            return new SingleGroupParamter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
