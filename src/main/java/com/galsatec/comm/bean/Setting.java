package com.galsatec.comm.bean;

import com.galsatec.comm.R;

/**
 * What the order lists show, kept per role as JSON by the setting accessors. A new Setting shows
 * every extra line and lets order notifications reach the phone.
 */
public class Setting {

    /**
     * Which time an order row shows. ListItemCustomizedActivity maps its menu positions to these
     * ordinals, so the order is fixed.
     */
    public enum TimeAppearance {
        /**
         * Declaration order is the ordinal the customization menu relies on, so new values go at
         * the end and existing ones are never reordered.
         */
        SLA_DELIVERY(R.string.short_sla_delivery_time),
        SLA_PICKUP(R.string.short_sla_pickup_time),
        CREATION(R.string.short_create_time);

        /**
         * A string resource id, resolved to text by the caller against its Context.
         */
        private final int res;

        TimeAppearance(int res) {
            this.res = res;
        }

        /**
         * The label shown before the time.
         */
        public int getRes() {
            return res;
        }
    }

    /**
     * erp, from, to and remark each switch one extra line of an order row; true shows it.
     */
    private boolean erp = true;

    private boolean from = true;

    private boolean to = true;

    private boolean remark = true;

    private boolean orderNotifyMobile = true;

    /**
     * The time an order row shows until another one is chosen.
     */
    private TimeAppearance timeAppearance = TimeAppearance.SLA_DELIVERY;

    public boolean isErp() {
        return erp;
    }

    public void setErp(boolean erp) {
        this.erp = erp;
    }

    public boolean isFrom() {
        return from;
    }

    public void setFrom(boolean from) {
        this.from = from;
    }

    public boolean isTo() {
        return to;
    }

    public void setTo(boolean to) {
        this.to = to;
    }

    public boolean isRemark() {
        return remark;
    }

    public void setRemark(boolean remark) {
        this.remark = remark;
    }

    public boolean isOrderNotifyMobile() {
        return orderNotifyMobile;
    }

    public void setOrderNotifyMobile(boolean orderNotifyMobile) {
        this.orderNotifyMobile = orderNotifyMobile;
    }

    public TimeAppearance getTimeAppearance() {
        return timeAppearance;
    }

    public void setTimeAppearance(TimeAppearance timeAppearance) {
        this.timeAppearance = timeAppearance;
    }
}
