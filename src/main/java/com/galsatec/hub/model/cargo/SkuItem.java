/*
 * Discrepancy detail for a SKU, shown as type 3, that always reports a discrepancy. It counts a
 * pick as partial only when something was actually picked.
 */
package com.galsatec.hub.model.cargo;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.hub.adapter.OrderLineAdapter2;

public class SkuItem extends OrderLineDiscrepancyDetail implements Parcelable, OrderLineAdapter2.TypedItem, ICargoItem {

    public SkuItem() {
    }


    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean isDiscrepancy() {
        return true;
    }
    @Override
    public boolean isRejected() {
        return getRejectionQuantity(0) != 0;
    }

    @Override
    public boolean isPicked() {
        // Unlike the order line items, this needs a picked quantity above 0. With a total of 5,
        // picked 0 gives false, picked 3 gives true, and picked 5 gives false.
        return getCanPicked() && getPickedQuantity(0) > 0 && !getPickedQuantity(0).equals(getTotalQuantity());
    }

    /*----------------------------------------------- Parcelable -----------------------------------------------*/


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SkuItem> CREATOR = new Parcelable.Creator<SkuItem>() {
        @Override
        public SkuItem createFromParcel(Parcel source) {
            return new SkuItem(source);
        }

        @Override
        public SkuItem[] newArray(int size) {
            return new SkuItem[size];
        }
    };

    /**
     * Reads the parent's fields only, in step with writeToParcel, which writes nothing more.
     */
    protected SkuItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
