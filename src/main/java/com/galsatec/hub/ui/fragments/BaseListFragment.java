/*
 * Shows order rows read from a content provider in a grouped RecyclerView and keeps them in step
 * with network pulls built by subclasses. Paged pulls go through requestOrders and filter-token
 * pulls through fetchFilteredOrders; when either finishes it calls scheduleRefresh, which, like
 * the ContentObserver on OrderTable, debounces a re-query of the local database on a worker thread
 * and hands the built items to showOrders. The loading flag is shared by both paths and gates the
 * user-driven entry points through isRequestAllowed, while finishLoading resets it together with
 * the swipe and load-more controls. Refreshes asked for while not resumed or while scrolling are
 * deferred through pendingRefresh and scrollPending and replayed later.
 */
package com.galsatec.hub.ui.fragments;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.adapter.GroupRecyclerViewAdapter;
import com.galsatec.comm.adapter.ItemType;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.recyclerview.haorefresh.HaoRecyclerView;
import com.galsatec.comm.view.recyclerview.haorefresh.LoadMoreListener;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.event.OnBackgroundRefreshOrderListEvent;
import com.galsatec.hub.model.event.RefreshListEvent;
import com.galsatec.hub.model.event.RefreshOrderListEvent;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    /**
     * Taken from the runtime subclass name, so log lines identify the concrete list fragment.
     */
    public final String tag = this.getClass().getSimpleName();
    public View emptyView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created with the looper of the constructing thread; it debounces refreshRunnable and
     * autoRefreshRunnable.
     */
    protected Handler handler = new Handler();
    protected ContentResolver activityContentResolver;
    protected OrderListAdapter orderAdapter;
    protected AppPreferences orderHelper;
    protected RelationDetails relationDetails;
    protected LoaderManager loaderManager;
    @Inject
    protected HubRepository repository;
    HaoRecyclerView recyclerView;
    private boolean selected = false;
    /**
     * True from a request's onStart until finishLoading or the last page of a chained refresh;
     * both request paths share it.
     */
    private boolean loading = false;
    /**
     * Set by scheduleRefresh when the fragment is not resumed, and consumed once in onResume.
     */
    private boolean pendingRefresh;
    /**
     * Set by scheduleRefresh when the adapter is in expand-all mode during a scroll, and consumed
     * when scrolling goes idle.
     */
    private boolean scrollPending;
    private ContentResolver contentResolver;
    /**
     * Posted with a 100 ms delay by scheduleRefresh, so a burst of change notifications collapses
     * into one database query.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            queryDatabase();
        }
    };
    /**
     * Runs a filtered fetch with loadMore and disableLoading both true, and does nothing if a
     * request is already in flight.
     */
    private Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!loading)
                fetchFilteredOrders(true, true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected repository field before anything else in the fragment runs.
        getFragmentComponent().inject(this);
        contentResolver = getContext().getContentResolver();
        loaderManager = getLoaderManager();
        relationDetails = appPreferences.getRelationDetails();
        activityContentResolver = getActivity().getContentResolver();
        // A separate preferences instance used for the display period passed to createRequest and
        // for the has-more-orders flag.
        orderHelper = new AppPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout serves every subclass; the views found here are the ones initViews
        // configures from onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_inbound, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = rootView.findViewById(R.id.iv_empty_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected void initViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.material_blue_900, R.color.material_red_900, R.color.material_green_900);
        swipeRefreshLayout.setOnRefreshListener(this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        TextView tvFooterEnd = new TextView(getContext());
        tvFooterEnd.setText("已经到底啦~");
        recyclerView.setFootEndView(tvFooterEnd);
        // Load-more is offered only when the subclass opts in and preferences say more orders
        // exist; otherwise onLoadMore is never registered.
        if (supportsLoadMore()) {
            recyclerView.setCanloadMore(orderHelper.isHasMoreOrders());
            recyclerView.setLoadMoreListener(this);
        } else {
            recyclerView.setCanloadMore(false);
        }
        orderAdapter = createAdapter();
        orderAdapter.setOnRecyclerItemclickListener(new GroupRecyclerViewAdapter.OnRecyclerItemclickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Out-of-range positions return true without dispatch, headers return false, child
                // rows go to onItemClick2, and footer rows go to onFooterClick only outside check
                // mode.
                if (position < 0 || position >= orderAdapter.getItemCount())
                    return true;
                OrderItem item = orderAdapter.getItem(position);
                if (item.type == ItemType.HEADER)
                    return false;
                if (item.type == ItemType.CHILD) {
                    BaseListFragment.this.onItemClick2(position, item);
                } else if (item.type == ItemType.FOOTER) {
                    if (!orderAdapter.isCheckMode())
                        BaseListFragment.this.onFooterClick(position, item);
                }
                return true;
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                if (position < 0 || position >= orderAdapter.getItemCount())
                    return true;

                OrderItem item = orderAdapter.getItem(position);
                // Only child rows reach onItemLongClick2; its return value becomes the listener's
                // result.
                if (item.type != ItemType.CHILD)
                    return false;

                return BaseListFragment.this.onItemLongClick2(orderAdapter.getItem(position));
            }
        });
        recyclerView.setAdapter(orderAdapter);
        // The adapter's expand-all flag doubles as the "scrolling" signal read by scheduleRefresh.
        // On idle it is cleared before replaying a deferred refresh; in the other order
        // scheduleRefresh would see it still set and defer again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        orderAdapter.setExpandAll(false);
                        if (scrollPending) {
                            scrollPending = false;
                            scheduleRefresh();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        orderAdapter.setExpandAll(true);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupData();
    }

    protected void setupData() {
        // Watches OrderTable.CONTENT_URI and its descendants; the observer is unregistered in
        // onDestroy.
        contentResolver.registerContentObserver(OrderTable.CONTENT_URI, true, orderObserver);

        // The local query shows cached rows first, then startRefresh pulls from the network.
        scheduleRefresh();
        startRefresh();
    }

    public void startRefresh() {
        // Posting to the view lets the spinner appear after layout; onRefresh is called directly
        // because setting the refreshing state in code does not invoke the listener.
        if (swipeRefreshLayout.isRefreshing())
            return;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Waits 50 ms before loadNextPage, which still passes through isRequestAllowed.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextPage();
            }
        }, 50);
    }

    public void refreshSilently() {
        if (!isRequestAllowed())
            return;

        // loadMore is true, so the request disables load-more rather than the swipe gesture.
        fetchFilteredOrders(true, false);
    }

    public void loadNextPage() {
        if (!isRequestAllowed())
            return;

        fetchFilteredOrders(false, false);
    }

    @Override
    public void onRefresh() {
        if (!isRequestAllowed())
            return;

        // Resets the page counter used in the per-page progress toast of the chained refresh.
        pageIndex = 1;
        requestOrders(false);
    }

    /**
     * Refuses while any request is loading, and otherwise only allows requests while resumed and
     * attached to a context.
     */
    boolean isRequestAllowed() {
        if (loading) {
            LogUtil.log(tag, "正在拉取订单列表，只显示进度，防止重复执行");
            return false;
        }
        return this.isResumed() && getContext() != null;
    }

    /**
     * Default returns null, which makes requestOrders return at once; subclasses with a paged
     * source override it.
     */
    public Observable<ResponseOrderList> createRequest(int page) {
        return null;
    }

    /**
     * Default returns null, which makes fetchFilteredOrders return at once; filter is the token
     * kept from the previous response.
     */
    public Observable<ResponseOrderList> createFilteredRequest(String filter, boolean disableLoading) {
        return null;
    }

    // 是否支持加载更多
    public boolean supportsLoadMore() {
        return false;
    }

    /**
     * Counts pages within the current chained refresh for the progress toast.
     */
    private int pageIndex;
    /**
     * Sums newOrderCount across the pages of one chained refresh and is reset to 0 after the last
     * page.
     */
    private int newOrderTotal;
    private Subscription refreshSubscription;
    /**
     * Holds every network subscription so onDestroy can clear them together.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Each response with hasMore re-enters this method, so one refresh becomes a chain of requests
     * until hasMore is false. Example: responses with hasMore true, true, false and newOrderCount
     * 2, 3, 1 raise pageIndex from 1 to 2 then 3, show left_order with 2 and 3, then
     * received_order with 6 and reset the total to 0. With disabledLoading true both toasts are
     * skipped.
     */
    public void requestOrders(final boolean disabledLoading) {
        Observable<ResponseOrderList> list = createRequest(orderHelper.getOrderDisplayPeriod());
        if (list == null) return;

        // CompositeSubscription.remove also unsubscribes, so a chain still running is dropped when
        // a new one starts.
        if (refreshSubscription != null) subscriptions.remove(refreshSubscription);
        refreshSubscription = list.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<ResponseOrderList>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        recyclerView.setCanloadMore(false);
                        loading = true;
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishLoading();
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(ResponseOrderList o) {
                        newOrderTotal += o.newOrderCount;
                        if (o.hasMore) {
                            pageIndex++;
                            if (!disabledLoading)
                                ToastUtils.show(getContext(), String.format(getString(R.string.left_order), pageIndex));
                            requestOrders(disabledLoading);
                        } else {
                            // Cleared here as well as in finishLoading, since a subclass override
                            // of onRefreshComplete can delay finishLoading.
                            loading = false;
                            LogUtil.log(tag, "全部刷新完成");
                            if (!disabledLoading)
                                ToastUtils.show(getContext(), getString(R.string.received_order, newOrderTotal));
                            newOrderTotal = 0;
                            // Re-queries the database so newly stored orders appear before
                            // completion handling runs.
                            scheduleRefresh();
                            onRefreshComplete();
                        }
                    }
                });

        subscriptions.add(refreshSubscription);
    }

    protected void onRefreshComplete() {
        finishLoading();
        LogUtil.log(tag, "刷新完成");
    }

    private String filter;
    private Subscription filterSubscription;
    /**
     * loadMore picks which control onStart disables: load-more when true, the swipe gesture when
     * false. Loading ends in onCompleted, which also re-queries the database, or in onError.
     */
    private void fetchFilteredOrders(final boolean loadMore, final boolean disableLoading) {
        LogUtil.log(tag, "filter: " + filter);
        Observable<ResponseOrderList> orderList = createFilteredRequest(filter, disableLoading);
        if (orderList == null) return;

        if (filterSubscription != null) subscriptions.remove(filterSubscription);
        filterSubscription = orderList.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<ResponseOrderList>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loading = true;
                        if (loadMore)
                            recyclerView.setCanloadMore(false);
                        else
                            swipeRefreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onCompleted() {
                        finishLoading();
                        scheduleRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishLoading();
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(ResponseOrderList o) {
                        // The server's filter token replaces the stored one and is sent with the
                        // next filtered request.
                        filter = o.filter;
                    }
                });
        subscriptions.add(filterSubscription);
    }

    public abstract OrderListAdapter createAdapter();

    @Subscribe
    public void onEventMainThread(RefreshOrderListEvent event) {
        startRefresh();
    }

    @Subscribe
    public void onBackgroundRefreshOrderListEvent(OnBackgroundRefreshOrderListEvent event) {
        // Lists with load-more debounce background events by one second into a filtered fetch;
        // others run a full chained refresh with toasts suppressed, which does not pass through
        // isRequestAllowed.
        if (supportsLoadMore()) {
            handler.removeCallbacks(autoRefreshRunnable);
            handler.postDelayed(autoRefreshRunnable, 1000);
        } else {
            requestOrders(true);
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshListEvent event) {
        scheduleRefresh();
    }

    /**
     * 显示订单
     */
    protected void showOrders(List<OrderItem> list, GroupingType type) {
        // The empty view is only touched when its visibility actually changes, and each change is
        // also reported to VdsAgent.
        orderAdapter.setGroupingType(type);
        orderAdapter.setAllData(list);
        if (list.size() == 0) {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            }
        } else {
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyView, View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a refresh that scheduleRefresh deferred while the fragment was not resumed.
        if (pendingRefresh) {
            LogUtil.log(tag, "OnResume,重新查询本地订单");
            pendingRefresh = false;
            scheduleRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the loading flag and controls; the network subscriptions themselves stay active
        // until onDestroy.
        finishLoading();
    }

    @Override
    public void onDestroy() {
        loaderManager.destroyLoader(6);
        loaderManager.destroyLoader(7);
        contentResolver.unregisterContentObserver(orderObserver);
        // The database query subscription is not in the composite, so it is unsubscribed
        // separately.
        if (querySubscription != null)
            querySubscription.unsubscribe();
        subscriptions.clear();
        super.onDestroy();
    }

    public RelationDetails getRelationDetails() {
        return relationDetails;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * These hooks define the query queryDatabase runs on a worker thread; buildItems turns the
     * cursor into rows for showOrders.
     */
    protected abstract List<OrderItem> buildItems(Cursor data);

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    protected abstract String getSortOrder();

    protected abstract String[] getProjection();

    protected abstract Uri getContentUri();

    protected abstract GroupingType getGroupingType();

    public void onItemClick2(int position, OrderItem item) {
    }

    /**
     * Default consumes the long click by returning true.
     */
    public boolean onItemLongClick2(OrderItem item) {
        return true;
    }

    public void onFooterClick(int position, OrderItem item) {
    }

    /**
     * Called from error, completion and onStop; load-more is re-enabled only if the subclass
     * supports it and preferences report more orders.
     */
    protected void finishLoading() {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.setCanloadMore(supportsLoadMore() && orderHelper.isHasMoreOrders());
        swipeRefreshLayout.setEnabled(true);
        recyclerView.loadMoreComplete();
    }

    /**
     * Any change under the order table URI schedules a debounced re-query, subject to the same
     * resume and scroll deferrals.
     */
    private ContentObserver orderObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtil.log(tag, "监听到订单改变");
            scheduleRefresh();
        }
    };

    private Subscription querySubscription;
    /**
     * Guards run in order: with no relation id the refresh is dropped, not deferred; if not
     * resumed it waits for onResume; if scrolling it waits for idle. Otherwise three calls within
     * 100 ms cancel each other's posts and produce one query.
     */
    private void scheduleRefresh() {
        if (getRelationDetails() == null || TextUtils.isEmpty(getRelationDetails().getId()))
            return;

        if (!this.isResumed()) {
            pendingRefresh = true;
            LogUtil.log(tag, "不在当前界面");
            return;
        }
        if (orderAdapter.isExpandAll()) {
            LogUtil.log(tag, "正在滚动");
            scrollPending = true;
            return;
        }
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 100);
    }

    private void queryDatabase() {
        LogUtil.log(tag, "从数据库查询订单");
        // Each call overwrites querySubscription, so only the latest query is unsubscribed in
        // onDestroy.
        querySubscription = Observable.create(new Observable.OnSubscribe<List<OrderItem>>() {
            @Override
            public void call(Subscriber<? super List<OrderItem>> subscriber) {
                queryOrders(subscriber);
            }

            private void queryOrders(Subscriber<? super List<OrderItem>> subscriber) {
                Cursor data = null;
                try {
                    // ContentResolver.query can return null, so buildItems may receive a null
                    // cursor; the finally block closes a non-null cursor in every case.
                    data = getContext().getContentResolver().query(getContentUri(), getProjection(),
                            getSelection(), getSelectionArgs(), getSortOrder());
                    subscriber.onNext(buildItems(data));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (data != null) data.close();
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<OrderItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure any queued re-query is cancelled and the error is logged, leaving the
                // shown list unchanged.
                handler.removeCallbacks(refreshRunnable);
                LogUtil.log(tag, "", e);
            }

            @Override
            public void onNext(List<OrderItem> OrderItems) {
                updateUi(OrderItems);
            }

            private void updateUi(List<OrderItem> OrderItems) {
                LogUtil.log(tag, "从数据库查询订单完成，更新UI");
                showOrders(OrderItems, getGroupingType());
            }
        });
    }
}
