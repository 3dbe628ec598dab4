/*
 * Carries the metadata of one uploaded file tied to an order, milestone and exception, and moves
 * it between Android components as a Parcel. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, since a Parcel holds no field names. CREATOR calls that
 * constructor whenever the platform rebuilds an instance.
 */
package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class AttachmentDetails implements Parcelable {

    public String orderId;
    public MilestoneNumber milestoneId;
    public String fileName;
    public Date uploadedAt;
    public Long size;
    public ExceptionType exceptionType;
    public String downloadUrl; // URL for downloading the file
    public String thumbnailUrl; // URL for the thumbnail image
    public String claimedBy;
    public FileType fileType; // Type of the file
    public String exceptionId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        // Enums travel as their ordinal, with -1 standing for null, so reading back needs the same
        // constant order in MilestoneNumber, ExceptionType and FileType.
        dest.writeInt(this.milestoneId == null ? -1 : this.milestoneId.ordinal());
        dest.writeString(this.fileName);
        // The date travels as epoch milliseconds, with -1 marking a missing date.
        dest.writeLong(this.uploadedAt != null ? this.uploadedAt.getTime() : -1);
        // writeValue is used for the boxed Long so that a null size survives the round trip.
        dest.writeValue(this.size);
        dest.writeInt(this.exceptionType == null ? -1 : this.exceptionType.ordinal());
        dest.writeString(this.downloadUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.claimedBy);
        dest.writeInt(this.fileType != null ? this.fileType.ordinal() : -1);
        dest.writeString(this.exceptionId);
    }

    public AttachmentDetails() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; for example, an ordinal of 2
     * read for milestoneId becomes MilestoneNumber.values()[2].
     */
    protected AttachmentDetails(Parcel in) {
        this.orderId = in.readString();
        int tmpMilestoneId = in.readInt();
        this.milestoneId = tmpMilestoneId == -1 ? null : MilestoneNumber.values()[tmpMilestoneId];
        this.fileName = in.readString();
        long tmpUploadedAt = in.readLong();
        this.uploadedAt = tmpUploadedAt == -1 ? null : new Date(tmpUploadedAt);
        this.size = (Long) in.readValue(Long.class.getClassLoader());
        int tmpExceptionType = in.readInt();
        this.exceptionType = tmpExceptionType == -1 ? null : ExceptionType.values()[tmpExceptionType];
        this.downloadUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.claimedBy = in.readString();
        int tmpFileType = in.readInt();
        this.fileType = tmpFileType == -1 ? null : FileType.values()[tmpFileType];
        this.exceptionId = in.readString();
    }

    public static final Creator<AttachmentDetails> CREATOR = new Creator<AttachmentDetails>() {
        @Override
        public AttachmentDetails createFromParcel(Parcel source) {
            return new AttachmentDetails(source);
        }

        @Override
        public AttachmentDetails[] newArray(int size) {
            return new AttachmentDetails[size];
        }
    };
}
