/*
 * Lists one driver's orders under group header rows and lets the user check up to 200 of them. It
 * then submits the checked ones as a pickup check-in or as a quick delivery handshake, chosen by
 * the mode in the launching intent. onCreate injects dependencies and runs init, which reads the
 * mode, sets up the submit button and adapter, and starts an RxJava load. The load queries
 * dbManager on a new thread and appends header-plus-child row lists to the adapter on the main
 * thread. pickedCount is shared by every load pass and is the total shown beside the checked count
 * in the title. Submission reads the adapter's checked selection, calls the repository and reports
 * the counts in a toast.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.adapter.ItemType;
import com.galsatec.comm.bean.DriverInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderBatchOperationResult;
import com.galsatec.comm.tools.ViewUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.listener.OnCheckOrderListener;
import com.galsatec.hub.model.GroupSelection;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.OrderToken;
import com.galsatec.hub.model.event.OnBackgroundRefreshOrderListEvent;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.event.SearchRatingDriverByOrdersEvent;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.orders.ShipperGroupHeaderItem;
import com.galsatec.hub.model.request.CheckInRequest;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.CheckInResponse;
import com.galsatec.hub.model.response.UpdateMilestone;
import com.galsatec.hub.util.DateFormats;
import com.galsatec.hub.util.OrderUtils;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BatchCheckInActivity extends SingleGroupOrderList {
    /**
     * Mode values stored under EXTRA_MODE; init, setupBottomBar and the count-limit listener
     * switch on them, and a value other than these two matches no case in any of the three
     * switches.
     */
    private static final int MODE_SHIP_FROM_PICKUP = 0;
    private static final int MODE_SHIP_TO_DELIVERY = 1;

    /**
     * Intent keys; the pickup launcher fills mobile and plate, the delivery launcher fills only
     * the driver id, so each mode sets only its own driver fields.
     */
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_DRIVER_MOBILE = "EXTRA_DRIVER_MOBILE";
    private static final String EXTRA_TRUCK_PLATE = "EXTRA_TRUCK_PLATE";
    private static final String EXTRA_DRIVER_ID = "EXTRA_DRIVER_ID";
    private String driverMobile;
    private String truckPlate;
    private String driverId;
    private int mode;
    /**
     * Number of matched orders added across every group built so far; it is never reset and is the
     * total in the title.
     */
    private int pickedCount;

    /**
     * Latest load pipeline, kept so onDestroy can unsubscribe it; the submit calls are not stored
     * here.
     */
    private Subscription subscription;
    @Inject
    protected HubRepository orderRepository;
    /**
     * Set from the matching driver while pickup groups are built, where the last match wins, and
     * sent with the check-in request; it stays null if nothing matched.
     */
    private String driverName;

    /**
     * Set in onDestroy; the pickup builder checks it and returns null instead of querying for a
     * destroyed activity.
     */
    private boolean destroyed;

    /**
     * Pickup-mode submit action, attached by setupBottomBar.
     */
    View.OnClickListener pickupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            checkInOrders();
        }
    };

    /**
     * Delivery-mode submit action, attached by setupBottomBar.
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            submitHandshake();
        }
    };
    /**
     * Bound to the main looper so the delayed post after a handshake runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before init so orderRepository is set by the time a submit
        // button is pressed.
        getActivityComponent().inject(this);
        init();
    }

    // pickup check-in mode
    public static void startByDriverAndTruck(Context context, String driverMobile, String truckPlate) {
        // The pickup load later picks a driver only when both this mobile and this plate match.
        context.startActivity(new Intent(context, BatchCheckInActivity.class)
                .putExtra(EXTRA_DRIVER_MOBILE, driverMobile)
                .putExtra(EXTRA_TRUCK_PLATE, truckPlate)
                .putExtra(EXTRA_MODE, MODE_SHIP_FROM_PICKUP)
        );
    }

    // delivery confirmation mode
    public static void startByDriverId(Context context, String driverId) {
        // The delivery loads match drivers by this id alone.
        context.startActivity(new Intent(context, BatchCheckInActivity.class)
                .putExtra(EXTRA_DRIVER_ID, driverId)
                .putExtra(EXTRA_MODE, MODE_SHIP_TO_DELIVERY)
        );
    }

    private void init() {
        // Runs before any order is loaded, while pickedCount is still 0.
        refreshTitle();
        // mode must be read before setupBottomBar, which picks the button text and listener from
        // it.
        mode = getIntegerExtra(EXTRA_MODE);
        setupBottomBar();

        // These fields must be set before the load below starts, because the background filters
        // read them.
        driverMobile = getStringExtra(EXTRA_DRIVER_MOBILE);
        truckPlate = getStringExtra(EXTRA_TRUCK_PLATE);
        driverId = getStringExtra(EXTRA_DRIVER_ID);

        adapter.setCheckMode(true);
        // At most 200 orders can be checked; the listener below shows the limit message for the
        // current mode.
        adapter.setMaxChecked(200);
        adapter.setAllowNonBatchCheck(true);
        adapter.setCheckListener(new OnCheckOrderListener() {
            @Override
            public void notifyCheckedCountMTLimit() {
                switch (mode) {
                    case MODE_SHIP_FROM_PICKUP:
                        ToastUtils.show(getContext(), getString(R.string.checkin_num_max_limit));
                        break;
                    case MODE_SHIP_TO_DELIVERY:
                        ToastUtils.show(getContext(), getString(R.string.delivery_num_max_limit));
                        break;
                }
            }

            @Override
            public void notifyChangeCheckedStatus() {
            }
        });
        // Each mode starts its own load pipeline, which is stored in subscription.
        switch (mode){
            case MODE_SHIP_FROM_PICKUP:
                loadShipFromGroups();
                break;
            case MODE_SHIP_TO_DELIVERY:
                loadShipToGroups();
                break;
        }
    }

    /**
     * Delivery-mode load in two passes joined by concatWith: first over dbManager's alternate
     * group selections with summed totals, then over the latest selections keyed by delivery date;
     * onNext appends each non-empty list, so headers from both passes can appear.
     */
    private void loadShipToGroups() {
        adapter.setGroupingType(GroupingType.SHIP_TO);

        // The chain runs on a new thread so the dbManager queries stay off the UI thread; results
        // are observed on the main thread, where the adapter is changed.
        subscription = Observable.just("").map(new Func1<String, List<GroupSelection>>() {
            @Override
            public List<GroupSelection> call(String s) {
                return loadShipToSelections(s);
            }

            public List<GroupSelection> loadShipToSelections(String propery) {
                return dbManager.getGroupSelectionsAlt();
            }
        }).flatMap(new Func1<List<GroupSelection>, Observable<GroupSelection>>() {
            @Override
            public Observable<GroupSelection> call(List<GroupSelection> groups) {
                return toGroupSelections(groups);
            }

            public Observable<GroupSelection> toGroupSelections(List<GroupSelection> groups) {
                // Emits each selection on its own so the next map turns one group into one list of
                // rows.
                return Observable.from(groups);
            }
        }).map(new Func1<GroupSelection, List<OrderItem>>() {
            @Override
            public List<OrderItem> call(GroupSelection selection) {
                return buildShipToItems(selection);
            }

            public List<OrderItem> buildShipToItems(GroupSelection selection) {
                // The selection's date is replaced by its display form, the today label for past
                // or current dates, and the header keeps that same selection object.
                String date = selection.getDate();
                List<OrderItem> orderItems = new ArrayList<>();
                List<OrderItem> childOrderItems = new ArrayList<>();


                ShipperGroupHeaderItem headerItem = new ShipperGroupHeaderItem();
                headerItem.type = ItemType.HEADER;
                headerItem.group = "";
                headerItem.queryParamter = null;
                selection.setDate(displayDate(selection.getDate()));
                headerItem.selection = selection;


                // Every stored order is scanned for each selection, not only the orders of that
                // date.
                List<OrderDetail> orders = dbManager.getAllOrderDetails();
                Log.v("TEST---", "Orders:" + orders.size());
                BigDecimal totalWeight = BigDecimal.valueOf(0);
                BigDecimal totalVolume = BigDecimal.valueOf(0);
                int totalQuantity = 0;

                for (OrderDetail order : orders) {
                    Log.v("TEST---", "orderNumber:" + order.orderNumber);
                    boolean needAdd = false;
                    if (order.drivers != null) {
                        for (DriverInfo driver : order.drivers) {
                            Log.v("TEST---", "driverID:" + driverId);
                            // An order is taken at the first driver whose id equals driverId, so
                            // it counts once even if several drivers match.
                            if (StringUtils.equals(driver.id, driverId)) {
                                // Totals sum over the matched orders; for example, quantities 3
                                // and 5 with weights 1.5 and 2.0 give a header of 8 and 3.5.
                                totalQuantity += order.totalQuantity.intValue();
                                totalWeight = order.totalWeight.add(totalWeight);
                                totalVolume = order.totalVolume.add(totalVolume);
                                needAdd = true;
                                Log.v("TEST---", "picked order:" + order.orderNumber);
                                break;
                            }
                        }
                    } else {
                        Log.v("TEST---", "no drivers:");
                    }
                    if (needAdd) {
                        OrderItem childItem = new OrderItem();
                        childItem.type = ItemType.CHILD;
                        childItem.childValue = order;
                        childItem.group = "";
                        childItem.queryParamter = null;
                        childOrderItems.add(childItem);
                        pickedCount++;
                    }
                }
                // A group with no matched order yields an empty list, which displayItems ignores,
                // so no bare header is shown.
                if (!childOrderItems.isEmpty()) {
                    headerItem.selection.setTotalQuantity(totalQuantity);
                    headerItem.selection.setTotalWeight(totalWeight.doubleValue());
                    headerItem.selection.setTotalVolume(totalVolume.doubleValue());

                    orderItems.add(headerItem);
                    orderItems.addAll(childOrderItems);
                }

                return orderItems;
            }
        }).concatWith(buildDateGroupObservable())
        .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<OrderItem>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog opens when the subscription starts and is dismissed in
                        // onCompleted or onError.
                        getProgressDialog().show();
                    }

                    @Override
                    public void onCompleted() {
                        adapter.finishLoading();
                        getProgressDialog().dismiss();
                        refreshTitle();

                        // After loading, the submit button is enabled only if something is already
                        // checked.
                        updateConfirmButton();

                        // When neither pass found an order for this driver, a toast is shown and
                        // the screen closes.
                        if (adapter.getData().isEmpty()) {
                            ToastUtils.show(getContext(), R.string.no_match_order);
                            finish();
                            Log.v("TEST---", "no orderItems:");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A load error only dismisses the dialog and prints the trace; rows
                        // already appended stay in place.
                        getProgressDialog().dismiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<OrderItem> orderItems) {
                        displayItems(orderItems);
                    }

                    public void displayItems(List<OrderItem> orderItems) {
                        if (orderItems != null && orderItems.size() > 0) {
                            // Rows are appended, so each emitted group lands after the earlier
                            // ones in arrival order.
                            adapter.getData().addAll(orderItems);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Second delivery pass: for each selection from getGroupSelectionsLatest, it takes the orders
     * whose delivery SLA matches the selection's date and keeps those assigned to driverId.
     */
    private Observable<List<OrderItem>> buildDateGroupObservable() {
        return Observable.just("").map(new Func1<String, List<GroupSelection>>() {
            @Override
            public List<GroupSelection> call(String s) {
                return loadDateSelections(s);
            }

            public List<GroupSelection> loadDateSelections(String propery) {
                return dbManager.getGroupSelectionsLatest();
            }
        }).flatMap(new Func1<List<GroupSelection>, Observable<GroupSelection>>() {
            @Override
            public Observable<GroupSelection> call(List<GroupSelection> groups) {
                return toGroupSelections(groups);
            }

            public Observable<GroupSelection> toGroupSelections(List<GroupSelection> groups) {
                return Observable.from(groups);
            }
        }).map(new Func1<GroupSelection, List<OrderItem>>() {
            @Override
            public List<OrderItem> call(GroupSelection selection) {
                return buildDateItems(selection);
            }

            public List<OrderItem> buildDateItems(GroupSelection selection) {
                // The raw date is kept here because the lines below overwrite the selection's date
                // with its display form, and the SLA query needs the raw value.
                String date = selection.getDate();
                List<OrderItem> orderItems = new ArrayList<>();
                List<OrderItem> childOrderItems = new ArrayList<>();


                ShipperGroupHeaderItem headerItem = new ShipperGroupHeaderItem();
                headerItem.type = ItemType.HEADER;
                headerItem.group = "";
                headerItem.queryParamter = null;
                selection.setDate(displayDate(selection.getDate()));
                headerItem.selection = selection;


                List<OrderDetail> orders = dbManager.getOrdersByDeliverySla(date);
                Log.v("TEST---", "Orders:" + orders.size());
                BigDecimal totalWeight = BigDecimal.valueOf(0);
                BigDecimal totalVolume = BigDecimal.valueOf(0);

                for (OrderDetail order : orders) {
                    Log.v("TEST---", "orderNumber:" + order.orderNumber);
                    boolean needAdd = false;
                    if (order.drivers != null) {
                        for (DriverInfo driver : order.drivers) {
                            Log.v("TEST---", "driverID:" + driverId);
                            if (StringUtils.equals(driver.id, driverId)) {
                                needAdd = true;
                                Log.v("TEST---", "picked order:" + order.orderNumber);
                                break;
                            }
                        }
                    } else {
                        Log.v("TEST---", "no drivers:");
                    }
                    if (needAdd) {
                        OrderItem childItem = new OrderItem();
                        childItem.type = ItemType.CHILD;
                        childItem.childValue = order;
                        childItem.group = "";
                        childItem.queryParamter = null;
                        childOrderItems.add(childItem);
                        pickedCount++;
                    }
                }
                if (!childOrderItems.isEmpty()) {
                    // Header quantity is set to 0, and weight and volume keep their zero start
                    // values, since this pass sums no amounts.
                    headerItem.selection.setTotalQuantity(0);
                    headerItem.selection.setTotalWeight(totalWeight.doubleValue());
                    headerItem.selection.setTotalVolume(totalVolume.doubleValue());

                    orderItems.add(headerItem);
                    orderItems.addAll(childOrderItems);
                }

                return orderItems;
            }
        });
    }


    //加载ship from 的group
    private void loadShipFromGroups() {
        // Pickup mode groups by ship-from in a single pass, and unlike delivery mode it does not
        // close the screen when nothing matches.
        adapter.setGroupingType(GroupingType.SHIP_FROM);

        subscription = Observable.just("").map(new Func1<String, List<GroupSelection>>() {
            @Override
            public List<GroupSelection> call(String s) {
                return loadShipFromSelections(s);
            }

            public List<GroupSelection> loadShipFromSelections(String propery) {
                return queryShipFromGroups();
            }
        }).flatMap(new Func1<List<GroupSelection>, Observable<GroupSelection>>() {
            @Override
            public Observable<GroupSelection> call(List<GroupSelection> groups) {
                return toGroupSelections(groups);
            }

            public Observable<GroupSelection> toGroupSelections(List<GroupSelection> groups) {
                return Observable.from(groups);
            }
        }).map(new Func1<GroupSelection, List<OrderItem>>() {
            @Override
            public List<OrderItem> call(GroupSelection selection) {
                return buildShipFromItems(selection);
            }

            public List<OrderItem> buildShipFromItems(GroupSelection selection) {
                // Stops building once the activity is destroyed; the null result is skipped by
                // displayItems.
                if(destroyed){
                    return null;
                }
                List<OrderItem> orderItems = new ArrayList<>();
                List<OrderItem> childOrderItems = new ArrayList<>();

                ShipperGroupHeaderItem headerItem = new ShipperGroupHeaderItem();
                headerItem.type = ItemType.HEADER;
                // Header text joins the selection's date, quantity, weight and volume with commas,
                // for example a date, 12, 40.5, 1.2; these totals come from the selection, not
                // from the matched orders.
                headerItem.headerValue = selection.getDate() + ", " + selection.getTotalQuantity() + ", " + selection.getTotalWeight() + ", " + selection.getTotalVolume();
                headerItem.group = "";
                headerItem.queryParamter = null;
                headerItem.selection = selection;

                // Orders are queried by the selection's date, so each group holds only that date's
                // orders.
                List<OrderDetail> orders = dbManager.getAllOrderDetails(selection.getDate());

                Log.v("TEST---", "Orders:" + orders.size());

                for (OrderDetail order : orders) {
                    Log.v("TEST---", "orderNumber:" + order.orderNumber);
                    // Orders already checked in are skipped and do not count toward pickedCount.
                    if(order.isCheckedIn()) {
                        Log.v("TEST---", "order has been checked");
                        continue;
                    }
                    boolean needAdd = false;
                    if (order.drivers != null) {
                        for (DriverInfo driver : order.drivers) {
                            Log.v("TEST---", "driverMobile:" + driverMobile);
                            Log.v("TEST---", "truckPlate:" + truckPlate);

                            // Both mobile and truck plate must match, so a driver with the right
                            // mobile on another truck is not picked.
                            if (StringUtils.equals(driver.mobile, driverMobile) && StringUtils.equals(driver.truckPlate, truckPlate)) {
                                driverName = driver.name;
                                needAdd = true;
                                Log.v("TEST---", "picked order:" + order.orderNumber);
                                break;
                            }
                        }
                    } else {
                        Log.v("TEST---", "no drivers:");
                    }
                    if (needAdd) {
                        OrderItem childItem = new OrderItem();
                        childItem.type = ItemType.CHILD;
                        childItem.childValue = order;
                        childItem.group = "";
                        childItem.queryParamter = null;
                        childOrderItems.add(childItem);
                        pickedCount++;
                    }
                }
                if(!childOrderItems.isEmpty()) {
                    orderItems.add(headerItem);
                    orderItems.addAll(childOrderItems);
                }

                return orderItems;
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<OrderItem>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getProgressDialog().show();
                    }

                    @Override
                    public void onCompleted() {
                        adapter.finishLoading();
                        getProgressDialog().dismiss();
                        refreshTitle();
                        updateConfirmButton();

                    }

                    @Override
                    public void onError(Throwable e) {
                        getProgressDialog().dismiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<OrderItem> orderItems) {
                        displayItems(orderItems);
                    }

                    public void displayItems(List<OrderItem> orderItems) {
                        if (orderItems != null && orderItems.size() > 0) {
                            adapter.getData().addAll(orderItems);
                            adapter.notifyDataSetChanged();
                        } else {
                            //没有查到available order info
                            // no order info with this user and vehicle info
                            Log.v("TEST---", "no orderItems:");
                        }
                    }
                });
    }

    private List<GroupSelection> queryShipFromGroups() {
        // Pickup groups come from dbManager's default group selections.
        List<GroupSelection> groups = dbManager.getGroupSelections();
        return groups;
    }

    @Override
    public boolean onChildClick(int viewGroupPosition) {
        // In check mode a tap toggles the order's check instead of running the base class action;
        // the title and submit button then follow the new count, and true marks the click as
        // handled.
        if (adapter.isCheckMode()) {
            removeChildItem(viewGroupPosition);
            refreshTitle();
            updateConfirmButton();
            return true;
        }
        return super.onChildClick(viewGroupPosition);
    }

    private void updateConfirmButton() {
        // Enabled only when at least one order is checked: 0 checked disables the button, 1 or
        // more enables it.
        boolean enabled = adapter.getCheckedCount() > 0;
        ViewUtils.setEnabled(submitButton, enabled);
    }

    /**
     * Toggles the check of the item at childPos through the adapter and returns true; the item is
     * read and cast first, so it must be an OrderItem holding an OrderDetail.
     */
    public boolean removeChildItem(int childPos) {
        OrderDetail order = (OrderDetail) ((OrderItem) adapter.getItem(childPos)).childValue;
        adapter.toggleChecked(childPos);
        return true;
    }


    /**
     * Refresh the string on the title bar (numbers + text)
     * in regards to the number of orders checked
     */
    public void refreshTitle() {
        // Shows the checked orders over pickedCount, the number matched while loading.
        setCountTitle(adapter.getCheckedCount(), pickedCount);
    }

    /**
     * Set the title to the number of checked orders and the total
     */
    public void setCountTitle(int current, int total) {
        // For example, 3 checked of 10 gives the order_list string followed by (3/10).
        setTitle(new StringBuffer(getString(R.string.order_list)).append("(").append(current).append("/").append(total).append(")").toString());
    }



    /**
     * Returns the today label when the date parses with DateFormats.DATE_FORMAT and OrderUtils
     * reports it as on or before today; a future date, or one that fails to parse, is returned
     * unchanged.
     */
    private String displayDate(String date) {
        boolean isTodayBefore = false;
        boolean hasParseException = false;
        String today = context.getString(R.string.today);

        try {
            Date pickupDate = DateFormats.DATE_FORMAT.parse(date);
            Log.v("TEST", "parsed:" + pickupDate.toString());
            isTodayBefore = OrderUtils.isOnOrBeforeToday(pickupDate.getTime());
            Log.v("TEST", "isTodayAndBefore:" + isTodayBefore);
        } catch (ParseException e) {
            // A parse failure is logged, and the raw string is kept as the display value.
            hasParseException = true;
            Log.v("TEST", e.getMessage());
            e.printStackTrace();
        }

        if (!hasParseException && isTodayBefore) {
            return today;
        }
        return date;
    }

    protected void setupBottomBar() {
        // The bar is shown with the button disabled until updateConfirmButton sees a checked
        // order; the handshake button is hidden on this screen in both modes.
        buttonLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(buttonLayout, View.VISIBLE);
        switch (mode){
            case MODE_SHIP_FROM_PICKUP:
                submitButton.setText(getString(R.string.pickup_checkin));
                submitButton.setOnClickListener(pickupClickListener);
                break;
            case MODE_SHIP_TO_DELIVERY:
                submitButton.setText(getString(R.string.detail_confirm_delivery));
                submitButton.setOnClickListener(confirmClickListener);
                break;
        }
        ViewUtils.setEnabled(submitButton, false);
        ViewUtils.setVisibility(submitButton, View.VISIBLE);
        ViewUtils.setVisibility(handshakeButton, View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag lets a pickup group build already running on its thread return null, and
        // unsubscribing stops any further rows from reaching the adapter.
        destroyed = true;
        if(subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Sends the checked orders as a quick handshake for milestone 5, under the current relation's
     * api tag and the current owner company.
     */
    private void submitHandshake() {
        UpdateMilestoneRequest request = new UpdateMilestoneRequest();
        request.isQuickHandshake = true;

        // Ids are gathered before the call and captured by the delayed runnable for the rating
        // search event.
        List<String> orderIds = collectOrderIds();
        request.orders = collectOrderTokens();
        request.ownerCompanyId = sHelper.getCurrentOwnerCompanyId();

        orderRepository.updateMilestoneByPath(sHelper.getRelationDetails().getApiTag(), MilestoneNumber.MILESTONE_5.name(), request)
                .map(new Func1<BaseResponse<UpdateMilestone>, BaseResponse<UpdateMilestone>>() {
                    @Override
                    public BaseResponse<UpdateMilestone> call(BaseResponse<UpdateMilestone> response) {
                        return applyResults(response);
                    }

                    public BaseResponse<UpdateMilestone> applyResults(BaseResponse<UpdateMilestone> response) {
                        // Runs on the background thread before delivery. Each result whose error
                        // code is one of the two listed values moves from failed to success, so 3
                        // succeeded and 2 failed with one such code become 4 and 1, and its token
                        // id joins successTokenIds. A null response.data throws here, and the
                        // exception reaches onError.
                        for (OrderBatchOperationResult singleResult : response.data.orderBatchOperationResults) {
                            if(StringUtils.equals(singleResult.errorCode, "200026")||
                            StringUtils.equals(singleResult.errorCode, "200027")){
                                response.data.failedCount--;
                                response.data.successCount++;
                                response.data.successTokenIds.add(singleResult.tokenId);
                            }
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<UpdateMilestone>>() {
            @Override
            public void onStart() {
                super.onStart();
                getProgressDialog().show();
            }

            @Override
            public void onCompleted() {
                getProgressDialog().dismiss();
            }

            @Override
            public void onError(Throwable e) {
                getProgressDialog().dismiss();
                // The error is mapped to a status code whose string resource is shown.
                ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseResponse<UpdateMilestone> response) {
                showResult(response);
            }

            public void showResult(BaseResponse<UpdateMilestone> response) {
                // Only a success response leaves the screen; otherwise the server message is shown
                // and the checked orders stay.
                if(response.isSuccess()) {
                    ToastUtils.show(context, String.format(getString(R.string.wx_handshake_hint), response.data.successCount, response.data.failedCount));
                    // MainActivity is brought forward with CLEAR_TOP; one second later, on the
                    // main handler, the refresh and rating events are posted and this activity
                    // finishes.
                    startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new OnBackgroundRefreshOrderListEvent());
                            EventBus.getDefault().post(new SearchRatingDriverByOrdersEvent(orderIds, RatingViewEvent.Page.MAIN));
                            finish();
                        }
                    }, 1000);
                } else {
                    ToastUtils.show(context, response.getMsg());
                }
            }
        });
    }

    /**
     * Each checked order becomes a token built from its id; collectOrderIds and collectOrderInfos
     * make the same buildSelection(true) call.
     */
    private List<OrderToken> collectOrderTokens() {
        OrderListAdapter.CheckSummary selection = adapter.buildSelection(true);
        List<OrderToken> tokens = new ArrayList<>();
        for (OrderDetail order : selection.orderDetails) {
            tokens.add(new OrderToken(order.id));
        }
        return tokens;
    }

    private List<String> collectOrderIds() {
        OrderListAdapter.CheckSummary selection = adapter.buildSelection(true);
        List<String> orderIds = new ArrayList<>();
        for (OrderDetail order : selection.orderDetails) {
            orderIds.add(order.id);
        }
        return orderIds;
    }






    /**
     * Sends a pickup check-in for the checked orders with the driver's mobile and plate, plus the
     * name found while loading, under sHelper's current mode.
     */
    private void checkInOrders() {
        CheckInRequest request = new CheckInRequest();
        request.setDriverPhone(driverMobile);
        request.setTruckPlate(truckPlate);
        request.setDriverName(driverName);
        request.setOrders(collectOrderInfos());


        orderRepository.getApiService().orderCheckIn(sHelper.getCurrentMode(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CheckInResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                Log.v("TEST---", "Check in Start:"+driverName);
                getProgressDialog().show();
            }

            @Override
            public void onCompleted() {
                getProgressDialog().dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // On error only the dialog is closed and the message is logged, and the screen
                // stays open.
                getProgressDialog().dismiss();
                Log.v("TEST---", "onError:"+e.getMessage());
            }

            @Override
            public void onNext(CheckInResponse response) {
                showCheckInResult(response);
                Log.v("TEST---", "Check in Success:"+response.data.getFailCount()+"---"+response.data.getSuccessCount());
            }

            public void showCheckInResult(CheckInResponse response) {
                // Any delivered response shows the success and fail counts and closes the screen,
                // whatever the counts are.
                ToastUtils.show(context, String.format(getString(R.string.check_in_hint), response.data.getSuccessCount(), response.data.getFailCount()));
                finish();
            }
        });


    }

    private List<CheckInRequest.OrderInfo> collectOrderInfos() {
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(true);
        List<CheckInRequest.OrderInfo> orderInfos = new ArrayList<CheckInRequest.OrderInfo>();
        for (OrderDetail order : summary.orderDetails) {
            // Each checked order is sent as its id text plus its ownerId.
            orderInfos.add(new CheckInRequest.OrderInfo(String.valueOf(order.id), order.ownerId));
        }
        return orderInfos;
    }
}
