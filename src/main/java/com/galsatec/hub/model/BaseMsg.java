package com.galsatec.hub.model;

/**
 * Fields shared by the notification messages of an order (order, exception and chat messages).
 * The server sends the message and order fields; role and relationId are set locally to the
 * account the message was fetched for before it is stored.
 */
public class BaseMsg {
    private String id;
    private String tokenId;
    private String orderNumber;
    private String erpNumber;
    private String date;
    /**
     * Starts false, so a message built without this field counts as unread.
     */
    private boolean readState;
    /**
     * Starts true, so a message built without this field counts as available.
     */
    private boolean availableState = true;
    /**
     * Null on a message straight from the server; it is set to the fetching account before the
     * message is stored.
     */
    private TokenOwnerRole role;
    private String relationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getErpNumber() {
        return erpNumber;
    }

    public void setErpNumber(String erpNumber) {
        this.erpNumber = erpNumber;
    }

    /**
     * Server timestamp string, e.g. "2024-03-01T10:00:00.000+0800".
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getReadState() {
        return readState;
    }

    public void setReadState(boolean readState) {
        this.readState = readState;
    }

    public boolean getAvailableState() {
        return availableState;
    }

    public void setAvailableState(boolean availableState) {
        this.availableState = availableState;
    }

    public TokenOwnerRole getRole() {
        return role;
    }

    public void setRole(TokenOwnerRole role) {
        this.role = role;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }
}
