/*
 * Remark attached to an order: an optional order number, a file list and comments. Every path that
 * sets comments turns text that StringUtils.isEmpty accepts into null, so readers see either real
 * text or null.
 */
package com.galsatec.hub.model;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.utils.StringUtils;

import java.util.ArrayList;

public class OrderRemark {
    private String orderNumber;
    private ArrayList<FileInfo> files;
    private String comments;

    public OrderRemark(String orderNumber, ArrayList<FileInfo> files, String comments) {
        this.orderNumber = orderNumber;
        this.files = files;
        this.comments = StringUtils.isEmpty(comments) ? null : comments;
    }

    /**
     * Leaves orderNumber null until setOrderNumber is called.
     */
    public OrderRemark(ArrayList<FileInfo> files, String comments) {
        this.files = files;
        this.comments = StringUtils.isEmpty(comments) ? null : comments;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getComments() {
        return comments;
    }

    /**
     * Applies the same empty-to-null rule as both constructors.
     */
    public void setComments(String comments) {
        this.comments = StringUtils.isEmpty(comments) ? null : comments;
    }

    public ArrayList<FileInfo> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<FileInfo> files) {
        this.files = files;
    }
}
