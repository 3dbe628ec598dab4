package com.galsatec.hub.model.event;

/**
 * Event fired from MainActivity to let OrderList to handle.
 *
 * According to current status, Start Job or Terminate.
 *
 * Used only with a method call to saveOrder.
 */
public class TerminateEvent {
  /**
   * True asks for a forced terminate; no default, it must be given at construction.
   */
  private boolean forceTerminate;

  public TerminateEvent(boolean force) {
    forceTerminate = force;
  }

  public boolean isForceTerminate() {
    return forceTerminate;
  }

  public void setForceTerminate(boolean force) {
    this.forceTerminate = force;
  }
}
