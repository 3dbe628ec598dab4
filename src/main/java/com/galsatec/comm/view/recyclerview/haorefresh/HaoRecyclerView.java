package com.galsatec.comm.view.recyclerview.haorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.R;

/**
 * RecyclerView that asks its LoadMoreListener for the next page when scrolled to the last row,
 * while load-more is allowed and no load is running. A loading row is shown under the list until
 * loadMoreComplete(); once load-more is switched off the foot-end view (if any) closes a list
 * that has rows.
 * The adapter given to setAdapter keeps its own positions; the footer row comes after them.
 */
public class HaoRecyclerView extends RecyclerView {

    private boolean canLoadMore;
    private boolean loadingMore;
    private LoadMoreListener loadMoreListener;
    private View footEndView;
    private Adapter innerAdapter;
    private final FooterAdapter footerAdapter = new FooterAdapter();
    /**
     * Only count changes can show or hide the end view, because it needs at least one row; insert,
     * remove and full change cover every count change.
     */
    private final AdapterDataObserver innerObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            footerAdapter.refresh();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            footerAdapter.refresh();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            footerAdapter.refresh();
        }
    };

    public HaoRecyclerView(Context context) {
        this(context, null);
    }

    public HaoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HaoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a scroll that moves the content up (dy > 0) checks for the end, so
                // scrolling back toward the top never starts a load.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter's changes must no longer refresh this footer.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        innerAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(innerObserver);
        // The footer state is settled for the new adapter's rows before the combined adapter first
        // asks for counts.
        footerAdapter.refresh();
        // Inner rows keep positions 0..n-1 and the footer row, when shown, is position n. By
        // default ConcatAdapter keeps the two adapters' view types apart, so footer types 0 and 1
        // cannot clash with the inner adapter's types.
        super.setAdapter(new ConcatAdapter(adapter, footerAdapter));
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Switching load-more off also ends a running load.
     */
    public void setCanloadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (!canLoadMore) {
            // Cleared so the footer can switch from the loading row to the end view.
            loadingMore = false;
        }
        footerAdapter.refresh();
    }

    /**
     * The view shown under the last row once there is nothing more to load.
     */
    public void setFootEndView(View view) {
        this.footEndView = view;
        footerAdapter.refresh();
    }

    /**
     * Ends the running load and hides the loading row.
     */
    public void loadMoreComplete() {
        loadingMore = false;
        footerAdapter.refresh();
    }

    private void checkLoadMore() {
        if (!canLoadMore || loadingMore || loadMoreListener == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // While load-more is on and idle no footer row is shown, so the count is the inner rows
        // alone. For example, 20 rows give positions 0–19, and a load starts once row 19 is
        // visible.
        if (lastVisible >= layoutManager.getItemCount() - 1) {
            // Set before the listener runs, so further scroll events during the same fling do not
            // ask again. The listener may call loadMoreComplete() at once.
            loadingMore = true;
            footerAdapter.refresh();
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Holds at most one row: the loading row while loading, or the foot-end view when there is
     * nothing more to load.
     */
    private class FooterAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_LOADING = 0;
        private static final int TYPE_END = 1;
        /**
         * -1 means no footer row.
         */
        private int shownType = -1;

        private int wantedType() {
            if (canLoadMore && loadingMore) {
                return TYPE_LOADING;
            }
            if (!canLoadMore && footEndView != null && innerAdapter != null
                    && innerAdapter.getItemCount() > 0) {
                return TYPE_END;
            }
            return -1;
        }

        void refresh() {
            int wanted = wantedType();
            // No notify for an unchanged state, so inserts and removes always match the 0/1 from
            // getItemCount.
            if (wanted == shownType) {
                return;
            }
            int old = shownType;
            // Updated before notifying, so getItemCount already reports the new count when
            // RecyclerView asks.
            shownType = wanted;
            // Changing rows during a layout pass is not allowed, so the change waits for it.
            if (isComputingLayout()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A full reset is used because the state may change again before the
                        // posted call runs.
                        notifyDataSetChanged();
                    }
                });
            } else if (old == -1) {
                // The footer goes from 0 rows to 1.
                notifyItemInserted(0);
            } else if (wanted == -1) {
                notifyItemRemoved(0);
            } else {
                // Loading row and end view swap at position 0; the new view type makes
                // RecyclerView bind a holder of the other type.
                notifyItemChanged(0);
            }
        }

        @Override
        public int getItemCount() {
            return shownType == -1 ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return shownType;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_LOADING) {
                View loading = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_hao_loading_footer, parent, false);
                return new ViewHolder(loading) {
                };
            }
            // An empty holder; footEndView is put into it when bound.
            FrameLayout holderView = new FrameLayout(parent.getContext());
            holderView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(holderView) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The loading row has nothing to bind.
            if (holder.getItemViewType() != TYPE_END || footEndView == null) {
                return;
            }
            FrameLayout holderView = (FrameLayout) holder.itemView;
            // A view can have only one parent, so footEndView is taken out of an earlier holder
            // before it goes into this one.
            if (footEndView.getParent() != holderView) {
                if (footEndView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footEndView.getParent()).removeView(footEndView);
                }
                holderView.removeAllViews();
                holderView.addView(footEndView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
            }
        }
    }
}
