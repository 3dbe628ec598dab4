/*
 * Shows the first page of drivers from a loader request and passes the tapped driver, together
 * with the dispatch data from the intent, to DriverDetailActivity. The drivers list is shared: the
 * adapter displays it and the loader callbacks clear and refill it in place before notifying the
 * adapter. The request asks for the current hub and company, and adds the truck id when the
 * dispatch data has a truck. A loading bar is shown while the request runs and hidden when it
 * finishes or fails to start.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.DriverInfo;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.DriverAdapter;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.model.DispatchData;
import com.galsatec.hub.model.request.DriverListRequest;
import com.galsatec.hub.model.response.DriverListResponse;
import com.galsatec.hub.task.DriverListTask;
import com.galsatec.hub.ui.view.DividerItemDecoration;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the driver for a truck that has none ("EXTRA_DISPATCH_DATA" holds the truck and the
 * orders): lists the hub's drivers, and the chosen one goes with the dispatch data to
 * DriverDetailActivity.
 */
public class DriverListActivity extends BaseActivity {

    /**
     * Id under which the driver loader is registered with requestLoader.
     */
    private static final int LOADER_DRIVERS = 31;
    /**
     * Only page 1 is requested, so at most this many drivers can appear.
     */
    private static final int PAGE_SIZE = 50;

    RecyclerView recyclerView;
    ProgressBar loadingBar;

    private DispatchData dispatchData;
    /**
     * The same instance is handed to the adapter, so it is changed in place and never reassigned.
     */
    private List<DriverInfo> drivers = new ArrayList<>();
    private DriverAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_select_driver);
        recyclerView = findViewById(R.id.recycler_view);
        loadingBar = findViewById(R.id.loading);
        // May be null; chooseDriver then ignores taps.
        dispatchData = (DispatchData) getParcelableExtra("EXTRA_DISPATCH_DATA");

        adapter = new DriverAdapter(drivers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new DriverAdapter.DriverClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tapped row's tag is read as its DriverInfo; the position is not used.
                chooseDriver((DriverInfo) v.getTag());
            }
        });
        loadDrivers();
    }

    /**
     * Copies the truck's plate onto the chosen driver so the detail screen shows a plate even from
     * the driver alone. The driver is stored in the dispatch data the next screen receives.
     */
    private void chooseDriver(DriverInfo driver) {
        if (dispatchData == null) {
            return;
        }
        if (dispatchData.getTruck() != null) {
            driver.truckPlate = dispatchData.getTruck().getTruckPlate();
        }
        dispatchData.setDriver(driver);
        // No handshake extra is added, and this screen is not finished, so back returns to the
        // list.
        startActivity(new Intent(context, DriverDetailActivity.class).putExtra("EXTRA_DISPATCH_DATA", dispatchData));
    }

    /**
     * Shows the bar before requesting. If requestLoader throws IllegalStateException, the bar is
     * hidden and the message is logged, and the list stays as it was.
     */
    private void loadDrivers() {
        loadingBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);
        try {
            requestLoader(LOADER_DRIVERS, new DriverListCallbacks(this));
        } catch (IllegalStateException e) {
            loadingBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
            LogUtil.error2(TAG, e.getMessage());
        }
    }

    /**
     * One page of the hub's drivers; a truck's own drivers only when the truck is known.
     */
    private class DriverListCallbacks extends BaseLoader<DriverListResponse> {
        DriverListCallbacks(Context context) {
            super(context);
        }

        @Override
        public Loader<LoaderResult<DriverListResponse, Exception>> onCreateLoader(int id, Bundle args) {
            // The page and size are fixed, so each load asks for the same first page.
            DriverListRequest request = new DriverListRequest();
            request.setPageNo(1);
            request.setPageSize(PAGE_SIZE);
            // The hub is identified by the current user id.
            request.setHubId(settingStore.getCurrentUserId());
            request.setHubCompanyId(settingStore.getCurrentOwnerCompanyId());
            // Without a known truck, no truck filter is set.
            if (dispatchData != null && dispatchData.getTruck() != null) {
                request.setTruckId(dispatchData.getTruck().getTruckId());
            }
            return new DriverListTask(context, request);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<DriverListResponse, Exception>> loader,
                                   LoaderResult<DriverListResponse, Exception> data) {
            // The bar is hidden on every outcome before the result is examined.
            loadingBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
            // Any exception gets a generic network message and leaves the current list untouched.
            if (data.getException() != null) {
                ToastUtils.show(context, getString(R.string.error_network));
                return;
            }
            DriverListResponse response = data.getResult();
            // A missing result ends silently.
            if (response == null) {
                return;
            }
            if (!response.isSuccess()) {
                ToastUtils.show(context, getString(response.getCodeType().getrId()));
                return;
            }
            // Cleared and refilled in place so the adapter keeps the same list; a null data field
            // leaves the list empty.
            drivers.clear();
            if (response.data != null) {
                drivers.addAll(response.data);
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Nothing is held from the loader, so there is nothing to release.
         */
        @Override
        public void onLoaderReset(Loader<LoaderResult<DriverListResponse, Exception>> loader) {
        }
    }
}
