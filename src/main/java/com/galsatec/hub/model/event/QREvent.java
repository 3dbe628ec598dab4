/*
 * Event carrying a Type, Handshake or Dispatch, and an optional HsData. Type defaults to
 * Handshake, so the no-argument constructor yields a Handshake event with null data.
 */
package com.galsatec.hub.model.event;

import com.galsatec.hub.model.HsData;

/**
 * Notify Shipping is ok. Jump to OrderList, and update the item.
 *
 */
public class QREvent {

  public enum Type {
    Handshake, Dispatch
  }

  private Type type = Type.Handshake;

  /**
   * Null unless given by the two-argument constructor or setHsData.
   */
  private HsData hsData;

  public QREvent() {
  }

  public QREvent(Type type) {
    this.type = type;
  }

  public QREvent(HsData hsData, Type type) {
    this.hsData = hsData;
    this.type = type;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public HsData getHsData() {
    return hsData;
  }

  public void setHsData(HsData hsData) {
    this.hsData = hsData;
  }
}
