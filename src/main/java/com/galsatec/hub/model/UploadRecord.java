package com.galsatec.hub.model;

/**
 * A picture upload that has to be retried (a draft): which order it is for, when it was made, the
 * account it belongs to and, after a failure, the server's status code. Type and status code are
 * stored by ordinal.
 */
public class UploadRecord {

    /**
     * Stored by ordinal, so new constants go at the end; swapping EPOD and EXCEPTION would swap
     * the type of saved records.
     */
    public enum Type {
        EPOD, EXCEPTION
    }

    private String id;
    private long timestamp;
    private String orderNum;
    private String erpNum;
    /**
     * Stored by ordinal like type; it stays null until a failure sets it.
     */
    private StatusCodeType statusCodeType;
    private Type type;
    private boolean uploading;
    /**
     * role and roleId together name the account the record belongs to.
     */
    private TokenOwnerRole role;
    private String roleId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Also the key that links the record to its pictures.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The pictures are linked by this value, so changing it after they are saved cuts the record
     * off from them.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getErpNum() {
        return erpNum;
    }

    public void setErpNum(String erpNum) {
        this.erpNum = erpNum;
    }

    public StatusCodeType getStatusCodeType() {
        return statusCodeType;
    }

    public void setStatusCodeType(StatusCodeType statusCodeType) {
        this.statusCodeType = statusCodeType;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public TokenOwnerRole getRole() {
        return role;
    }

    public void setRole(TokenOwnerRole role) {
        this.role = role;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
