package com.galsatec.comm.view.swipetoloadlayout;

/**
 * Told when a SwipeToLoadLayout starts refreshing, by a pull or by setRefreshing(true).
 */
public interface OnRefreshListener {
    /**
     * Called after the header starts opening; call setRefreshing(false) when done.
     */
    void onRefresh();
}
