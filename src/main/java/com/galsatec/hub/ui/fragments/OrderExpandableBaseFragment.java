/*
 * Shows the current relation's orders as an expandable list of groups, loaded through a cursor
 * loader and refreshed by swipe gestures and event-bus events. onCreate caches the loader manager,
 * relation details and content resolver. onViewCreated configures the swipe layout and binds the
 * adapter. onActivityCreated triggers loadOrders, which starts loader 7 with a fresh
 * CursorLoaderCallback. That callback queries the order table filtered by relation id plus
 * extraSelection, with a group column picked from the subclass's GroupingType. The subclass's
 * buildGroups turns the resulting cursor into groups, which are pushed into the adapter and fully
 * expanded, and the empty view is toggled.
 */
package com.galsatec.hub.ui.fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galsatec.comm.view.swipetoloadlayout.OnLoadMoreListener;
import com.galsatec.comm.view.swipetoloadlayout.OnRefreshListener;
import com.galsatec.comm.view.swipetoloadlayout.SwipeToLoadLayout;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.grouped.GroupedOrderAdapter;
import com.galsatec.hub.adapter.OrderGroupAdapter;
import com.galsatec.hub.common.refresh.RefreshHelper.RefreshMode;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.OrderLoadHelper;
import com.galsatec.hub.model.GroupItem;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.event.RefreshListEvent;
import com.galsatec.hub.model.event.RefreshOrderListEvent;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public abstract class OrderExpandableBaseFragment extends BaseFragment
        implements OnLoadMoreListener, OnRefreshListener {

    protected RelationDetails relationDetails;

    protected OrderGroupAdapter adapter;
    protected SimpleDateFormat dateFormat;

    @Bind(R.id.swipe_target)
    public ExpandableListView eListView;

    @Bind(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeToLoadLayout;

    @Bind(R.id.iv_empty_view)
    public View ivEmptyView;

    /**
     * Subclasses set this fragment of SQL; it is appended after "AND" in the loader's where
     * clause.
     */
    protected String extraSelection = null;
    /**
     * Passed as the CursorLoader sort order, so the newest orders by create_date come first.
     */
    protected String sortOrder = "create_date DESC ";
    protected String numberSortOrder = "order_num DESC ";

    protected OrderLoadHelper loadHelper;

    private LoaderManager loaderManager;
    protected ContentResolver contentResolver;
    /**
     * Set on the first onResume so the automatic refresh runs only once per fragment instance.
     */
    private boolean hasStarted = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept for onDestroy; loadOrders looks up the manager again on each call.
        loaderManager = getLoaderManager();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        relationDetails = appPreferences.getRelationDetails();
        contentResolver = getContext().getContentResolver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orderlist, container, false);
        ButterKnife.bind(this, view);
        // The root view gets an elevation of 50 pixels.
        ViewCompat.setElevation(view, 50);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeToLoadLayout.setRefreshCompleteDelayDuration(1000);
        swipeToLoadLayout.setDebug(true);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Load-more is off unless a subclass overrides supportsLoadMore, and the listener is
        // registered only in that case.
        swipeToLoadLayout.setLoadMoreEnabled(supportsLoadMore());

        if (supportsLoadMore()) {
            swipeToLoadLayout.setOnLoadMoreListener(this);
        }

        // Created before initListView so the helper exists before any list interaction.
        loadHelper = new OrderLoadHelper(getActivity());
        initListView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the adapter, list and empty view that handleCursor touches
        // already exist.
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume starts a refresh. Later resumes only notify the swipe layout through
        // onReseme.
        if (!hasStarted) {
            hasStarted = true;
            startRefresh();
        }
        else{
            swipeToLoadLayout.onReseme();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initListView() {
        // Must run before the listeners below, since they read adapter on every click.
        adapter = createAdapter();
        eListView.setDivider(null);
        eListView.setAdapter(adapter);

        // Group clicks are consumed so groups cannot be collapsed
        eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });

        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
                OrderDetail order = adapter.getOrder(groupPosition, childPosition);
                // The detail screen receives an item URI built from the order's row id. For
                // example, rowId 42 gives CONTENT_ITEM_URI/42.
                Uri contentUri = Uri.withAppendedPath(OrderTable.CONTENT_ITEM_URI, order.rowId + "");
                // In select mode a child tap opens nothing, but it is still reported as handled.
                if (!adapter.isSelectMode()) {
                    Intent intent = new Intent(getActivity(), OrderDetails2Activity.class)
                            .putExtra("EXTRA_IS_OPERATIONAL", true);
                    intent.setData(contentUri);
                    startActivity(intent);
                }
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });

        eListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the flat list position into a packed group/child position.
                long pos = eListView.getExpandableListPosition(position);
                int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                int childPosition = ExpandableListView.getPackedPositionChild(pos);

                // Group header rows unpack to child -1, which equals INVALID_POSITION. Returning
                // false leaves their long press unhandled.
                if (childPosition == AdapterView.INVALID_POSITION) {
                    return false;
                }

                // The cast requires the adapter's getGroups to return an ArrayList.
                ArrayList<GroupItem> groupItems = (ArrayList<GroupItem>) adapter.getGroups();
                OrderDetail order = adapter.getOrder(groupPosition, childPosition);

                return handleLongClick(groupItems, order);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(RefreshOrderListEvent event) {
        startRefresh();
    }

    @Subscribe
    public void onEventMainThread(RefreshListEvent event) {
        loadOrders();
    }

    public void startRefresh() {
        // The change is posted to the view's message queue so it runs on the UI thread after
        // pending work. The isRefreshing check avoids setting the state twice.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!swipeToLoadLayout.isRefreshing())
                    swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    public RefreshMode refreshMode = RefreshMode.PULL_TO_REFRESH;
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Called once from initListView; subclasses may override it to supply another
     * OrderGroupAdapter.
     */
    public OrderGroupAdapter createAdapter() {
        OrderGroupAdapter adapter = new GroupedOrderAdapter(getContext());
        return adapter;
    }

    public abstract GroupingType getGroupingType();

    /**
     * By default a long press on an order is not consumed.
     */
    public boolean handleLongClick(ArrayList<GroupItem> groupItems, OrderDetail orderDetail) {
        return false;
    }

    public boolean supportsLoadMore() {
        return false;
    }
    /**
     * Nothing is loaded when the relation id or the role name is empty.
     */
    public void loadOrders() {
        String relationId = relationDetails.getId();
        String role = relationDetails.type.name();

        if (TextUtils.isEmpty(relationId) || TextUtils.isEmpty(role)) {
            return;
        }

        try {
            LoaderManager loaderManager = getLoaderManager();
            // Loader id 7 is the only loader this method starts.
            Loader loader = loaderManager.getLoader(7);
            CursorLoaderCallback callback = new CursorLoaderCallback(relationId);
            // initLoader is used when no loader exists yet. Otherwise restartLoader discards the
            // old one, so the new callback's relation id, extraSelection and group column take
            // effect.
            if (loader == null) {
                loaderManager.initLoader(7, null, callback);
            } else {
                loaderManager.restartLoader(7, null, callback);
            }

        } catch (IllegalStateException ise) {
            LogUtil.error(tag, ise.getMessage());
        }
    }


    protected class CursorLoaderCallback implements LoaderManager.LoaderCallbacks {
        public String relationId;
        /**
         * Holds the where clause built in onCreateLoader, so buildGroups receives the same filter
         * as the query that produced the cursor.
         */
        private String lastSelection = null;
        private String groupColumn;

        public CursorLoaderCallback(String relationId) {
            this.relationId = relationId;
            // The grouping column is fixed when the callback is built, so a changed GroupingType
            // only applies on the next loadOrders call.
            this.groupColumn = getGroupColumn();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleCursor(loader, (Cursor) data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            LogUtil.log(tag, "CursorLoaderCallback onCreateLoader");
            Uri inpuri = OrderTable.CONTENT_URI;
            // The group column travels to the content provider as a "group" query parameter and is
            // also the second projected column. For SHIP_TO, the URI becomes
            // CONTENT_URI?group=delivery_company with the projection {"_id", "delivery_company"}.
            Uri uri = inpuri.buildUpon().appendQueryParameter("group",
                    groupColumn).build();
            StringBuilder whereBuilder = new StringBuilder();
            // For relation id R1 this yields "relation_id='R1' AND  " followed by extraSelection.
            whereBuilder.append("relation_id='" + relationId + "'")
                    .append(" AND  ")
                    .append(extraSelection);
            lastSelection = whereBuilder.toString();
            return new CursorLoader(getActivity(), uri,
                    new String[]{"_id", groupColumn},
                    whereBuilder.toString(), null, sortOrder);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            LogUtil.log(tag, "CursorLoaderCallback onLoaderReset");
        }

        public void handleCursor(Loader<Cursor> loader, Cursor data) {
            // A null cursor leaves the adapter and the empty view unchanged.
            if (data != null) {
                try {
                    // Watching the table's base URI makes the loader reload whenever the provider
                    // reports a change under it.
                    data.setNotificationUri(getActivity().getContentResolver(), OrderTable.CONTENT_URI);
                    LogUtil.log(tag, "CursorLoaderCallback onLoadFinished, change old adapter ");

                    List<GroupItem> groupItems = buildGroups(lastSelection, data);
                    adapter.setGroupColumn(groupColumn);
                    adapter.setGroups(groupItems);

                    // Every group is expanded after each load. Only collapsed groups are expanded,
                    // which avoids redundant calls.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (!eListView.isGroupExpanded(i))
                            eListView.expandGroup(i);
                    }

                    // The empty view is shown only when buildGroups returns no groups. The
                    // visibility checks skip setting an unchanged state.
                    if (groupItems.size() == 0) {
                        if (ivEmptyView.getVisibility() != View.VISIBLE) {
                            ivEmptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ivEmptyView.getVisibility() != View.GONE) {
                            ivEmptyView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error(tag, e.getMessage());
                }
            }
        }

    }

    /**
     * Maps the subclass's grouping type to the order-table column used for grouping. Any type not
     * listed falls back to pick_addr.
     */
    protected String getGroupColumn() {
        String result;
        GroupingType type = getGroupingType();
        switch (type) {
            case SHIP_FROM:
                result = "pick_company";
                break;
            case SHIP_TO:
                result = "delivery_company";
                break;
            case SLA_PICKUP_TIME:
                result = "pick_sla";
                break;
            case SLA_DELIVERY_TIME:
                result = "delivery_sla";
                break;
            case TRUCK_AND_DRIVER:
                result = "driver_plate_name";
                break;
            case ACTUAL_PICKUP_TIME:
                result = "pick_actual";
                break;
            case ACTUAL_DELIVERY_TIME:
                result = "delivery_actual";
                break;
            default:
                result = "pick_addr";
                break;
        }
        return result;
    }

    /**
     * Subclasses turn the loaded cursor into group items. The first argument is the where clause
     * used for that load, not a builder.
     */
    public abstract List<GroupItem> buildGroups(String whereBuilder, Cursor data);

    /**
     * Destroys loaders 6 and 23 through the manager cached in onCreate, before the superclass
     * teardown.
     */
    @Override
    public void onDestroy() {
        loaderManager.destroyLoader(6);
        loaderManager.destroyLoader(23);
        super.onDestroy();
    }
}
