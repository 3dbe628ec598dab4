/*
 * Holds the payload for splitting one order into sub-orders, each a Parcelable record that can be
 * passed between Android components. SubOrder copies a transport type name and pickup and delivery
 * time bounds from an OrderDetail, and carries a list of line ids with quantities. QtySubOrder and
 * ExtendSubOrder extend it by adding their own fields after the parent's in the parcel stream. At
 * each level the reading constructor calls super first and writeToParcel calls super first. The
 * byte order is therefore parent fields, then child fields, and reads and writes must stay in step
 * at every level.
 */
package com.galsatec.hub.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.hub.model.OrderDetail;

import java.util.List;

public class SplitOrderRequest implements Parcelable {
    /**
     * Sub-orders in split sequence; null until setSubOrders is called, since neither constructor
     * assigns it.
     */
    private List<SubOrder> subOrders;

    public SplitOrderRequest() {
    }

    protected SplitOrderRequest(Parcel in) {
    }

    public List<SubOrder> getSubOrders() {
        return subOrders;
    }

    public void setSubOrders(List<SubOrder> subOrders) {
        this.subOrders = subOrders;
    }

    /**
     * Required by the Parcelable contract: Android looks up this static field by name to rebuild
     * single instances and arrays.
     */
    public static final Parcelable.Creator<SplitOrderRequest> CREATOR = new Parcelable.Creator<SplitOrderRequest>() {
        @Override
        public SplitOrderRequest createFromParcel(Parcel source) {
            return new SplitOrderRequest(source);
        }

        @Override
        public SplitOrderRequest[] newArray(int size) {
            return new SplitOrderRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors; the nested types return the same value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    /**
     * One piece of a split order: a sequence number, a transport type name, pickup and delivery
     * bounds as long values, and the order lines attached to it.
     */
    public static class SubOrder implements Parcelable {


        /**
         * Position of this piece among the sub-orders, supplied by the caller.
         */
        private int sequence;
        private String transportType;
        private long pickupStart;
        private long pickupEnd;
        private long deliveryStart;
        private long deliveryEnd;
        private List<OrderLinesBean> orderLines;

        public SubOrder() {
        }

        /**
         * The order and its transportType, pickupDetail and deliveryDetail must all be non-null,
         * or the dereferences below throw NullPointerException; each bound is copied once, so
         * later changes to the order are not seen here.
         */
        public SubOrder(int sequence, OrderDetail order) {

            this.orderLines = orderLines;
            this.sequence = sequence;
            // name() gives the constant's declared identifier, so renaming the enum constant
            // changes the string that is stored and sent.
            this.transportType = order.transportType.name();
            this.pickupStart = order.pickupDetail.getFromTimeMillis();
            this.pickupEnd = order.pickupDetail.getToTimeMillis();
            this.deliveryStart = order.deliveryDetail.getFromTimeMillis();
            this.deliveryEnd = order.deliveryDetail.getToTimeMillis();

        }

        /**
         * Reads in exactly the order writeToParcel writes: int, string, four longs, then the typed
         * list; subclass constructors keep reading after this point.
         */
        protected SubOrder(Parcel in) {
            this.sequence = in.readInt();
            this.transportType = in.readString();
            this.pickupStart = in.readLong();
            this.pickupEnd = in.readLong();
            this.deliveryStart = in.readLong();
            this.deliveryEnd = in.readLong();
            // createTypedArrayList pairs with writeTypedList and needs the element CREATOR; a list
            // written as null reads back as null.
            this.orderLines = in.createTypedArrayList(OrderLinesBean.CREATOR);
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public String getTransportType() {
            return transportType;
        }

        public void setTransportType(String transportType) {
            this.transportType = transportType;
        }

        public long getPickupStart() {
            return pickupStart;
        }

        public void setPickupStart(long pickupStart) {
            this.pickupStart = pickupStart;
        }

        public long getPickupEnd() {
            return pickupEnd;
        }

        public void setPickupEnd(long pickupEnd) {
            this.pickupEnd = pickupEnd;
        }

        public long getDeliveryStart() {
            return deliveryStart;
        }

        public void setDeliveryStart(long deliveryStart) {
            this.deliveryStart = deliveryStart;
        }

        public long getDeliveryEnd() {
            return deliveryEnd;
        }

        public void setDeliveryEnd(long deliveryEnd) {
            this.deliveryEnd = deliveryEnd;
        }

        public List<OrderLinesBean> getOrderLines() {
            return orderLines;
        }

        public void setOrderLines(List<OrderLinesBean> orderLines) {
            this.orderLines = orderLines;
        }

        public static final Parcelable.Creator<SubOrder> CREATOR = new Parcelable.Creator<SubOrder>() {
            @Override
            public SubOrder createFromParcel(Parcel source) {
                return new SubOrder(source);
            }

            @Override
            public SubOrder[] newArray(int size) {
                return new SubOrder[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Subclasses call this first and then append their own fields, so a field added here
         * shifts every subclass field; change the reading constructor in the same way.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.sequence);
            dest.writeString(this.transportType);
            dest.writeLong(this.pickupStart);
            dest.writeLong(this.pickupEnd);
            dest.writeLong(this.deliveryStart);
            dest.writeLong(this.deliveryEnd);
            dest.writeTypedList(this.orderLines);
        }


        /**
         * An order line id paired with a quantity, written as a string and then an int.
         */
        public static class OrderLinesBean implements Parcelable {
            private String id;
            private int quantity;

            public OrderLinesBean(String id, int quantity) {
                this.id = id;
                this.quantity = quantity;
            }

            protected OrderLinesBean(Parcel in) {
                this.id = in.readString();
                this.quantity = in.readInt();
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public static final Parcelable.Creator<OrderLinesBean> CREATOR = new Parcelable.Creator<OrderLinesBean>() {
                @Override
                public OrderLinesBean createFromParcel(Parcel source) {
                    return new OrderLinesBean(source);
                }

                @Override
                public OrderLinesBean[] newArray(int size) {
                    return new OrderLinesBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeInt(this.quantity);
            }
        }
    }

    /**
     * Adds totalQuantity, which travels after all SubOrder fields in the parcel; the two-argument
     * constructor leaves it at 0 until setTotalQuantity is called.
     */
    public static class QtySubOrder extends SubOrder implements Parcelable {
        private int totalQuantity;

        public QtySubOrder() {
        }

        public QtySubOrder(int sequence, OrderDetail order) {
            super(sequence, order);
        }

        /**
         * Public, unlike the parent's reading constructor; super(source) must consume the SubOrder
         * fields before totalQuantity is read.
         */
        public QtySubOrder(Parcel source) {
            super(source);
            this.totalQuantity = source.readInt();
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public void setTotalQuantity(int totalQuantity) {
            this.totalQuantity = totalQuantity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.totalQuantity);
        }

        /**
         * Hides SubOrder.CREATOR so that unparceling through QtySubOrder.CREATOR yields this
         * subtype; reading with SubOrder.CREATOR would build a plain SubOrder and leave
         * totalQuantity unread.
         */
        public static final Parcelable.Creator<QtySubOrder> CREATOR = new Parcelable.Creator<QtySubOrder>() {
            @Override
            public QtySubOrder createFromParcel(Parcel source) {
                return new QtySubOrder(source);
            }

            @Override
            public QtySubOrder[] newArray(int size) {
                return new QtySubOrder[size];
            }
        };
    }

    /**
     * Adds qty, wgt, vol, orderNum and erpNum after the QtySubOrder fields; these fields are
     * package-private and also have public accessors.
     */
    public static class ExtendSubOrder extends QtySubOrder implements Parcelable {
        int qty;
        double wgt;
        double vol;
        String orderNum;
        String erpNum;

        public ExtendSubOrder() {
        }

        public ExtendSubOrder(int sequence, OrderDetail order) {
            super(sequence, order);
        }

        /**
         * The read chain is: SubOrder fields, then totalQuantity, then qty, wgt, vol, orderNum and
         * erpNum, matching writeToParcel below.
         */
        protected ExtendSubOrder(Parcel in) {
            super(in);
            this.qty = in.readInt();
            this.wgt = in.readDouble();
            this.vol = in.readDouble();
            this.orderNum = in.readString();
            this.erpNum = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.qty);
            dest.writeDouble(this.wgt);
            dest.writeDouble(this.vol);
            dest.writeString(this.orderNum);
            dest.writeString(this.erpNum);
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public double getWgt() {
            return wgt;
        }

        public void setWgt(double wgt) {
            this.wgt = wgt;
        }

        public double getVol() {
            return vol;
        }

        public void setVol(double vol) {
            this.vol = vol;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getErpNum() {
            return erpNum;
        }

        public void setErpNum(String erpNum) {
            this.erpNum = erpNum;
        }

        /**
         * Hides QtySubOrder.CREATOR so that this subtype's extra five fields are read back.
         */
        public static final Parcelable.Creator<ExtendSubOrder> CREATOR = new Parcelable.Creator<ExtendSubOrder>() {
            @Override
            public ExtendSubOrder createFromParcel(Parcel source) {
                return new ExtendSubOrder(source);
            }

            @Override
            public ExtendSubOrder[] newArray(int size) {
                return new ExtendSubOrder[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

    }

}
