/*
 * Identifies which order list a fragment shows, grouped into consignee, shipper and hub views,
 * with hub sub-states.
 */
package com.galsatec.hub.model;

public enum OrderFragmentType {
    // Consignee
    ConsigneeUpComing, ConsigneeHistory,

    // Shipper
    ShipperAllocated, ShipperPicked,

    // Hub
    HubConsignee, HubShipper, HubHistory,
    HubConsigneeAllocated, HubConsigneePicked, HubConsigneeDelivered,
    HubShipperAllocated, HubShipperDispatched, HubShipperPicked,
}
