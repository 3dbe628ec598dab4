/*
 * Discrepancy detail shown as type 3 in the order line adapter. It flags discrepancy, rejection
 * and partial pick from its quantities and parcels through its parent.
 */
package com.galsatec.hub.model.cargo;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.hub.adapter.OrderLineAdapter2;

public class OrderLineExItem extends OrderLineDiscrepancyDetail implements Parcelable, OrderLineAdapter2.TypedItem, ICargoItem {

    public OrderLineExItem() {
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
        // A full pick, where picked equals total, is not partial. With a total of 6, picked 6
        // gives false, picked 2 gives true, and picked 0 also gives true.
        return getCanPicked() && getPickedQuantity(-1) >= 0 && !getPickedQuantity(-1).equals(getTotalQuantity());
    }

    /*----------------------------------------------- Parcelable -----------------------------------------------*/


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates this subclass from a parcel, so an unparcelled entry keeps its own type and status
     * methods.
     */
    public static final Parcelable.Creator<OrderLineExItem> CREATOR = new Parcelable.Creator<OrderLineExItem>() {
        @Override
        public OrderLineExItem createFromParcel(Parcel source) {
            return new OrderLineExItem(source);
        }

        @Override
        public OrderLineExItem[] newArray(int size) {
            return new OrderLineExItem[size];
        }
    };

    protected OrderLineExItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
