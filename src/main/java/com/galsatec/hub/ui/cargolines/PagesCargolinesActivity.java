/*
 * Loads the order's cargo lines from the server one page at a time, makes each page a tab, and
 * lets a tapped line's quantities be recorded on the line's item. onCreate checks the extras,
 * builds the adapter over shownItems and calls loadPage(1). Each onPage turns the lines into items
 * through itemFor, adds a tab and requests the next page while the server reports more. Selecting
 * a tab copies that page into shownItems. Items are looked up in, and new ones appended to, the
 * list of CargoLinesHolder, so edits made here land on the objects the cargo tab holds; finish
 * then posts UpdateCargolineEvent.
 */
package com.galsatec.hub.ui.cargolines;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galsatec.comm.bean.AppType;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.ui.orderdetail.EditCargoExDialog;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.utils.UnitTypeUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderLineAdapter2;
import com.galsatec.hub.adapter.OrderLineAdapter2.TypedItem;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.cargo.OrderLineExItem;
import com.galsatec.hub.model.event.UpdateCargolineEvent;
import com.galsatec.hub.model.response.CargoInfo;
import com.galsatec.hub.model.response.CargoResponse;
import com.galsatec.hub.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All cargo lines of the order in "EXTRA_ORDER", one tab per page the server sends. The lines the
 * cargo tab holds (CargoLinesHolder) are shown as they are there; in "EXTRA_SELECT_MODE" a line
 * can be tapped to record its quantities, and on leaving the cargo tab takes the edits over
 * (UpdateCargolineEvent). Without select mode only a picked quantity can be changed, on lines
 * that allow one.
 */
public class PagesCargolinesActivity extends BaseActivity {

    /**
     * Package-visible rather than private because PagesCargolinesActivityInjector writes this
     * field directly.
     */
    @Inject
    ApiService apiService;

    TabLayout tabLayout;
    RecyclerView recyclerView;
    OrderLineAdapter2 adapter;

    /**
     * The same list the cargo tab holds: itemFor both searches it and appends to it.
     */
    private final CargoLinesHolder cargoLinesHolder = CargoLinesHolder.getInstance();
    /**
     * One list per loaded page, in the order the responses arrive, so tab position i always shows
     * pages.get(i).
     */
    private final List<List<TypedItem>> pages = new ArrayList<>();
    /**
     * The list handed to the adapter; showPage refills it in place and never replaces it.
     */
    private final List<TypedItem> shownItems = new ArrayList<>();
    private OrderDetail orderDetail;
    private boolean selectMode;
    /**
     * One dialog for every edit; editLine replaces its update caller on each tap.
     */
    private EditCargoExDialog editDialog;

    public static void start(Context context, OrderDetail orderDetail, boolean selectMode) {
        context.startActivity(new Intent(context, PagesCargolinesActivity.class)
                .putExtra("EXTRA_ORDER", orderDetail)
                .putExtra("EXTRA_SELECT_MODE", selectMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pages_cargolines);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.view_all_cargo_no_count);
        // Injection has to come before loadPage, which uses apiService.
        getActivityComponent().inject(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        orderDetail = (OrderDetail) getParcelableExtra("EXTRA_ORDER");
        selectMode = getBooleanExtra("EXTRA_SELECT_MODE");
        // Without an order id no page can be requested, so the screen closes; the overridden
        // finish still posts UpdateCargolineEvent on this path.
        if (orderDetail == null || StringUtils.isBlank(orderDetail.id)) {
            finish();
            return;
        }

        // Empty until the first tab is added and selected.
        adapter = new OrderLineAdapter2(shownItems);
        adapter.setOrderDetail(orderDetail);
        adapter.setSelectMode(selectMode);
        adapter.setDiscrepancyMode(true);
        adapter.setActionListener(new OrderLineAdapter2.ItemActionListener() {
            @Override
            public void onItemClick(View view, int position, boolean additive) {
                // position indexes shownItems, the page on screen; additive is not used.
                editLine(position);
            }

            @Override
            public void onSelectChanged(boolean mode) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        editDialog = new EditCargoExDialog(getContext(), AppType.MOBILE, null);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are added in the same order pages are appended, so the tab position is the
                // page index.
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Page numbers start at 1; every further page is requested from onPage.
        loadPage(1);
    }

    private void showPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return;
        }
        shownItems.clear();
        shownItems.addAll(pages.get(index));
        adapter.notifyDataSetChanged();
        // Each page starts at its top line rather than keeping the previous page's scroll.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Pages are asked for one after the other until the server has no more; each becomes a tab.
     */
    private void loadPage(int pageNo) {
        // A role of "hub" requests the "order" path segment and any other role "orders"; the role
        // is also passed as its own argument.
        String role = sHelper.getRelationDetails().getApiTag();
        mRxManage.add(apiService.getOrderLines(StringUtils.equals(role, "hub") ? "order" : "orders",
                role, orderDetail.id, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CargoResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown again for every page of the chain; only an error, a failed
                        // response or the last page dismisses it.
                        getProgressDialog().show();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getProgressDialog().dismiss();
                        // The error is turned into a status code whose string resource is shown;
                        // tabs of pages already loaded stay.
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(CargoResponse response) {
                        onPage(response);
                    }
                }));
    }

    private void onPage(CargoResponse response) {
        // A failed response ends the chain; earlier pages remain as tabs.
        if (!response.isSuccess() || response.data == null) {
            getProgressDialog().dismiss();
            ToastUtils.show(getContext(), response.getCodeMsgRid());
            return;
        }
        CargoInfo cargoInfo = response.data;
        List<TypedItem> page = new ArrayList<>();
        // A page with no lines still becomes an empty tab.
        if (cargoInfo.getOrderLines() != null) {
            for (OrderLineDetails line : cargoInfo.getOrderLines()) {
                page.add(itemFor(line));
            }
        }
        pages.add(page);
        // Tabs are titled 1, 2, 3…; only the first is added as selected, which fires onTabSelected
        // and shows page 0, which is why the tab listener is registered before loadPage.
        tabLayout.addTab(tabLayout.newTab().setText(String.valueOf(pages.size())), pages.size() == 1);
        if (cargoInfo.isHasMore()) {
            // The next number comes from the server's pageNo, e.g. pageNo 2 with hasMore requests
            // page 3.
            loadPage(cargoInfo.getPageNo() + 1);
        } else {
            getProgressDialog().dismiss();
        }
    }

    /**
     * The cargo tab's item for the line when it holds one, so its edits show and stay shared;
     * otherwise a new item, which joins the holder.
     */
    private TypedItem itemFor(OrderLineDetails line) {
        // Linear search per line; only OrderLineDiscrepancyDetail items are compared, by order
        // line id, and the first match wins.
        for (TypedItem item : cargoLinesHolder.getItems()) {
            if (item instanceof OrderLineDiscrepancyDetail
                    && StringUtils.equals(((OrderLineDiscrepancyDetail) item).getOrderLineId(), line.getId())) {
                return item;
            }
        }
        // totalQuantity set here is what applyQuantities compares a picked quantity against.
        OrderLineExItem item = new OrderLineExItem();
        item.setTotalQuantity(line.getQuantity());
        item.setOrderLineIndex(line.getSequence());
        item.setOrderLineId(line.getId());
        item.setCargoCode(line.getProductCode());
        item.setCargoName(line.getProductName());
        // The unit text depends on both the quantity and the unit type.
        item.setCargoUnit(UnitTypeUtils.getUnitText(line.getQuantity(), line.getUnitType(), getContext()));
        // Both flags come from the order, so every new line gets the same ones.
        item.setCanRejection(orderDetail.canRejection());
        item.setCanPicked(orderDetail.isReportPickedQuantity(true));
        item.setCustomFieldDetails(line.getCustomFields());
        item.setRemarks(line.getRemarks());
        // Appended so the cargo tab gets the line and a later lookup for the same id returns this
        // item instead of building another.
        cargoLinesHolder.getItems().add(item);
        return item;
    }

    private void editLine(int position) {
        if (position < 0 || position >= shownItems.size()) {
            return;
        }
        final OrderLineDiscrepancyDetail item = (OrderLineDiscrepancyDetail) shownItems.get(position);
        OrderLineDiscrepancyDetail shown;
        // In select mode the shared item itself is edited, with its rejection flag refreshed from
        // the order first.
        if (selectMode) {
            item.setCanRejection(orderDetail.canRejection());
            shown = item;
        } else {
            // Lines that do not allow a picked quantity ignore taps.
            if (!item.getCanPicked()) {
                return;
            }
            // A copy that allows only the picked quantity; the item keeps its own flags.
            shown = item.clone();
            shown.setCanDamage(false);
            shown.setCanShortage(false);
            shown.setCanRejection(false);
        }
        // The caller writes to item, the shared object, so the quantities reach the holder even
        // when a clone was shown.
        editDialog.setUpdateCaller(new EditCargoExDialog.UpdateCaller() {
            @Override
            public void update(int pickedQuantity, int damageQuantity, int shortageQuantity, int rejectQuantity) {
                applyQuantities(item, pickedQuantity, damageQuantity, shortageQuantity, rejectQuantity);
                // The whole list is redrawn because only the item's fields changed, not the list.
                adapter.notifyDataSetChanged();
            }
        });
        editDialog.update(shown);
    }

    /**
     * Stored as the cargo tab stores them: an unchanged pick and quantities of 0 are left unset.
     */
    private void applyQuantities(OrderLineDiscrepancyDetail detail, int qPicked, int qDamaged,
            int qShort, int qRejected) {
        // With a total of 10: a pick of 10 or of -1 is stored as null, a pick of 7 as 7.
        detail.setPickedQuantity(qPicked >= 0 && qPicked != detail.getTotalQuantity() ? qPicked : null);
        // Zero or negative quantities become null rather than 0.
        detail.setDamageQuantity(qDamaged > 0 ? qDamaged : null);
        detail.setShortageQuantity(qShort > 0 ? qShort : null);
        detail.setRejectQuantity(qRejected > 0 ? qRejected : null);
    }

    /**
     * Runs on every close, so the cargo tab is told even when nothing was edited.
     */
    @Override
    public void finish() {
        // The cargo tab takes over the lines edited here.
        EventBus.getDefault().post(new UpdateCargolineEvent());
        super.finish();
    }
}
