/*
 * Lists trucks page by page so that one or more orders can be dispatched; the order ids and
 * numbers arrive as string-list intent extras. onCreate wires the views, then loadTrucks asks the
 * base activity's loader mechanism (loader id 30) to run SearchTruckCallbacks. Those callbacks
 * build a SearchTruckRequest from currentPage and append each returned page to the trucks list
 * behind the adapter. Pulling up the list triggers onLoadMore, which repeats the same load for the
 * next page. Tapping a truck, or scanning a driver invitation, ends in dispatchTruck, which opens
 * the driver list or the driver detail screen with a DispatchData.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.DriverInfo;
import com.galsatec.comm.scan.ScanManager;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.swipetoloadlayout.OnLoadMoreListener;
import com.galsatec.comm.view.swipetoloadlayout.SwipeToLoadLayout;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.TruckListAdapter;
import com.galsatec.hub.task.SearchTruckTask;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.model.DispatchData;
import com.galsatec.hub.model.DriverInvitation;
import com.galsatec.hub.model.Truck;
import com.galsatec.hub.model.request.SearchTruckRequest;
import com.galsatec.hub.model.response.SearchTruckResponse;
import com.galsatec.hub.ui.scan.ScanCodeActivity;
import com.galsatec.hub.ui.view.DividerItemDecoration;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.OrderUtils;

import java.util.ArrayList;
import java.util.List;

public class TruckListActivity extends BaseActivity implements OnLoadMoreListener {
    RecyclerView recyclerView;
    ProgressBar loadingBar;
    SwipeToLoadLayout swipeLayout;
    EditText searchInput;
    ImageView scannerButton;

    //Order ids to be dispatched.
    private List<String> orderIds;
    //Order numbers to be dispatched.
    private List<String> orderNumbers;

    private List<Truck> trucks = new ArrayList<>();

    private TruckListAdapter adapter;
    private SearchTruckCallbacks loaderCallbacks;

    /**
     * pageSize is sent with every request. startPage is the first page asked for. currentPage
     * stays 0 until a non-empty page arrives, then holds the page number the server reported.
     */
    private int pageSize = 50;
    private int startPage = 1;
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_list);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        searchInput = (EditText) findViewById(R.id.edt_input);
        scannerButton = (ImageView) findViewById(R.id.iv_scanner);
        orderIds = getStringArrayListExtra("EXTRA_ORDER_IDS");
        orderNumbers = getStringArrayListExtra("EXTRA_ORDER_NUMBERS");
        setTitle(R.string.title_dispatch_truck);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The callbacks must exist before loadTrucks passes them to requestLoader, so this line
        // comes before setupList and loadTrucks.
        loaderCallbacks = new SearchTruckCallbacks(this);
        setupList();
        loadTrucks();
        setupScanner();
    }

    /**
     * Wraps a single order id and number in one-element ArrayLists, so the activity reads the same
     * extras it uses for multi-order dispatch. The casts hold because both lists are created as
     * ArrayList.
     */
    public static void start(Context context, String id, String number) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        List<String> numbers = new ArrayList<>();
        numbers.add(number);
        Intent intent = new Intent(context, TruckListActivity.class)
                .putStringArrayListExtra("EXTRA_ORDER_IDS", (ArrayList<String>) ids)
                .putStringArrayListExtra("EXTRA_ORDER_NUMBERS", (ArrayList<String>) numbers);
        context.startActivity(intent);
    }

    private void setupScanner() {
        scannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                com.google.zxing.integration.android.IntentIntegrator integrator = ScanManager.getInstance(getActivity());
                integrator.setCaptureActivity(ScanCodeActivity.class);
                integrator.addExtra("EXTRA_IS_DISPATCH", true);
                // Request code 13 must match the check in onActivityResult, or the scanned
                // invitation is ignored.
                integrator.setRequestCode(13);
                integrator.initiateScan();
            }
        });
    }

    private void setupList() {
        // Only load-more is enabled, with no pull-to-refresh, so the list only grows while the
        // screen is open.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnLoadMoreListener(this);

        adapter = new TruckListAdapter(trucks);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);  // set LayoutManager to RecyclerView
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter.setOnItemClickListener(new TruckListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The truck is taken from the clicked view's tag, not from position, so the
                // adapter has to tag each item view with its Truck.
                Truck truck = (Truck) view.getTag();
                dispatchTruck(truck);
            }
        });
    }

    /**
     * A truck without a driver id sends the user to DriverListActivity to pick a driver. Otherwise
     * a DriverInfo is built from the truck's driver fields and DriverDetailActivity opens
     * directly. Both screens get the same order ids, order numbers and truck.
     */
    private void dispatchTruck(Truck truck) {
        DispatchData dispatchData = new DispatchData();
        // The driver is explicitly null so that the no-driver branch passes a DispatchData with no
        // driver.
        dispatchData.setDriver(null);
        dispatchData.setOrderIds(orderIds);
        dispatchData.setOrderNumbers(orderNumbers);
        dispatchData.setTruck(truck);

        if (truck.getDriverId() == null) {
            startActivity(new Intent(context, DriverListActivity.class).putExtra("EXTRA_DISPATCH_DATA", dispatchData));
        } else {
            DriverInfo driverInfo = new DriverInfo();
            driverInfo.id = truck.getDriverId();
            driverInfo.name = truck.getDriverName();
            driverInfo.mobile = truck.getDriverMobile();
            driverInfo.truckPlate = truck.getTruckPlate();
            dispatchData.setDriver(driverInfo);

            startActivity(
                    new Intent(context, DriverDetailActivity.class).putExtra("EXTRA_DISPATCH_DATA", dispatchData));
        }
    }

    private void loadTrucks() {
        loadingBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);

        // If requestLoader throws IllegalStateException, the spinner is hidden again and the
        // message logged, leaving the current list as it was.
        try {
            requestLoader(30, loaderCallbacks);
        } catch (IllegalStateException e) {
            loadingBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
            LogUtil.error2(TAG, e.getMessage());
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Turns on the load-more indicator only when it is not already showing; onLoadFinished
        // turns it off.
        if (!swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(true);
        }
        loadTrucks();
    }


    private class SearchTruckCallbacks extends BaseLoader<SearchTruckResponse> {
        public SearchTruckCallbacks(Context context) {
            super(context);
        }

        @Override
        public Loader<LoaderResult<SearchTruckResponse, Exception>> onCreateLoader(int id, Bundle args) {
            SearchTruckRequest input = new SearchTruckRequest();
            // With currentPage 0 the request asks for startPage (1); after page 3 has arrived it
            // asks for 4. An empty page does not move currentPage, so the next load-more asks for
            // the same page again.
            input.setPageNo(currentPage == 0 ? startPage : (currentPage + 1));
            input.setPageSize(pageSize);
            input.setHubId(settingStore.getCurrentUserId());
            input.setHubCompanyId(sHelper.getCurrentOwnerCompanyId());
            // The orders being dispatched are sent as one comma-joined string of their ids.
            input.setOrders(OrderUtils.joinWithComma(orderIds));
            return new SearchTruckTask(context, input);
        }


        @Override
        public void onLoadFinished(Loader<LoaderResult<SearchTruckResponse, Exception>> loader, LoaderResult<SearchTruckResponse, Exception> data) {
            // The spinner and the load-more indicator are cleared before any result check, so
            // every outcome, errors included, ends the loading state.
            loadingBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
            if (swipeLayout.isLoadingMore()) {
                swipeLayout.setLoadingMore(false);
            }

            Exception error = data.getException();
            // Checks run in order: an exception shows a network-error toast, a null result returns
            // silently, and an unsuccessful result shows the string resource named by its code
            // type. Each case leaves the list unchanged.
            if (error != null) {
                ToastUtils.show(context, getString(R.string.error_network));
                return;
            }

            if (data.getResult() == null) {
                return;
            }

            if (!data.getResult().isSuccess()) {
                ToastUtils.show(context, getString(data.getResult().getCodeType().getrId()));
                return;
            }

            SearchTruckResponse truckResponse = data.getResult();
            // currentPage is copied from the server's page number rather than incremented locally,
            // and only when the page holds trucks.
            if (truckResponse.data == null || truckResponse.data.size() == 0) {
                //Do Nothing
            } else {
                currentPage = data.getResult().getPageNo();
            }

            // Pages are appended, never replaced. trucks is the same list the adapter was built
            // with, so notifyDataSetChanged is enough to show them.
            if (truckResponse.data != null) {
                trucks.addAll(truckResponse.data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanned invitation becomes a synthetic Truck carrying the invitation's driver and
        // truck fields. With a non-null driver id it goes straight to the driver-detail branch of
        // dispatchTruck.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            DriverInvitation invitation = data.getParcelableExtra("EXTRA_INVITATION");
            Truck truck = new Truck();
            truck.setDriverName(invitation.getDriverName());
            truck.setDriverId(invitation.getDriverId());
            truck.setTruckPlate(invitation.getTruckPlate());
            truck.setTruckId(invitation.getTruckId());
            truck.setDriverMobile(invitation.getMobile());
            dispatchTruck(truck);
        }
    };
}
