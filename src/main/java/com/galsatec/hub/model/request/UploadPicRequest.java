/*
 * Describes one JPEG upload tied to an order, a sub-order and a milestone, with a retry count and
 * byte progress, and can be parceled between components. getContentType always reports image/jpeg.
 * The two overrides expose exRelationId and subOrderId to FileUploadRequest callers. The reading
 * constructor and writeToParcel walk the same eleven fields in the same order.
 */
package com.galsatec.hub.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.hub.model.StatusCodeType;

public class UploadPicRequest extends FileUploadRequest implements Parcelable {
    public long timestamp;

    public String id;

    public int tryCount;

    public boolean isReaded;
    /**
     * 已传过去的文件size
     */
    public long uploadedBytes;

    public String milestoneId;
    public String subOrderId;
    public String orderId;
    public String orderNum;
    public long contentLength;

    public String exRelationId;

    public StatusCodeType errorType;

    public Type eType;

    /**
     * isException is true for every constant except HS_EPOD and EPOD, that is, for C, D, C_D,
     * C_D_R, R and H.
     */
    public enum Type {
        HS_EPOD,
        EPOD,C, D, C_D, C_D_R, R, H;

        public boolean isException() {
            return (this != HS_EPOD && this != EPOD);
        }
    }

    public UploadPicRequest() {
    }

    @Override
    public String getContentType() {
        return "image/jpeg";
    }


    /**
     * errorType and eType are not part of the parcel sequence, so an instance rebuilt here has
     * both set to null.
     */
    protected UploadPicRequest(Parcel in) {
        this.id = in.readString();
        this.orderId = in.readString();
        this.orderNum = in.readString();
        this.subOrderId = in.readString();
        this.milestoneId = in.readString();
        this.tryCount = in.readInt();
        // The boolean is stored as a byte: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        this.isReaded = in.readByte() != 0;
        this.uploadedBytes = in.readLong();
        this.contentLength = in.readLong();
        this.exRelationId = in.readString();
        this.timestamp = in.readLong();
    }

    @Override
    public String getExRelationId() {
        return exRelationId;
    }

    @Override
    public String getSubOrderId() {
        return subOrderId;
    }

    public static final Parcelable.Creator<UploadPicRequest> CREATOR = new Parcelable.Creator<UploadPicRequest>() {
        @Override
        public UploadPicRequest createFromParcel(Parcel source) {
            return new UploadPicRequest(source);
        }

        @Override
        public UploadPicRequest[] newArray(int size) {
            return new UploadPicRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the reading constructor: five strings, an int, a byte, two longs, a
        // string, then a long.
        dest.writeString(this.id);
        dest.writeString(this.orderId);
        dest.writeString(this.orderNum);
        dest.writeString(this.subOrderId);
        dest.writeString(this.milestoneId);
        dest.writeInt(this.tryCount);
        dest.writeByte(this.isReaded ? (byte) 1 : (byte) 0);
        dest.writeLong(this.uploadedBytes);
        dest.writeLong(this.contentLength);
        dest.writeString(this.exRelationId);
        dest.writeLong(this.timestamp);
    }
}
