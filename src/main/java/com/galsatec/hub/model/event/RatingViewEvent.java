/*
 * Event carrying an OrderRatingInfo and the Page, MAIN, VIEW_ALL or SCAN, that it refers to. The
 * one-argument constructor leaves page null, so receivers see no page unless setPage is called.
 */
package com.galsatec.hub.model.event;

import com.galsatec.comm.bean.OrderRatingInfo;

/***
 * Event to show drag rating view from different page when scanning is success
 */
public class RatingViewEvent {

  public enum Page {
    MAIN, VIEW_ALL, SCAN
  }

  OrderRatingInfo mOrderRatingInfo;

  /**
   * Null when built with the one-argument constructor.
   */
  Page page;

  public RatingViewEvent(OrderRatingInfo info) {
    this.mOrderRatingInfo = info;
  }

  public RatingViewEvent(OrderRatingInfo info, Page page) {
    this.mOrderRatingInfo = info;
    this.page = page;
  }

  public OrderRatingInfo getOrderRatingInfo() {
    return mOrderRatingInfo;
  }

  public void setOrderRatingInfo(OrderRatingInfo info) {
    this.mOrderRatingInfo = info;
  }

  public Page getPage() {
    return page;
  }

  public void setPage(Page page) {
    this.page = page;
  }
}
