package com.galsatec.hub.model.event;

/**
 * Event fired between MainActivity and OrderListFragment to tell the list
 * to manually refresh completely.
 *
 * We use this when no Internet to rebuild the adapter data, pagination to
 * resume from the first page; the user presses THIS_WEEK after Busy/Returned,
 * QR scans success after press THIS_WEEK if ther order is Busy/Returned;
 * a new updated event comes from GCM
 *
 * Used only with a method call to loadAll.
 */
public class RefreshOrderListEvent {

}
