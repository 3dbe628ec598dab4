package com.galsatec.hub.model.event;

/**
 * Event fired between MainActivity and OrderListFragment to tell the list
 * also refresh in background
 *
 */
public class OnBackgroundRefreshOrderListEvent {

}
