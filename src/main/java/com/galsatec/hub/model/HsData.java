package com.galsatec.hub.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a handshake request: where and as which role it is made, and the orders it covers.
 * relationId links pictures uploaded afterwards to the exception reported with the handshake.
 */
public class HsData {
    /**
     * Primitives, so an unset location is 0.0 rather than absent, unlike ConfirmBatchHs.
     */
    public double latitude;
    public double longitude;
    private TokenOwnerRole role;
    /**
     * Request-level sub-order; each HsRequestData can carry its own as well.
     */
    private String subOrderId;
    private String relationId;
    private List<HsRequestData> orders = new ArrayList<>();

    public TokenOwnerRole getRole() {
        return role;
    }

    public void setRole(TokenOwnerRole role) {
        this.role = role;
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    /**
     * Never null for a new object, so callers add orders to it directly.
     */
    public List<HsRequestData> getOrders() {
        return orders;
    }

    /**
     * Passing null here removes the non-null promise getOrders makes.
     */
    public void setOrders(List<HsRequestData> orders) {
        this.orders = orders;
    }
}
