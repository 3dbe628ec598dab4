/*
 * List row model for order screens. It carries header text, an OrderDetail child, footer text and
 * a BaseItemModel type, and it can be passed through a Parcel.
 */
package com.galsatec.hub.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.comm.adapter.BaseItemModel;
import com.galsatec.comm.adapter.ItemType;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.SingleGroupParamter;

public class OrderItem extends BaseItemModel implements Parcelable {

    public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    public String headerValue;
    public OrderDetail childValue;
    public String footerVaule;
    public SingleGroupParamter queryParamter;
    public String group;

    public OrderItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headerValue);
        dest.writeParcelable(this.childValue, flags);
        dest.writeString(this.footerVaule);
        // A null type is written as -1, otherwise as its ordinal, which reading maps back through
        // ItemType.values(). Reordering ItemType constants therefore changes what stored parcels
        // decode to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    /**
     * Reads in the same order as writeToParcel; queryParamter and group are not parceled and stay
     * null.
     */
    protected OrderItem(Parcel in) {
        this.headerValue = in.readString();
        this.childValue = in.readParcelable(OrderDetail.class.getClassLoader());
        this.footerVaule = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ItemType.values()[tmpType];
    }
}
