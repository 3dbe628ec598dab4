/*
 * Holds one sub-order of a split order as plain mutable state: an id and order number, summed
 * quantity, weight and volume, the milestone as text, pickup and delivery locations, its order
 * lines, and five boolean flags. Each field has one getter and one setter that read or write it
 * directly, with no check or conversion. The object can therefore be filled field by field from a
 * server reply and read back the same way.
 */
package com.galsatec.hub.model.response;

import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.mobilebean.LocationDetails;

import java.util.List;

/**
 * One part of a split order, as the server lists it: its own milestone (a MilestoneNumber name),
 * totals, locations, lines and what may be done with it.
 */
public class SubOrder {
    private String id;
    private String orderNumber;
    /**
     * Left unset it reads 0, as do weight and volume, so a zero total cannot be told apart from a
     * missing one.
     */
    private int totalQuantity;
    private double totalWeight;
    private double totalVolume;
    /**
     * Kept as a String, not as the enum, so whatever name the reply carries is held unchanged and
     * nothing here checks it.
     */
    private String currentMilestone;
    private LocationDetails pickupDetail;
    private LocationDetails deliveryDetail;
    /**
     * The setter keeps the very list it is given and the getter returns it, with no copy, so
     * changes made through either reference show here; null until set.
     */
    private List<OrderLineDetails> orderlines;
    /**
     * Like the other four flags, false when never set.
     */
    private boolean allowReportDiscrepancy;
    private boolean hasRejection;
    private boolean isPickupLeg;
    private boolean canPartialUpdate;
    private boolean isSplitQuantityLeaf;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(double totalWeight) {
        this.totalWeight = totalWeight;
    }

    public double getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(double totalVolume) {
        this.totalVolume = totalVolume;
    }

    public String getCurrentMilestone() {
        return currentMilestone;
    }

    public void setCurrentMilestone(String currentMilestone) {
        this.currentMilestone = currentMilestone;
    }

    public LocationDetails getPickupDetail() {
        return pickupDetail;
    }

    public void setPickupDetail(LocationDetails pickupDetail) {
        this.pickupDetail = pickupDetail;
    }

    public LocationDetails getDeliveryDetail() {
        return deliveryDetail;
    }

    public void setDeliveryDetail(LocationDetails deliveryDetail) {
        this.deliveryDetail = deliveryDetail;
    }

    public List<OrderLineDetails> getOrderlines() {
        return orderlines;
    }

    public void setOrderlines(List<OrderLineDetails> orderlines) {
        this.orderlines = orderlines;
    }

    public boolean isAllowReportDiscrepancy() {
        return allowReportDiscrepancy;
    }

    public void setAllowReportDiscrepancy(boolean allowReportDiscrepancy) {
        this.allowReportDiscrepancy = allowReportDiscrepancy;
    }

    public boolean isHasRejection() {
        return hasRejection;
    }

    public void setHasRejection(boolean hasRejection) {
        this.hasRejection = hasRejection;
    }

    /**
     * The doubled "is" comes from the field name isPickupLeg, as with isIsSplitQuantityLeaf;
     * renaming an accessor changes the property name seen by anything that maps beans through
     * their accessors.
     */
    public boolean isIsPickupLeg() {
        return isPickupLeg;
    }

    public void setIsPickupLeg(boolean isPickupLeg) {
        this.isPickupLeg = isPickupLeg;
    }

    public boolean isCanPartialUpdate() {
        return canPartialUpdate;
    }

    public void setCanPartialUpdate(boolean canPartialUpdate) {
        this.canPartialUpdate = canPartialUpdate;
    }

    public boolean isIsSplitQuantityLeaf() {
        return isSplitQuantityLeaf;
    }

    public void setIsSplitQuantityLeaf(boolean isSplitQuantityLeaf) {
        this.isSplitQuantityLeaf = isSplitQuantityLeaf;
    }
}
