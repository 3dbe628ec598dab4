/*
 * Event carrying a list of order strings and a RatingViewEvent.Page. Both are stored by reference
 * and stay null when built with the no-argument constructor.
 */
package com.galsatec.hub.model.event;

import java.util.List;

/***
 * Event to search Driver Rating List from different page
 */
public class SearchRatingDriverByOrdersEvent {
  List<String> orders;

  /**
   * Reuses RatingViewEvent.Page, so both events share the same page values.
   */
  RatingViewEvent.Page mPage;

  public SearchRatingDriverByOrdersEvent() {
  }

  public SearchRatingDriverByOrdersEvent(List<String> orders,
      RatingViewEvent.Page page) {
    this.orders = orders;
    this.mPage = page;
  }

  public List<String> getOrders() {
    return orders;
  }

  public void setOrders(List<String> orders) {
    this.orders = orders;
  }

  public RatingViewEvent.Page getPage() {
    return mPage;
  }

  public void setPage(RatingViewEvent.Page page) {
    mPage = page;
  }
}
