/*
 * Plain record of a recall: order id, owner role, recalled flag and expiry date.
 */
package com.galsatec.hub.model;

import java.util.Date;

public class RecallOrder {
    public String id;
    public TokenOwnerRole role;
    public Long orderId;
    public boolean recalled;
    public Date expirationDate;
}
