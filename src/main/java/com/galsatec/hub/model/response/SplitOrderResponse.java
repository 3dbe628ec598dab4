/*
 * Parcelable result of splitting an order: a token id and the list of OrderDetail objects that
 * came out of the split.
 */
package com.galsatec.hub.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsatec.hub.model.OrderDetail;

import java.util.List;

public class SplitOrderResponse implements Parcelable {
    private String tokenId;
    private List<OrderDetail> splittedOrders;

    /**
     * This is the only declared constructor, so Java adds no no-argument one; it reads tokenId and
     * then the typed list, mirroring writeToParcel, and a list written as null comes back as null.
     */
    protected SplitOrderResponse(Parcel in) {
        this.tokenId = in.readString();
        this.splittedOrders = in.createTypedArrayList(OrderDetail.CREATOR);
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public List<OrderDetail> getSplittedOrders() {
        return splittedOrders;
    }

    public void setSplittedOrders(List<OrderDetail> splittedOrders) {
        this.splittedOrders = splittedOrders;
    }

    public static final Creator<SplitOrderResponse> CREATOR = new Creator<SplitOrderResponse>() {
        @Override
        public SplitOrderResponse createFromParcel(Parcel source) {
            return new SplitOrderResponse(source);
        }

        @Override
        public SplitOrderResponse[] newArray(int size) {
            return new SplitOrderResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the reading constructor; OrderDetail.CREATOR rebuilds each
        // element from what writeTypedList writes.
        dest.writeString(this.tokenId);
        dest.writeTypedList(this.splittedOrders);
    }
}
