/*
 * Shows the orders that match a query string passed in the launching Intent, with pull-to-refresh
 * and load-more paging. onCreate reads the query and handover type, sets up the list, and starts a
 * first refresh. Both refresh and load-more run loadOrders after a short delay, and the
 * RefreshSearchEvent handler calls it directly. Its subscriber switches the two gestures on and
 * off so that only one load runs at a time. Results are merged into the shared orders list by
 * rowId, and the adapter shows that list.
 */
package com.galsatec.hub.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.recyclerview.haorefresh.HaoRecyclerView;
import com.galsatec.comm.view.recyclerview.haorefresh.LoadMoreListener;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.ConsigneeAdapter;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.listener.OnItemClickListener;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.event.RefreshSearchEvent;
import com.galsatec.hub.model.orders.HandoverSearchType;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchOrderListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {

    /**
     * Filled by getActivityComponent().inject in onCreate, which has to run before any load uses
     * it.
     */
    @Inject
    HubRepository orderRepository;

    HaoRecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    View emptyView;
    /**
     * Owned by this activity and handed to the adapter by reference, so mergeOrders changes show
     * after notifyDataSetChanged.
     */
    private List<OrderDetail> orders = new ArrayList<>();
    private ConsigneeAdapter adapter;
    /**
     * Incremented on each response that reports more results.
     */
    private int page = 1;
    private String query;

    HandoverSearchType searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.search_orderlist_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (HaoRecyclerView) findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.iv_empty_view);
        setTitle(R.string.search_result);
        // May be null if the extra is missing; it is passed as is to loadSearchResults.
        query = getIntent().getStringExtra("query");
        String type = getIntent().getStringExtra("handover_search_type");
        if (type != null) {
            try {
                // valueOf throws on an unknown name, and that case falls back to null, the same as
                // a missing extra.
                searchType = HandoverSearchType.valueOf(type);
            } catch (Exception e) {
                searchType = null;
            }
        }

        initRecyclerView();
        startRefresh();
    }

    private void initRecyclerView() {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.material_blue_900, R.color.material_red_900,
                R.color.material_green_900);
        refreshLayout.setOnRefreshListener(this);

        // Cleared because the adapter below is built around this same list.
        orders.clear();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(false);
        TextView view = new TextView(getContext());
        view.setText("已经到底啦~");
        recyclerView.setFootEndView(view);

        recyclerView.setCanloadMore(true) ;
        refreshLayout.setEnabled(true);
        recyclerView.setLoadMoreListener(this);

        adapter=new ConsigneeAdapter(this, orders) ;
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                OrderDetail orderDetail=adapter.getOrderDetail(position) ;
                // The detail screen gets the order as a content URI, with rowId added as the last
                // path segment; rowId 42 gives CONTENT_ITEM_URI/42.
                Uri contentUri = Uri.withAppendedPath(OrderTable.CONTENT_ITEM_URI,
                        orderDetail.rowId + "");
                Intent intent = new Intent(SearchOrderListActivity.this,
                        OrderDetails2Activity.class)
                        .putExtra("EXTRA_IS_OPERATIONAL", true);
                intent.setData(contentUri);
                startActivity(intent);
            }
            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void startRefresh() {
        // Shows the spinner by hand, because calling onRefresh in code does not make the layout
        // show it.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The load runs on the main thread 50 ms after the gesture, posted through the refresh
        // layout.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrders(true);
            }
        }, 50);
    }

    @Override
    public void onLoadMore() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrders(false);
            }
        }, 50);
    }

    public void loadOrders(final boolean refresh) {


        // A refresh starts again from the first page; load-more goes on below the last page,
        // from the last-updated time the loader saved with it.
        if (refresh) {
            // Resetting the saved search time to 0 is what makes the loader begin at the first
            // page.
            sHelper.setLastUpdateSearchTime(0);
        }
        // The request runs on the io scheduler and its results come back on the main thread. The
        // subscription is added to mRxManage.
        mRxManage.add(orderRepository.getHelper()
               .loadSearchResults(query,searchType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseOrderList>() {
                    @Override
                    public void onCompleted() {
                        finishLoading(refresh);
                    }

                    @Override
                    public void onStart() {
                        // While one kind of load runs, the other gesture is switched off: a
                        // refresh stops load-more, and a load-more stops pull-to-refresh.
                        if (refresh) {
                            recyclerView.setCanloadMore(false);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner or load-more footer is closed first, so a failed load does
                        // not leave it showing; the toast text comes from the status code that
                        // ExceptionHandler gives.
                        finishLoading(refresh);
                        // 异常处理
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(ResponseOrderList responseOrderList) {
                        handleResponse(responseOrderList);
                    }

                    public void handleResponse(ResponseOrderList responseOrderList) {
                        if (refresh) {
                            refreshLayout.setEnabled(false);
                        }

                        // hasMore decides the next gesture: true allows load-more, and false stops
                        // load-more and turns pull-to-refresh back on.
                        if (responseOrderList.hasMore) {
                            page++;
                            recyclerView.setCanloadMore(true);
                        } else {
                            recyclerView.setCanloadMore(false);
                            refreshLayout.setEnabled(true);
                        }

                        // A refresh does not clear the list, so orders missing from the new page
                        // stay shown; only matching rowIds are replaced.
                        if (responseOrderList.data.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                            mergeOrders(responseOrderList.data);
                            adapter.notifyDataSetChanged();

                        }
                        // Uses the merged list, not the page, so an empty load-more page leaves
                        // earlier results showing.
                        int visibility = orders.size() > 0 ? View.GONE : View.VISIBLE;
                        emptyView.setVisibility(visibility);
                        VdsAgent.onSetViewVisibility(emptyView, visibility);
                    }
                }));

    }

    /**
     * A refresh stops the spinner, and a load-more tells the list its footer load is done.
     */
    private void finishLoading(boolean refresh) {
        if (refresh) {
            refreshLayout.setRefreshing(false);
        } else {
            recyclerView.loadMoreComplete();
        }
    }


    /**
     * Matches by rowId with equals: a match replaces the old entry in place, and an order with no
     * match is added to the end. Existing [A, B] merged with [B', C] gives [A, B', C]. Two new
     * orders with the same rowId that is not yet listed are both added, because addOrders is never
     * searched.
     */
    private void mergeOrders(List<OrderDetail> newOrders) {
        if (newOrders == null || newOrders.size() == 0) {
            return;
        }

        List<OrderDetail> addOrders = new ArrayList<>();
        for (int i = 0; i < newOrders.size(); i++) {
            OrderDetail newOrder = newOrders.get(i);

            int index = -1;
            for (int j = 0; j < orders.size(); j++) {
                if (orders.get(j).rowId.equals(newOrder.rowId)) {
                    index = j;
                    break;
                }
            }

            if (index != -1) {
                orders.set(index, newOrder);
            } else {
                addOrders.add(newOrder);
            }
        }

        if (addOrders.size() > 0) {
            orders.addAll(addOrders);
        }
    }


    /**
     * 收到刷新事件后重新加载本页面
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshSearchEvent r) {
        // Called by EventBus on the main thread, so it starts the load at once instead of posting
        // it; as with any refresh, it restarts from the first page.
        refreshLayout.setRefreshing(true);
        loadOrders(true);
    }
}
