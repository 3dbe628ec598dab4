/*
 * Holds one cargo line's product, quantity, weight, volume, unit and custom fields, and passes it
 * between components as a Parcelable. Callers read it through getters. Only id, quantity, weight,
 * volume and unitType can be changed. clone gives a copy whose numbers can be edited without
 * touching the original.
 */
package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One cargo line of an order. sequence is the line index that discrepancy reports refer to.
 */
public class OrderLineDetails implements Parcelable, Cloneable {

    private String id;

    private int sequence;

    private String productCode;

    private String productName;

    private int quantity;

    private double weight;

    private double volume;

    /**
     * Parcelled as its ordinal, with -1 for null, so reordering UnitType changes what existing
     * parcels read back as.
     */
    private UnitType unitType;

    private String remarks;

    /**
     * Shared, not copied, by clone, so changing an entry through a copy changes it here too.
     */
    private List<CustomFieldDetails> customFields;

    public OrderLineDetails() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSequence() {
        return sequence;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public UnitType getUnitType() {
        return unitType;
    }

    public void setUnitType(UnitType unitType) {
        this.unitType = unitType;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<CustomFieldDetails> getCustomFields() {
        return customFields;
    }

    /**
     * A shallow copy: the copy shares the customFields list, but setting its quantity, weight or
     * volume leaves this line unchanged.
     */
    @Override
    public OrderLineDetails clone() {
        try {
            // Object.clone copies every field as is, which is enough for the primitive, String and
            // enum fields. The class implements Cloneable, so the catch below cannot run.
            return (OrderLineDetails) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in exactly this order and with the same
        // types. A new field must be added at the same place in both methods.
        dest.writeString(this.id);
        dest.writeInt(this.sequence);
        dest.writeString(this.productCode);
        dest.writeString(this.productName);
        dest.writeInt(this.quantity);
        dest.writeDouble(this.weight);
        dest.writeDouble(this.volume);
        dest.writeInt(this.unitType == null ? -1 : this.unitType.ordinal());
        dest.writeString(this.remarks);
        dest.writeTypedList(this.customFields);
    }

    protected OrderLineDetails(Parcel in) {
        this.id = in.readString();
        this.sequence = in.readInt();
        this.productCode = in.readString();
        this.productName = in.readString();
        this.quantity = in.readInt();
        this.weight = in.readDouble();
        this.volume = in.readDouble();
        int tmpUnitType = in.readInt();
        // -1 stands for null, matching writeToParcel; any other value indexes UnitType.values().
        this.unitType = tmpUnitType == -1 ? null : UnitType.values()[tmpUnitType];
        this.remarks = in.readString();
        // A null list written by writeTypedList comes back as null, not as an empty list.
        this.customFields = in.createTypedArrayList(CustomFieldDetails.CREATOR);
    }

    public static final Creator<OrderLineDetails> CREATOR = new Creator<OrderLineDetails>() {
        @Override
        public OrderLineDetails createFromParcel(Parcel source) {
            return new OrderLineDetails(source);
        }

        @Override
        public OrderLineDetails[] newArray(int size) {
            return new OrderLineDetails[size];
        }
    };
}
