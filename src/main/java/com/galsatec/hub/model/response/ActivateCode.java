/*
 * Plain holder for user, contact, xttId and device identifiers, plus a test-account flag.
 */
package com.galsatec.hub.model.response;

public class ActivateCode {
    public String userId;
    public String phone;
    public String email;
    public String xttId;
    public String deviceId;
    public boolean isTestAccount;
}
