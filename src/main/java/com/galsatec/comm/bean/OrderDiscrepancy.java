package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A discrepancy report on an order: either the plain damaged/shortage/rejected marks, an
 * order-level quantity summary, or per-line quantities, with an optional rejection reason.
 * type holds the server code ("C&D", "R", "H", ...); getType turns it into an ExceptionType.
 */
public class OrderDiscrepancy implements Parcelable {

    /**
     * Kept as the raw code, so an unknown code survives parsing and parcelling; getType gives null
     * for it.
     */
    public String type;

    public String comments;

    /**
     * Boxed so a missing position stays null; writeValue carries that null through the Parcel.
     */
    public Double latitude;

    public Double longitude;

    /**
     * Links the report to the exception photos uploaded after it.
     */
    public String relationId;

    public String subOrderId;

    /**
     * Three-state marks: null means not set, and isExistsMarkException counts it as false.
     */
    public Boolean isDamaged;

    public Boolean isShortage;

    public Boolean isRejected;

    public OrderExceptionDetail orderException;

    public List<OrderLineDiscrepancyDetail> orderLineExceptions;

    public RejectReason orderRejectionReason;

    public OrderDiscrepancy() {
    }

    /**
     * The type as an ExceptionType, or null when type is null or not a known code.
     */
    public ExceptionType getType() {
        return ExceptionType.fromValue(type);
    }

    /**
     * True when any of the damaged, shortage or rejected marks is set; unset marks count as
     * false.
     */
    public boolean isExistsMarkException() {
        // Boolean.TRUE.equals avoids unboxing a null mark.
        return Boolean.TRUE.equals(isDamaged) || Boolean.TRUE.equals(isShortage)
                || Boolean.TRUE.equals(isRejected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.comments);
        // writeValue tags each value with its kind, so a null or a boxed value both come back; the
        // reads must follow this same order.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.relationId);
        dest.writeString(this.subOrderId);
        dest.writeValue(this.isDamaged);
        dest.writeValue(this.isShortage);
        dest.writeValue(this.isRejected);
        // writeParcelable stores the class name first, so a null detail or reason reads back as
        // null.
        dest.writeParcelable(this.orderException, flags);
        dest.writeTypedList(this.orderLineExceptions);
        dest.writeParcelable(this.orderRejectionReason, flags);
    }

    protected OrderDiscrepancy(Parcel in) {
        this.type = in.readString();
        this.comments = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.relationId = in.readString();
        this.subOrderId = in.readString();
        this.isDamaged = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isShortage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isRejected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.orderException = in.readParcelable(OrderExceptionDetail.class.getClassLoader());
        this.orderLineExceptions = in.createTypedArrayList(OrderLineDiscrepancyDetail.CREATOR);
        this.orderRejectionReason = in.readParcelable(RejectReason.class.getClassLoader());
    }

    public static final Creator<OrderDiscrepancy> CREATOR = new Creator<OrderDiscrepancy>() {
        @Override
        public OrderDiscrepancy createFromParcel(Parcel source) {
            return new OrderDiscrepancy(source);
        }

        @Override
        public OrderDiscrepancy[] newArray(int size) {
            return new OrderDiscrepancy[size];
        }
    };
}
