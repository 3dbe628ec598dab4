package com.galsatec.comm.view.swipetoloadlayout;

/**
 * Told when a SwipeToLoadLayout starts loading more, by a push up or by setLoadingMore(true).
 */
public interface OnLoadMoreListener {
    /**
     * Called after the footer starts opening; call setLoadingMore(false) when done.
     */
    void onLoadMore();
}
