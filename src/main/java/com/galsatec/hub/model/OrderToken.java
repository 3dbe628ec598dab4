/*
 * Wraps an order token id. id and lastUpdatedTime stay null until assigned directly.
 */
package com.galsatec.hub.model;

import java.util.Date;

public class OrderToken {
    public String id;
    public String tokenId;
    public Date lastUpdatedTime;

    public OrderToken(String tokenId) {
        this.tokenId = tokenId;
    }
}
