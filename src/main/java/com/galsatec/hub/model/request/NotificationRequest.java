package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;

/**
 * One page of the notifications of an account (role, role id and company), optionally only those
 * since a time in the web service's date pattern; sent as query parameters.
 */
public class NotificationRequest extends BaseRequest {
    /**
     * Called pageNum here, not pageNo as in the other page requests.
     */
    private int pageNum;
    private String role;
    private String roleId;
    /**
     * A Long, so it can be left null.
     */
    private Long roleCompanyId;
    /**
     * Use Message.DATE_FOMATER's pattern; leave null to get notifications regardless of time.
     */
    private String since;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public Long getRoleCompanyId() {
        return roleCompanyId;
    }

    public void setRoleCompanyId(Long roleCompanyId) {
        this.roleCompanyId = roleCompanyId;
    }

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }
}
