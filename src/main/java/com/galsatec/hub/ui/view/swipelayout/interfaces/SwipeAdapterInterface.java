/*
 * Contract for adapters supplying a swipe layout resource id per position.
 */
package com.galsatec.hub.ui.view.swipelayout.interfaces;

public interface SwipeAdapterInterface {

    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
