/*
 * Nine plain string fields, each set through its own setter, with no checks and no getters. A
 * field whose setter is never called stays null.
 */
package com.galsatec.comm.bean.request;

/**
 * Upload of the device log: who and what device sent it, and the log text encoded as Base64.
 */
public class LogInfoRequest {

    private String mobilePlatform;
    private String mobileApplication;
    private String mobilePhoneModel;
    private String mobilePhone;
    private String mobilePhoneIp;
    private String deviceToken;
    private String createdBy;
    private String createdAt;
    private String logFileContent;

    public void setMobilePlatform(String mobilePlatform) {
        this.mobilePlatform = mobilePlatform;
    }

    public void setMobileApplication(String mobileApplication) {
        this.mobileApplication = mobileApplication;
    }

    public void setMobilePhoneModel(String mobilePhoneModel) {
        this.mobilePhoneModel = mobilePhoneModel;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setMobilePhoneIp(String mobilePhoneIp) {
        this.mobilePhoneIp = mobilePhoneIp;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Stores the text exactly as given. Nothing here encodes it, so the caller must do the Base64
     * encoding the class describes before calling this.
     */
    public void setLogFileContent(String logFileContent) {
        this.logFileContent = logFileContent;
    }
}
