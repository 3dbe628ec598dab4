/*
 * Base screen that lists one group of orders. The group is described by a parcelable query
 * parameter and a grouping-type ordinal carried in the launching intent. onCreate binds the views,
 * builds the adapter through the overridable createAdapter, and then runs the parameter's
 * content-provider query on a new thread. Each row becomes a CHILD item, and one FOOTER item
 * carrying the count is added at the end. The adapter receives the list on the main thread. Clicks
 * on child rows go to the overridable onChildClick and onChildLongClick hooks, and the default
 * click opens the order detail screen.
 */
package com.galsatec.hub.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.adapter.GroupRecyclerViewAdapter;
import com.galsatec.comm.adapter.ItemType;
import com.galsatec.comm.view.ImageWithTextButton;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.SingleGroupParamter;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.OrderUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SingleGroupOrderList extends BaseActivity {

    protected OrderListAdapter adapter;

    RecyclerView recyclerView;
    ProgressBar progressBar;

    private SingleGroupParamter singleGroupParamter;

    protected String headerValue;
    private GroupingType groupingType;

    /**
     * The grouping type travels as its ordinal and is decoded with values()[...] in onCreate, so
     * groupingType must be non-null here.
     */
    public static Intent newIntent(Context context, GroupingType groupingType, SingleGroupParamter paramter, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("EXTRA_SINGLE_GROUP_PARAMTER", paramter);
        intent.putExtra("EXTRA_GROUP_TYPE", groupingType.ordinal());
        return intent;
    }

    LinearLayout buttonLayout;
    ImageWithTextButton submitButton;
    ImageWithTextButton handshakeButton;
    /**
     * Read from ServiceLocator when the activity object is constructed, not when loadOrdersFromDb
     * runs.
     */
    protected RelationDetails relationDetails = ServiceLocator.getInstance().getRelationDetails();


    protected OrderListAdapter createAdapter() {
        return new OrderListAdapter(this);
    }

    protected void initRecyclerView() {
        // The button row starts hidden. A subclass such as the dispatch list shows it in
        // prepareBatch.
        buttonLayout.setVisibility(View.GONE);
        adapter = createAdapter();
        adapter.setGroupingType(groupingType);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(false);
        // Header and footer rows return false for both clicks, so only CHILD rows reach the
        // overridable hooks.
        adapter.setOnRecyclerItemclickListener(new GroupRecyclerViewAdapter.OnRecyclerItemclickListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                OrderItem orderItem = (OrderItem) adapter.getItem(position);
                if (orderItem.type != ItemType.CHILD) {
                    return false;
                }
                return onChildClick(position);
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                OrderItem orderItem = (OrderItem) adapter.getItem(position);
                if (orderItem.type != ItemType.CHILD) {
                    return false;
                }
                return onChildLongClick(position);
            }
        });
    }

    public boolean onChildClick(int position) {
        openOrderDetail(position);
        return true;
    }

    /**
     * The long press is consumed with no action; subclasses can override it.
     */
    public boolean onChildLongClick(int position) {
        return true;
    }

    public void openOrderDetail(int position) {
        OrderItem orderItem = (OrderItem) adapter.getItem(position);

        // rowId is a Long, and toString on it requires a row id to be present. The id is appended
        // to OrderTable.CONTENT_ITEM_URI to build the single-order URI the detail screen reads.
        Long orderRowId = orderItem.childValue.rowId;
        Uri uri = Uri.withAppendedPath(OrderTable.CONTENT_ITEM_URI, orderRowId.toString());
        Intent intent = new Intent(getActivity(), OrderDetails2Activity.class).putExtra("EXTRA_IS_OPERATIONAL", true);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.loading);
        submitButton = findViewById(R.id.btn_submit);
        handshakeButton = findViewById(R.id.btn_hs);
        buttonLayout = findViewById(R.id.btnView);
        singleGroupParamter = (SingleGroupParamter) getParcelableExtra("EXTRA_SINGLE_GROUP_PARAMTER");
        // This is the reverse of newIntent's ordinal() encoding.
        groupingType = GroupingType.values()[getIntegerExtra("EXTRA_GROUP_TYPE")];
        initRecyclerView();
        // Without the parameter, the title is not set and nothing is loaded, so the list stays
        // empty.
        if (singleGroupParamter != null) {
            headerValue = singleGroupParamter.getHeaderValue();
            setTitle(headerValue);

            loadOrdersFromDb();
        }

    }

    public void loadOrdersFromDb() {
        final String id = relationDetails.getId();
        final String type = relationDetails.type == null ? null : relationDetails.type.name();
        // An empty relation id or type skips the query, so neither updateUi nor onQueryFinished
        // runs.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }

        LogUtil.info2(TAG, "从数据库查询订单");

        querySubscription = Observable.create(new Observable.OnSubscribe<List<OrderItem>>() {
            @Override
            public void call(Subscriber<? super List<OrderItem>> subscriber) {

                Cursor cursor = null;
                try {

                    ContentResolver cr = getContext().getContentResolver();
                    // Every query argument comes from singleGroupParamter, which is also attached
                    // to each item.
                    cursor = cr.query(singleGroupParamter.getUri(), singleGroupParamter.getProjection(), singleGroupParamter.getSelection(), singleGroupParamter.getSelectionArgs(), singleGroupParamter.getSortOrder());
                    if (cursor != null) {
                        List<OrderItem> orders = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            OrderDetail order = OrderUtils.readOrderDetail(cursor);
                            OrderItem item = new OrderItem();
                            item.type = ItemType.CHILD;
                            item.queryParamter = singleGroupParamter;
                            item.childValue = order;
                            orders.add(item);
                        }

                        //增加尾部
                        OrderItem footer = new OrderItem();
                        // totalCount counts only the child rows. For example, 12 rows give 13
                        // items and a footer saying 12. It is written on the background thread.
                        footer.type = ItemType.FOOTER;
                        footer.queryParamter = singleGroupParamter;
                        totalCount = orders.size();
                        LogUtil.info2(TAG, "totalCount is " + totalCount);
                        footer.footerVaule = getString(R.string.order_count, totalCount);
                        orders.add(footer);
                        subscriber.onNext(orders);
                    } else {
                        subscriber.onCompleted();
                    }


                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // This also fires after onError or the else-branch onCompleted. RxJava 1's
                    // subscribe wraps the subscriber in a SafeSubscriber that ignores terminal
                    // calls after the first one, so onQueryFinished runs once after a normal load
                    // and not after an error.
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<OrderItem>>() {
                    @Override
                    public void onCompleted() {
                        onQueryFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the list is not updated and onQueryFinished is
                        // not called.
                        LogUtil.error3(TAG, "queryOrdersFromDB", e);
                    }

                    @Override
                    public void onNext(List<OrderItem> list) {
                        updateUi(list);
                    }

                    public void updateUi(List<OrderItem> list) {
                        LogUtil.info2(TAG, "从数据库查询订单完成，更新UI");
                        // Replaces the whole adapter contents, footer included, on the main
                        // thread.
                        adapter.setAllData(list);
                    }
                });
    }


    private Subscription querySubscription;
    /**
     * 查询完成后的回调
     */
    protected void onQueryFinished() {

    }

    /**
     * Stays 0 until a query with a non-null cursor has run.
     */
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
