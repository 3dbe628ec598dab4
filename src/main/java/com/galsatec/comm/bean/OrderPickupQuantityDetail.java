/*
 * Carries picked quantities either for an order as a whole or per order line, and passes them
 * between components as a Parcel. Each one-argument constructor fills only one of the two fields
 * and leaves the other null. The two nested classes are the Parcelable pieces: one holds a single
 * overall quantity, and the other holds a line index together with that line's quantity. Writing
 * and reading follow the same order, the overall bean first and then the line list.
 */
package com.galsatec.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderPickupQuantityDetail implements Parcelable {

    //存入总体Picked信息
    public OrderCargoBean orderCargo;

    //存入每条订单行项的Picked信息
    public List<OrderLineCargosBean> orderLineCargos;

    /**
     * Fills only the overall quantity; orderLineCargos stays null.
     */
    public OrderPickupQuantityDetail(OrderCargoBean orderCargo) {
        this.orderCargo = orderCargo;
    }

    /**
     * Fills only the per-line list; orderCargo stays null.
     */
    public OrderPickupQuantityDetail(List<OrderLineCargosBean> orderLineCargos) {
        this.orderLineCargos = orderLineCargos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the concrete class with the object, so a null orderCargo is
        // written as null and read back as null. The line list follows as a typed list without
        // class names, which is why reading it needs OrderLineCargosBean.CREATOR.
        dest.writeParcelable(this.orderCargo, flags);
        dest.writeTypedList(this.orderLineCargos);
    }

    public OrderPickupQuantityDetail() {
    }

    /**
     * Reads in the order written: the overall bean first, then the line list.
     */
    protected OrderPickupQuantityDetail(Parcel in) {
        this.orderCargo = in.readParcelable(OrderCargoBean.class.getClassLoader());
        this.orderLineCargos = in.createTypedArrayList(OrderLineCargosBean.CREATOR);
    }

    public static final Creator<OrderPickupQuantityDetail> CREATOR = new Creator<OrderPickupQuantityDetail>() {
        @Override
        public OrderPickupQuantityDetail createFromParcel(Parcel source) {
            return new OrderPickupQuantityDetail(source);
        }

        @Override
        public OrderPickupQuantityDetail[] newArray(int size) {
            return new OrderPickupQuantityDetail[size];
        }
    };

    /**
     * Picked quantity for the whole order, held as a plain int, so it defaults to 0 and can never
     * be null.
     */
    public static class OrderCargoBean implements Parcelable {

        public int quantity;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.quantity);
        }

        public OrderCargoBean() {
        }

        protected OrderCargoBean(Parcel in) {
            this.quantity = in.readInt();
        }

        public static final Creator<OrderCargoBean> CREATOR = new Creator<OrderCargoBean>() {
            @Override
            public OrderCargoBean createFromParcel(Parcel source) {
                return new OrderCargoBean(source);
            }

            @Override
            public OrderCargoBean[] newArray(int size) {
                return new OrderCargoBean[size];
            }
        };
    }

    /**
     * Picked quantity for one order line, identified by orderLineIndex; both fields are primitive
     * ints, written and read in declaration order.
     */
    public static class OrderLineCargosBean implements Parcelable {

        public int orderLineIndex;//订单行项号
        public int quantity;//Picked数量

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.orderLineIndex);
            dest.writeInt(this.quantity);
        }

        public OrderLineCargosBean() {
        }

        protected OrderLineCargosBean(Parcel in) {
            this.orderLineIndex = in.readInt();
            this.quantity = in.readInt();
        }

        public static final Creator<OrderLineCargosBean> CREATOR = new Creator<OrderLineCargosBean>() {
            @Override
            public OrderLineCargosBean createFromParcel(Parcel source) {
                return new OrderLineCargosBean(source);
            }

            @Override
            public OrderLineCargosBean[] newArray(int size) {
                return new OrderLineCargosBean[size];
            }
        };
    }
}
