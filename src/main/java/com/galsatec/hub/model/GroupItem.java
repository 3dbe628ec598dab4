package com.galsatec.hub.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the expandable order list: the value of the grouping column shared by its orders,
 * and those orders in display order.
 */
public class GroupItem {
    private String name;
    /**
     * Starts empty and is filled through getOrders(), since there is no setter.
     */
    private List<OrderDetail> orders = new ArrayList<>();

    public GroupItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<OrderDetail> getOrders() {
        return orders;
    }
}
