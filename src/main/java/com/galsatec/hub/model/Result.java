/*
 * Counts how many items failed and succeeded in one operation.
 */
package com.galsatec.hub.model;

public class Result {
    public int failedCount;
    public int successCount;// 这次操作成功了几个
}
