/*
 * Summarises the exception quantities of one order line, keeping only the kinds that differ from
 * normal, and passes them between components as a Parcel. It is built from an
 * OrderLineDiscrepancyDetail, where an absent quantity is read as 0 and only positive ones are
 * copied. A null field here therefore means no exception of that kind, and the default-taking
 * getters turn such nulls back into a value the caller chooses.
 */
package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderExceptionDetail implements Parcelable {

    /**
     * Each quantity is null when no exception of that kind was recorded.
     */
    Integer pickedQuantity;
    Integer damageQuantity;
    Integer shortageQuantity;
    Integer rejectQuantity;
    Integer totalQuantity;

    public OrderExceptionDetail() {
    }

    /**
     * totalQuantity is not set here and stays null.
     */
    public OrderExceptionDetail(OrderLineDiscrepancyDetail bean) {
        int realPickedQuantity = bean.getPickedQuantity(0);
        int realDamageQuantity = bean.getDamageQuantity(0);
        int realShortageQuantity = bean.getShortageQuantity(0);
        int realRejectQuantity = bean.getRejectionQuantity(0);
        // Picked is kept only when it is positive and differs from the line total. With a total of
        // 10, a picked count of 10 leaves pickedQuantity null, while 8 stores 8. If the total is
        // null, any positive picked count is stored, because equals on null is false.
        if (realPickedQuantity > 0 && !Integer.valueOf(realPickedQuantity).equals(bean.getTotalQuantity())) {
            pickedQuantity = realPickedQuantity;
        }
        // Zero counts are dropped, so 0 and absent both end up as null.
        if (realDamageQuantity > 0) {
            damageQuantity = realDamageQuantity;
        }
        if (realShortageQuantity > 0) {
            shortageQuantity = realShortageQuantity;
        }
        if (realRejectQuantity > 0) {
            rejectQuantity = realRejectQuantity;
        }
    }

    public Integer getPickedQuantity() {
        return pickedQuantity;
    }

    public void setPickedQuantity(Integer pickedQuantity) {
        this.pickedQuantity = pickedQuantity;
    }

    public Integer getDamageQuantity() {
        return damageQuantity;
    }

    public void setDamageQuantity(Integer damageQuantity) {
        this.damageQuantity = damageQuantity;
    }

    public Integer getShortageQuantity() {
        return shortageQuantity;
    }

    public void setShortageQuantity(Integer shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    public Integer getRejectQuantity() {
        return rejectQuantity;
    }

    public void setRejectQuantity(Integer rejectQuantity) {
        this.rejectQuantity = rejectQuantity;
    }

    /**
     * Returns the stored count, or defaultValue when none was recorded; this overload unboxes to
     * int, while the shortage and rejection ones return Integer.
     */
    public int getDamageQuantity(int defaultValue) {
        return (damageQuantity != null) ? damageQuantity
                : defaultValue;
    }

    public Integer getShortageQuantity(int defaultValue) {
        return (shortageQuantity != null) ? shortageQuantity
                : defaultValue;

    }

    public Integer getRejectionQuantity(int defaultValue) {
        return (rejectQuantity != null) ? rejectQuantity
                : defaultValue;
    }

    public Integer getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(Integer totalQuantity) {
        this.totalQuantity = totalQuantity;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.damageQuantity);
        dest.writeValue(this.shortageQuantity);
        dest.writeValue(this.rejectQuantity);
        dest.writeValue(this.totalQuantity);
        dest.writeValue(this.pickedQuantity);
    }

    /**
     * Must read exactly as writeToParcel wrote; swapping two reads would silently put, say, the
     * shortage count into damageQuantity.
     */
    protected OrderExceptionDetail(Parcel in) {
        this.damageQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shortageQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rejectQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pickedQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<OrderExceptionDetail> CREATOR = new Creator<OrderExceptionDetail>() {
        @Override
        public OrderExceptionDetail createFromParcel(Parcel source) {
            return new OrderExceptionDetail(source);
        }

        @Override
        public OrderExceptionDetail[] newArray(int size) {
            return new OrderExceptionDetail[size];
        }
    };
}
