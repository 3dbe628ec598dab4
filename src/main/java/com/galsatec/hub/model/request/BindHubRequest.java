/*
 * Holds a hub id and a hub company id as boxed Longs, so either may be null when sent.
 */
package com.galsatec.hub.model.request;

/**
 * 绑定仓库request
 */
public class BindHubRequest {
    private Long hubId;
    private Long hubCompanyId;

    public BindHubRequest(Long hubId, Long hubCompanyId) {
        this.hubId = hubId;
        this.hubCompanyId = hubCompanyId;
    }

    public Long getHubId() {
        return hubId;
    }

    public void setHubId(Long hubId) {
        this.hubId = hubId;
    }

    public Long getHubCompanyId() {
        return hubCompanyId;
    }

    public void setHubCompanyId(Long hubCompanyId) {
        this.hubCompanyId = hubCompanyId;
    }
}
