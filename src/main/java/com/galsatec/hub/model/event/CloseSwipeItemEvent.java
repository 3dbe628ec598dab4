/*
 * Event object that carries one SwipeRevealLayout view, set by the constructor and replaceable
 * through setView.
 */
package com.galsatec.hub.model.event;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

public class CloseSwipeItemEvent {
  SwipeRevealLayout view;

  public CloseSwipeItemEvent(SwipeRevealLayout view) {
    this.view = view;
  }

  public SwipeRevealLayout getView() {
    return view;
  }

  public void setView(SwipeRevealLayout view) {
    this.view = view;
  }
}
