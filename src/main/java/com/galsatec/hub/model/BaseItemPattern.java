/*
 * Turns an order into the text a list row shows: an ID and a one-line cargo summary, with both
 * labels and units drawn from the Context resources. getId prefers a custom code set through
 * setCustomCode and otherwise takes the order number from the held OrderDetail. Because of that
 * fallback, an OrderDetail must be attached, through the two-argument constructor or
 * setOrderDetail, before getId runs whenever no custom code is set. getCargoInfo works on the
 * order it is given rather than the held one.
 */
package com.galsatec.hub.model;

import android.content.Context;

import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;

import java.util.Locale;

public abstract class BaseItemPattern implements IChildItemSetting{

    private OrderDetail orderDetail;
    /**
     * Optional override for the row ID; when it is blank, getId falls back to the order number.
     */
    private String customCode;
    private Context context;

    public BaseItemPattern(Context context) {
        this.context = context;
    }

    public BaseItemPattern(Context context, OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
        this.context = context;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    public String getId() {
        if (StringUtils.isNotBlank(customCode)) {
            return CommonUtils.getLimitString(customCode);
        }
        return CommonUtils.getLimitString(getOrderDetail().orderNumber, 24);
    }

    /**
     * A missing total weight or volume is treated as 0, so it prints as 0.00 instead of failing.
     */
    public String getCargoInfo(OrderDetail order) {
        double weight = 0;
        double volume = 0;
        if (order.totalWeight != null) {
            weight = order.totalWeight.doubleValue();
        }
        if (order.totalVolume != null) {
            volume = order.totalVolume.doubleValue();
        }
        // Formats with the device locale, so the decimal separator can be a comma, for example
        // 3,50 instead of 3.50.
        String cargoVolume = String.format(Locale.getDefault(), "%.2f", volume);
        String cargoWeight;
        // Weights above 1000 kg are shown in tonnes
        if (weight > 1000) {
            cargoWeight = String.format(Locale.getDefault(), "%.2f", weight / 1000d) + context.getString(R.string.unit_t);
        } else {
            cargoWeight = String.format(Locale.getDefault(), "%.2f", weight) + context.getString(R.string.unit_kg);
        }
        // Fills the resource format with the quantity, the weight text and the volume text, in
        // that order.
        return String.format(context.getString(R.string.cargo_info_format1), String.valueOf(order.totalQuantity), cargoWeight, cargoVolume);
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

}
