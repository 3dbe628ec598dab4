/*
 * Lists the roles a device token owner can have and maps each to the string resource naming its
 * mode.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.R;

public enum TokenOwnerRole {
    Consignee, Shipper, Driver, HubConsignee, HubShipper;

    public int getRid() {
        // Driver has no case and falls to default, so callers must check for -1 before using the
        // result as a resource.
        switch (this) {
            case Consignee:
                return R.string.mode_xtt_consignee;
            case Shipper:
                return R.string.mode_xtt_shipper;
            case HubConsignee:
                return R.string.mode_hub_inbound;
            case HubShipper:
                return R.string.mode_hub_outbound;
            default:
                return -1;
        }
    }
}
