package com.galsatec.photoselector.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the picker and the galleries: a file path (or, under scoped storage, a media
 * Uri), its name and size, whether it is selected, whether it lies on the device, and the tag of
 * the gallery it is shown in. Travels between screens under "EXTRA_SELECT_PICS".
 */
public class PictureItem implements Parcelable {

    private String path;
    private Uri uri;
    private String name;
    private long size;
    private boolean selected;
    private boolean local;
    private String tag;

    /**
     * Leaves local false, as for a picture that does not lie on the device.
     */
    public PictureItem() {
    }

    /**
     * A picture that lies on the device, such as one read from the media store.
     */
    public PictureItem(boolean local) {
        this.local = local;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: path, uri, name, size,
     * selected, local, tag. A change to one order must be made to the other, or every later field
     * shifts.
     */
    protected PictureItem(Parcel in) {
        path = in.readString();
        // Uri's own class loader is needed to rebuild the Uri from the parcel.
        uri = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
        size = in.readLong();
        // Booleans travel as one byte each, 1 or 0.
        selected = in.readByte() != 0;
        local = in.readByte() != 0;
        tag = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // A null Uri is written as null and read back as null.
        dest.writeParcelable(uri, flags);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (local ? 1 : 0));
        dest.writeString(tag);
    }

    /**
     * Android finds this by its exact name, CREATOR, which must be public static final.
     */
    public static final Creator<PictureItem> CREATOR = new Creator<PictureItem>() {
        @Override
        public PictureItem createFromParcel(Parcel in) {
            return new PictureItem(in);
        }

        @Override
        public PictureItem[] newArray(int size) {
            return new PictureItem[size];
        }
    };
}
