package com.galsatec.hub.model.event;

/**
 * Class to pass a message to subscribers of stick event.
 *
 */
public class MessageEvent {

  /**
   * Final, so a posted message cannot be changed by any subscriber; null is not rejected.
   */
  public final String message;

  public MessageEvent(String message) {
    this.message = message;
  }
}
