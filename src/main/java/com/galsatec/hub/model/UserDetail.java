/*
 * Public-field holder for a user's identifiers, phone, registration days and relations.
 */
package com.galsatec.hub.model;

import java.util.List;

public class UserDetail {

    public String userId;
    public String phone;
    public long registerDays;
    public String deviceId;
    public String userName;
    public List<RelationDetails> relations;
}
