package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * One milestone of an order: its SLA window, when it actually happened, who updated it, and the
 * exceptions and attachments recorded on it.
 */
public class MilestoneDetails implements Parcelable {

    public String orderId;

    /**
     * Which milestone this is; null goes into the Parcel as -1.
     */
    public MilestoneNumber id;

    public Date actual;

    public Date slaStart;

    public Date slaEnd;

    public String updateSource;

    public String comments;

    public List<ExceptionDetails> exceptions;

    public List<AttachmentDetails> attachments;

    /**
     * Not sent by the server per milestone; the timeline copies the order's status onto the
     * milestone 6 entry.
     */
    public EpodStatus epodStatus;

    public MilestoneDetails() {
    }

    public Date getSlaEnd() {
        return slaEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums go as their ordinal and dates as their time, each with -1 for null; the Parcel
        // constructor reads them back in the same order.
        dest.writeString(this.orderId);
        dest.writeInt(this.id == null ? -1 : this.id.ordinal());
        // -1 marks a null date, so a Date exactly one millisecond before the epoch would read back
        // as null.
        dest.writeLong(this.actual != null ? this.actual.getTime() : -1);
        dest.writeLong(this.slaStart != null ? this.slaStart.getTime() : -1);
        dest.writeLong(this.slaEnd != null ? this.slaEnd.getTime() : -1);
        dest.writeString(this.updateSource);
        dest.writeString(this.comments);
        // writeTypedList accepts a null list, and createTypedArrayList gives it back as null.
        dest.writeTypedList(this.exceptions);
        dest.writeTypedList(this.attachments);
        // Written last, after both lists, so the constructor reads it last as well.
        dest.writeInt(this.epodStatus == null ? -1 : this.epodStatus.ordinal());
    }

    protected MilestoneDetails(Parcel in) {
        this.orderId = in.readString();
        int tmpId = in.readInt();
        // An ordinal past the end of MilestoneNumber throws, so both sides need the same constant
        // list.
        this.id = tmpId == -1 ? null : MilestoneNumber.values()[tmpId];
        long tmpActual = in.readLong();
        this.actual = tmpActual == -1 ? null : new Date(tmpActual);
        long tmpSlaStart = in.readLong();
        this.slaStart = tmpSlaStart == -1 ? null : new Date(tmpSlaStart);
        long tmpSlaEnd = in.readLong();
        this.slaEnd = tmpSlaEnd == -1 ? null : new Date(tmpSlaEnd);
        this.updateSource = in.readString();
        this.comments = in.readString();
        this.exceptions = in.createTypedArrayList(ExceptionDetails.CREATOR);
        this.attachments = in.createTypedArrayList(AttachmentDetails.CREATOR);
        int tmpEpodStatus = in.readInt();
        this.epodStatus = tmpEpodStatus == -1 ? null : EpodStatus.values()[tmpEpodStatus];
    }

    public static final Creator<MilestoneDetails> CREATOR = new Creator<MilestoneDetails>() {
        @Override
        public MilestoneDetails createFromParcel(Parcel source) {
            return new MilestoneDetails(source);
        }

        @Override
        public MilestoneDetails[] newArray(int size) {
            return new MilestoneDetails[size];
        }
    };
}
