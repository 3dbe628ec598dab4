/*
 * Holds one order line's cargo data together with the quantities recorded against it (damaged,
 * short, rejected and picked), plus flags saying which of these may be entered. Getters that take
 * a default treat a null quantity as not entered. The isDiscrepancy family builds its checks on
 * those getters, using 0 for the exception counts and -1 for picked, so that an unset picked count
 * never passes the >= 0 test. clone copies field by field through the getters, and the Parcel
 * methods move every field in one fixed order.
 */
package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderLineDiscrepancyDetail implements Parcelable {

    private Integer orderLineIndex;

    private String orderLineId;

    private String cargoCode;

    private String cargoName;

    private Float unitPrice;

    private String cargoUnit;

    /**
     * Quantities are boxed so that null can mean not entered, as distinct from an entered 0.
     */
    private Integer totalQuantity;

    private Integer damageQuantity;

    private Integer shortageQuantity;

    private Integer rejectQuantity;

    private Integer pickedQuantity;

    /**
     * Null flags are resolved by the getters: damage and shortage default to allowed, rejection
     * and picked to not allowed.
     */
    private Boolean canDamage;

    private Boolean canShortage;

    private Boolean canRejection;

    private Boolean canPicked;

    private List<CustomFieldDetails> customFields;

    private String remarks;

    public Integer getOrderLineIndex() {
        return orderLineIndex;
    }

    public void setOrderLineIndex(Integer orderLineIndex) {
        this.orderLineIndex = orderLineIndex;
    }

    public String getOrderLineId() {
        return orderLineId;
    }

    public void setOrderLineId(String orderLineId) {
        this.orderLineId = orderLineId;
    }

    public String getCargoCode() {
        return cargoCode;
    }

    public void setCargoCode(String cargoCode) {
        this.cargoCode = cargoCode;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

    public Float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getCargoUnit() {
        return cargoUnit;
    }

    public void setCargoUnit(String cargoUnit) {
        this.cargoUnit = cargoUnit;
    }

    /**
     * Returns totalQuantity, or defaultValue when it is null.
     */
    public Integer getTotalQuantity(int defaultValue) {
        return (totalQuantity != null) ? totalQuantity
                : defaultValue;
    }

    public Integer getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(Integer totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    /**
     * Returns int and so unboxes, unlike the other defaulted getters, which return Integer.
     */
    public int getDamageQuantity(int defaultValue) {
        return (damageQuantity != null) ? damageQuantity
                : defaultValue;
    }

    public Integer getDamageQuantity() {
        return damageQuantity;
    }

    public void setDamageQuantity(Integer damageQuantity) {
        this.damageQuantity = damageQuantity;
    }

    public Integer getShortageQuantity(int defaultValue) {
        return (shortageQuantity != null) ? shortageQuantity
                : defaultValue;
    }

    public Integer getShortageQuantity() {
        return shortageQuantity;
    }

    public void setShortageQuantity(Integer shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    public Integer getRejectionQuantity(int defaultValue) {
        return (rejectQuantity != null) ? rejectQuantity
                : defaultValue;
    }

    public Integer getRejectQuantity() {
        return rejectQuantity;
    }

    public void setRejectQuantity(Integer rejectQuantity) {
        this.rejectQuantity = rejectQuantity;
    }

    public Integer getPickedQuantity() {
        return pickedQuantity;
    }

    /**
     * Callers in this class pass -1, so a missing picked count falls below their >= 0 checks.
     */
    public Integer getPickedQuantity(int defaultValue) {
        return (pickedQuantity != null) ? pickedQuantity
                : defaultValue;
    }

    public void setPickedQuantity(Integer pickedQuantity) {
        this.pickedQuantity = pickedQuantity;
    }

    /**
     * A null flag reads as true, so a line with no flag set allows damage entry.
     */
    public Boolean getCanDamage() {
        return (canDamage == null) ? true : canDamage;
    }

    public void setCanDamage(Boolean canDamage) {
        this.canDamage = canDamage;
    }

    public Boolean getCanShortage() {
        return (canShortage == null) ? true : canShortage;
    }

    public void setCanShortage(Boolean canShortage) {
        this.canShortage = canShortage;
    }

    /**
     * Unlike damage and shortage, a null rejection flag reads as false.
     */
    public Boolean getCanRejection() {
        return (canRejection == null) ? false : canRejection;
    }

    public void setCanRejection(Boolean canRejection) {
        this.canRejection = canRejection;
    }

    public Boolean getCanPicked() {
        return (canPicked == null) ? false : canPicked;
    }

    public void setCanPicked(Boolean canPicked) {
        this.canPicked = canPicked;
    }

    public List<CustomFieldDetails> getCustomFieldDetails() {
        return customFields;
    }

    public void setCustomFieldDetails(List<CustomFieldDetails> customFields) {
        this.customFields = customFields;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * True when any damage, shortage or rejection count is positive, or when a picked count was
     * entered and differs from the total. With a total of 5, a picked count of 5 gives false and a
     * picked count of 0 gives true. A missing picked count becomes -1 and is ignored. With a null
     * total, any entered picked count counts as a difference.
     */
    public boolean isDiscrepancy() {
        return getDamageQuantity(0) > 0 || getShortageQuantity(0) > 0
                || getRejectionQuantity(0) > 0 || (getPickedQuantity(-1) >= 0
                && !getPickedQuantity(-1).equals(getTotalQuantity()));
    }

    /**
     * Ignores picked and tests for nonzero rather than positive, so a count such as -2 also
     * returns true here, while isDiscrepancy would not count it.
     */
    public boolean isDiscrepancyNoPick() {
        return getDamageQuantity(0) != 0 || getShortageQuantity(0) != 0
                || getRejectionQuantity(0) != 0;
    }

    /**
     * True only when all three exception counts are 0 or absent and the picked count alone differs
     * from the total, for example damage 0, picked 3, total 5.
     */
    public boolean isOnlyPicked() {
        return getDamageQuantity(0) == 0 && getShortageQuantity(0) == 0
                && getRejectionQuantity(0) == 0 && getPickedQuantity(-1) >= 0
                && !getPickedQuantity(-1).equals(getTotalQuantity());
    }

    /**
     * Uses the same picked test as the tail of isDiscrepancy: the count was entered and does not
     * equal the total.
     */
    public boolean isPicked() {
        return getPickedQuantity(-1) >= 0
                && !getPickedQuantity(-1).equals(getTotalQuantity());
    }

    /**
     * Builds the copy through the getters, so null flags come out as their defaults in the copy; a
     * null canDamage, for example, becomes true. The customFields list is assigned by reference,
     * so both objects share one list and a change made through either shows in both.
     */
    @Override
    public OrderLineDiscrepancyDetail clone() {
        OrderLineDiscrepancyDetail clone = new OrderLineDiscrepancyDetail();
        clone.setOrderLineIndex(this.getOrderLineIndex());
        clone.setOrderLineId(this.getOrderLineId());
        clone.setCargoCode(this.getCargoCode());
        clone.setCargoName(this.getCargoName());
        clone.setUnitPrice(this.getUnitPrice());
        clone.setCargoUnit(this.getCargoUnit());
        clone.setTotalQuantity(this.getTotalQuantity());
        clone.setDamageQuantity(this.getDamageQuantity());
        clone.setShortageQuantity(this.getShortageQuantity());
        clone.setRejectQuantity(this.getRejectQuantity());
        clone.setPickedQuantity(this.getPickedQuantity());
        clone.setCanDamage(this.getCanDamage());
        clone.setCanShortage(this.getCanShortage());
        clone.setCanRejection(this.getCanRejection());
        clone.setCanPicked(this.getCanPicked());
        clone.setCustomFieldDetails(this.getCustomFieldDetails());
        clone.setRemarks(this.getRemarks());
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in a fixed order that the Parcel constructor mirrors; boxed values go
     * through writeValue so nulls survive, and a new field must be added at the same position in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.orderLineIndex);
        dest.writeString(this.orderLineId);
        dest.writeString(this.cargoCode);
        dest.writeString(this.cargoName);
        dest.writeValue(this.unitPrice);
        dest.writeString(this.cargoUnit);
        dest.writeValue(this.totalQuantity);
        dest.writeValue(this.damageQuantity);
        dest.writeValue(this.shortageQuantity);
        dest.writeValue(this.rejectQuantity);
        dest.writeValue(this.pickedQuantity);
        dest.writeValue(this.canDamage);
        dest.writeValue(this.canShortage);
        dest.writeValue(this.canRejection);
        dest.writeValue(this.canPicked);
        // writeTypedList marks a null list with -1, and createTypedArrayList turns that marker
        // back into null.
        dest.writeTypedList(this.customFields);
        dest.writeString(this.remarks);
    }

    public OrderLineDiscrepancyDetail() {
    }

    /**
     * Reads every field in the order writeToParcel wrote it; the custom fields are rebuilt through
     * CustomFieldDetails.CREATOR.
     */
    protected OrderLineDiscrepancyDetail(Parcel in) {
        this.orderLineIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderLineId = in.readString();
        this.cargoCode = in.readString();
        this.cargoName = in.readString();
        this.unitPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.cargoUnit = in.readString();
        this.totalQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.damageQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shortageQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rejectQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pickedQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.canDamage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canShortage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canRejection = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canPicked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.customFields = in.createTypedArrayList(CustomFieldDetails.CREATOR);
        this.remarks = in.readString();
    }

    public static final Creator<OrderLineDiscrepancyDetail> CREATOR = new Creator<OrderLineDiscrepancyDetail>() {
        @Override
        public OrderLineDiscrepancyDetail createFromParcel(Parcel source) {
            return new OrderLineDiscrepancyDetail(source);
        }

        @Override
        public OrderLineDiscrepancyDetail[] newArray(int size) {
            return new OrderLineDiscrepancyDetail[size];
        }
    };
}
