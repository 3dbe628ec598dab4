package com.galsatec.hub.model;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.comm.bean.OrderPickupQuantityDetail;

import java.util.List;

/**
 * One order of a handshake: its token id and, when reported with the handshake, the sub-order,
 * comments, discrepancy, picked quantities and uploaded files.
 */
public class HsRequestData {
    /**
     * Token of the order being handed over; paired with orderIdDecode.
     */
    private String tokenId;
    private String orderIdDecode;
    /**
     * This and the fields after it are optional and stay null unless the handshake reports them.
     */
    private String subOrderId;
    private String comments;
    /**
     * The discrepancy reported for this order; pictures for it are linked afterwards through
     * HsData.relationId.
     */
    private OrderDiscrepancy exceptionDetail;
    /**
     * Picked quantities, set only when they are reported with the handshake.
     */
    private OrderPickupQuantityDetail orderPickupQuantityDetail;
    /**
     * Files already uploaded when the handshake is sent; null when there are none.
     */
    private List<FileInfo> files;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * The order id in clear, sent next to the token id so the server can decode the token.
     */
    public String getOrderIdDecode() {
        return orderIdDecode;
    }

    public void setOrderIdDecode(String orderIdDecode) {
        this.orderIdDecode = orderIdDecode;
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public OrderDiscrepancy getExceptionDetail() {
        return exceptionDetail;
    }

    public void setExceptionDetail(OrderDiscrepancy exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }

    public OrderPickupQuantityDetail getOrderPickupQuantityDetail() {
        return orderPickupQuantityDetail;
    }

    public void setOrderPickupQuantityDetail(OrderPickupQuantityDetail orderPickupQuantityDetail) {
        this.orderPickupQuantityDetail = orderPickupQuantityDetail;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public void setFiles(List<FileInfo> files) {
        this.files = files;
    }
}
