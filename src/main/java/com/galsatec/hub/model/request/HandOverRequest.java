package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;
import com.galsatec.hub.model.ExoHandoverInfo;

/**
 * Looks up the order of a scanned handover code. HO codes carry the order id; EXO codes come
 * from an external system and carry its order references instead.
 */
public class HandOverRequest extends BaseRequest {

    /**
     * The constant name is what goes out as the type. HO lookups read orderId, EXO lookups read
     * exoHandoverInfo.
     */
    public enum Type {
        HO, EXO
    }

    /**
     * Set type to match the field that is filled, or the server reads the wrong one.
     */
    private Type type;
    private String hubId;
    /**
     * hubHubCompanyId is a Long and hubId a String, so each can be left null apart from the other.
     */
    private Long hubCompanyId;
    private String orderId;
    private ExoHandoverInfo exoHandoverInfo;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getHubId() {
        return hubId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public Long getHubCompanyId() {
        return hubCompanyId;
    }

    public void setHubCompanyId(Long hubCompanyId) {
        this.hubCompanyId = hubCompanyId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ExoHandoverInfo getExoHandoverInfo() {
        return exoHandoverInfo;
    }

    public void setExoHandoverInfo(ExoHandoverInfo exoHandoverInfo) {
        this.exoHandoverInfo = exoHandoverInfo;
    }
}
