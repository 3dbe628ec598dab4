/*
 * Discrepancy detail that can be built directly from a total quantity and pick and reject
 * permissions. It is shown as type 3 in the order line adapter and parcels through its parent's
 * fields.
 */
package com.galsatec.hub.model.cargo;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.hub.adapter.OrderLineAdapter2;

public class OrderExItem extends OrderLineDiscrepancyDetail implements OrderLineAdapter2.TypedItem, ICargoItem {

    public OrderExItem() {
    }

    /**
     * Sets only the total and the two permissions; all other quantities stay at the parent's
     * defaults.
     */
    public OrderExItem(int quantity, boolean canPick, boolean canReject) {
        setOrderLineIndex(-1);
        setTotalQuantity(quantity);
        setCanPicked(canPick);
        setCanRejection(canReject);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean isDiscrepancy() {
        return getDamageQuantity(0) != 0 || getShortageQuantity(0) != 0 || getRejectionQuantity(0) != 0 || isPicked();
    }

    @Override
    public boolean isRejected() {
        return getRejectionQuantity(0) != 0;
    }

    @Override
    public boolean isPicked() {
        // Example: with picking allowed and a total of 10, a picked quantity of 4 gives true. A
        // picked quantity of 10 gives false, because a full pick is not partial. A picked quantity
        // of 0 still gives true, since the bound is >= 0.
        return getCanPicked() && getPickedQuantity(-1) >= 0 && !getPickedQuantity(-1).equals(getTotalQuantity());
    }

    /*----------------------------------------------- Parcelable -----------------------------------------------*/

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OrderExItem> CREATOR = new Parcelable.Creator<OrderExItem>() {
        @Override
        public OrderExItem createFromParcel(Parcel source) {
            return new OrderExItem(source);
        }

        @Override
        public OrderExItem[] newArray(int size) {
            return new OrderExItem[size];
        }
    };

    /**
     * Reads only the parent's fields, which matches writeToParcel, since it writes nothing of its
     * own.
     */
    protected OrderExItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
