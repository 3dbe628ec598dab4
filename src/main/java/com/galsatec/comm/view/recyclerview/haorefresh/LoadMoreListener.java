package com.galsatec.comm.view.recyclerview.haorefresh;

/**
 * Told when a HaoRecyclerView is scrolled to its end and may load the next page.
 */
public interface LoadMoreListener {
    /**
     * Called from a scroll callback; call loadMoreComplete() once the page is in.
     */
    void onLoadMore();
}
