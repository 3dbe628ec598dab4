package com.galsatec.hub.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A handshake shown as a QR code and kept locally until the other side confirms it, so that the
 * pictures taken for it can be uploaded afterwards. Order ids and picture paths are kept as
 * comma-joined text, the form the cache table stores; the list setters and getters convert.
 */
public class ExHandshakeCache {
    /**
     * Values must not contain a comma. Otherwise split returns more entries than were joined:
     * ["a", "b,c"] is stored as "a,b,c" and read back as three entries.
     */
    private static final String SEPARATOR = ",";

    private String handshakeId;
    private String milestoneName;
    private String orderIds;
    private String picPaths;
    private String typeName;
    private String roleId;
    private String roleType;
    private String relationId;
    /**
     * Primitives, so an unset position reads as 0.0, not null.
     */
    private double lat;
    private double lng;
    private Date createDate;

    public String getHandshakeId() {
        return handshakeId;
    }

    public void setHandshakeId(String handshakeId) {
        this.handshakeId = handshakeId;
    }

    /**
     * Name of the MilestoneNumber the handshake moves the orders to.
     */
    public String getMilestoneName() {
        return milestoneName;
    }

    public void setMilestoneName(String milestoneName) {
        this.milestoneName = milestoneName;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    /**
     * Callers pass the ids sorted, so the same orders always give the same text.
     */
    public void setOrderIds(List<String> orderIdList) {
        this.orderIds = join(orderIdList);
    }

    public List<String> getOrderIdList() {
        return split(orderIds);
    }

    public String getPicPaths() {
        return picPaths;
    }

    public void setPicPaths(String picPaths) {
        this.picPaths = picPaths;
    }

    public void setPicPaths(List<String> picPathList) {
        this.picPaths = join(picPathList);
    }

    public List<String> getPicPathList() {
        return split(picPaths);
    }

    /**
     * Name of the UploadPicRequest.Type of the pictures, or null when there are none.
     */
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Name of the TokenOwnerRole that made the handshake.
     */
    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Null for a null list, so an empty value is left out of the stored row.
     */
    private static String join(List<String> values) {
        if (values == null) {
            return null;
        }
        // An empty list gives an empty string, not null; split reads both back as an empty list.
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            // Separator only between values: ["1", "2", "3"] becomes "1,2,3", with no trailing
            // comma.
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Empty list for empty or null text.
     */
    private static List<String> split(String joined) {
        if (joined == null || joined.isEmpty()) {
            // A new mutable list on each call, so callers may change it without touching the
            // stored text.
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        // String.split takes a regex, in which a comma has no special meaning. Trailing empty
        // entries are dropped, so "1,2," gives ["1", "2"].
        Collections.addAll(list, joined.split(SEPARATOR));
        return list;
    }
}
