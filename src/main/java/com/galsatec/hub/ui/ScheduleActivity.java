/*
 * Lets the user choose order lines, or a quantity of the whole order, to move into an "-A"
 * sub-order, leaving the rest in a "-B" sub-order, then passes both to SplitOrderActivity.
 * onCreate reads the OrderDetail extra, builds the list, picks a SplitStrategy and starts paging
 * order lines from ApiService. Each completed page triggers the next request while hasMore is
 * true. Selection callbacks toggle the schedule button and recompute selectedQty, selectedWeight
 * and selectedVolume, which both strategies read when building the sub-orders.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.UnitType;
import com.galsatec.comm.utils.CTextUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderLineSelectionAdapter;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.Avg;
import com.galsatec.hub.model.CargoType;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.request.CargoRequest;
import com.galsatec.hub.model.request.SplitOrderRequest;
import com.galsatec.hub.model.response.CargoInfo;
import com.galsatec.hub.model.response.CargoResponse;
import com.galsatec.hub.ui.view.DividerItemDecoration;
import com.galsatec.hub.util.OrderUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Selects order lines to split an order into two sub-orders.
 */
public class ScheduleActivity extends BaseActivity {


    /**
     * Views are bound with findViewById in onCreate, so they are null until setContentView has
     * run.
     */
    RecyclerView recyclerView;

    TextView selectedQtyView;

    TextView originQtyView;
    Button scheduleButton;
    /**
     * Filled by getActivityComponent().inject(this) in onCreate, which runs before the first
     * request is made.
     */
    @Inject
    ApiService apiService;

    private OrderDetail orderDetail;
    private OrderLineSelectionAdapter adapter;
    /**
     * Starts true so that the first loadNextPage sends a request; each response then overwrites it
     * from CargoInfo.
     */
    private boolean hasMore = true;
    /**
     * Running totals of the checked lines, rebuilt from scratch by recalculateSelected; both split
     * strategies read these fields rather than recomputing them.
     */
    private int selectedQty;
    private double selectedWeight;
    private double selectedVolume;

    /**
     * Last page number reported by the server; requests ask for pageNo + 1, so with the initial
     * value of 1 the first request asks for page 2.
     */
    private int pageNo = 1;
    /** 分单策略 */
    private SplitStrategy splitStrategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are looked up after setContentView, injection comes before the
        // first network call, and orderDetail is read before setupViews uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selectedQtyView = (TextView) findViewById(R.id.tv_selected_qty);
        originQtyView = (TextView) findViewById(R.id.tv_origin_qty);
        scheduleButton = (Button) findViewById(R.id.btn_schedule);
        getActivityComponent().inject(this);
        this.orderDetail = (OrderDetail) getIntent().getParcelableExtra("order_detail");
        setupViews();
        loadNextPage();
    }


    private void setupViews() {
        // The title's total starts from the lines already in orderDetail; updateTitle raises a
        // zero total to 1.
        updateTitle(0, orderDetail.orderlines != null ? orderDetail.orderlines.size() : 0);
        setupRecyclerView();
        // The order totals shown here are the same baseline that the "-B" sub-orders later
        // subtract the selection from.
        updateOriginQty(orderDetail.totalQuantity.intValue(), orderDetail.totalWeight.doubleValue(),
                orderDetail.totalVolume.doubleValue());
        updateSelectedQty(selectedQty, selectedWeight, selectedVolume);
        // Stays disabled until the selection listener reports at least one checked line.
        scheduleButton.setEnabled(false);
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // these cargo types cannot be split
                if (CargoType.valueOf(orderDetail.cargoType) == CargoType.TYPE_2 || CargoType.valueOf(orderDetail.cargoType) == CargoType.TYPE_4) {
                    ToastUtils.show(context, R.string.split_warning_etc);
                } else {
                    // Runs MultiLineSplit or SingleLineSplit, whichever one setupRecyclerView
                    // chose.
                    splitStrategy.execute();
                }
            }
        });

    }

    private void setupRecyclerView() {
        List<OrderLineDetails> details = new ArrayList<>();
        if (orderDetail.orderlines != null && !orderDetail.orderlines.isEmpty()) {
            details.addAll(orderDetail.orderlines);
            // With real lines, each one can be selected and the split is built from line ids.
            splitStrategy = new MultiLineSplit();
        } else {
            // Without lines, a single PIECE line with id "0" carrying the order's total quantity,
            // volume and weight represents the whole order, and SingleLineSplit handles the split.
            OrderLineDetails detail = new OrderLineDetails();
            detail.setQuantity(orderDetail.totalQuantity);
            detail.setVolume(orderDetail.totalVolume.doubleValue());
            detail.setWeight(orderDetail.totalWeight.doubleValue());
            detail.setUnitType(UnitType.PIECE);
            detail.setId("0");
            details.add(detail);
            splitStrategy = new SingleLineSplit();
        }
        adapter = new OrderLineSelectionAdapter(details);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                1));
        adapter.setItemClickListener((view, position) -> {
        });
        adapter.setSelectionListener(new OrderLineSelectionAdapter.SelectionChangeListener() {
            @Override
            public void onSelectionChanged(Map<String, OrderLineDetails> details) {
                // Enables scheduling exactly when the checked map is non-empty, then asks the
                // adapter to re-evaluate its empty state and refreshes the title and totals.
                if (details.isEmpty()) {
                    scheduleButton.setEnabled(false);
                } else {
                    scheduleButton.setEnabled(true);
                }
                adapter.notifyEmptyState();
                recalculateSelected();
            }
        });
        adapter.setEmptyStateListener(new OrderLineSelectionAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean empty) {
                // Inverts the flag: an empty report enables the button and a non-empty one
                // disables it.
                if (empty) {
                    scheduleButton.setEnabled(true);
                } else {
                    scheduleButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * The extra key written here must match the one read in onCreate.
     */
    public static void start(Context context, OrderDetail orderDetail) {
        context.startActivity(new Intent(context, ScheduleActivity.class)
                .putExtra("order_detail", orderDetail));
    }


    /**
     * Example: for display number N with 2 of 5 lines checked, the title becomes "N-A(2/5)"; an
     * order with no lines shows a total of 1.
     */
    private void updateTitle(int selected, int total) {
        // show at least 1 as the total
        if (total == 0) {
            total = 1;
        }
        StringBuffer sb = new StringBuffer(OrderUtils.getDisplayOrderNumber(orderDetail))
                .append("-A").append("(").append(selected).append("/").append(total).append(")");
        setTitle(sb.toString());
    }

    /**
     * The doubles are wrapped with new BigDecimal(double), which keeps their exact binary value
     * before CTextUtils formats them.
     */
    private void updateOriginQty(int quantity, double weight, double volume) {
        StringBuffer sb = new StringBuffer(getString(R.string.orginal_cargo))
                .append(CTextUtils.getQTY(getContext(), quantity, new BigDecimal(weight),
                        new BigDecimal(volume)));
        originQtyView.setText(sb.toString());
    }

    private void updateSelectedQty(int quantity, double weight, double volume) {
        StringBuffer sb = new StringBuffer(getString(R.string.selected_cargo))
                .append(CTextUtils.getQTY(getContext(), quantity, new BigDecimal(weight),
                        new BigDecimal(volume)));
        selectedQtyView.setText(sb.toString());
    }

    /**
     * Totals are rebuilt rather than adjusted, so unchecking a line needs no subtraction. Weight
     * and volume are per-unit averages from getAverages(), keyed by line id, multiplied by the
     * chosen quantity: a line with quantity 3 and an average volume of 0.5 adds 1.5.
     */
    private void recalculateSelected() {
        updateTitle(adapter.getCheckedDetails().values().size(), adapter.getDetails().size());
        selectedQty = 0;
        selectedVolume = 0.0;
        selectedWeight = 0.0;

        for (OrderLineDetails details : adapter.getCheckedDetails().values()) {
            selectedQty += details.getQuantity();
            selectedVolume += ((Avg) adapter.getAverages().get(details.getId())).getAvgVol() * details.getQuantity();
            selectedWeight += ((Avg) adapter.getAverages().get(details.getId())).getAvgWgt() * details.getQuantity();
        }
        updateSelectedQty(selectedQty, selectedWeight, selectedVolume);
    }

    public void loadNextPage() {
        // Does nothing for an order without an id, and stops once a response has set hasMore to
        // false; the API tag of the current relation is sent as the role.
        if (hasMore && StringUtils.isNotBlank(orderDetail.id)) {
            requestOrderLines(new CargoRequest(pageNo + 1, sHelper.getRelationDetails()
                    .getApiTag(), orderDetail.id));
        }
    }

    private void requestOrderLines(CargoRequest request) {
        // The path segment is "order" for the "hub" role and "orders" for any other role. Work
        // runs on the io scheduler and results arrive on the main thread, so the callbacks can
        // touch views.
        apiService.getOrderLines(StringUtils.equals(request.getRole(), "hub") ? "order" : "orders", request.getRole(),
                request.getOrderId(), request.getPageNo()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onStart() {
                super.onStart();
                getProgressDialog().show();
            }
            @Override
            public void onCompleted() {
                // Chaining the next request from completion loads pages one after another, and the
                // progress dialog stays up until the last page.
                if (hasMore) {
                    loadNextPage();
                } else {
                    getProgressDialog().dismiss();
                }
                updateTitle(adapter.getCheckedDetails().values().size(),
                        adapter.getDetails().size());
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the chain: no further page is requested, and the string resource
                // for the status code is shown.
                getProgressDialog().dismiss();
                ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CargoResponse) o);
            }

            public void handleResponse(CargoResponse response) {
                CargoInfo cargoInfo = response.data;
                // pageNo and hasMore come from the server, so the next loadNextPage asks for the
                // page after this one.
                pageNo = cargoInfo.getPageNo();
                hasMore = cargoInfo.isHasMore();
                // Lines are validated before they are appended; an invalid line shows a message
                // and closes the screen.
                validateLines(cargoInfo.getOrderLines());
                adapter.appendDetails(cargoInfo.getOrderLines());
            }
        });
    }

    /**
     * A line is valid only if quantity, volume and weight are all strictly positive, so a zero in
     * any of them makes it invalid.
     */
    private void validateLines(List<OrderLineDetails> list) {
        boolean valid;
        for (int i = 0; i < list.size(); i++) {
            OrderLineDetails detail = list.get(i);
            valid = detail.getQuantity() > 0 && detail.getVolume() > 0 && detail.getWeight() > 0 ? true : false;
            if (!valid) {//数据不完整，提示并关闭页面
                ToastUtils.show(getContext(), "有订单行信息不完整");
                finish();
            }
        }
    }

    /**
     * 整行多单
     */
    class MultiLineSplit implements SplitStrategy {

        /**
         * Builds two line lists. branch holds each checked line with its chosen quantity. noBranch
         * holds the remainder of partly checked lines plus every unchecked line in full. Example:
         * original line X of 10 with 4 checked gives X:4 in branch and X:6 in noBranch, and an
         * unchecked line Y of 5 goes to noBranch as Y:5.
         */
        @Override
        public void execute() {
            // 创建新的
            List<SplitOrderRequest.SubOrder.OrderLinesBean> branch = new ArrayList<>();

            List<SplitOrderRequest.SubOrder.OrderLinesBean> noBranch = new ArrayList<>();

            if (adapter.getCheckedDetails().isEmpty()) {
                ToastUtils.show(context, getString(R.string.none_selection_warning));
                return;
            }
            // Choosing the whole order's quantity or more would leave "-B" empty, so the split is
            // refused.
            if (selectedQty >= orderDetail.totalQuantity.intValue()) {
                ToastUtils.show(context, getString(R.string.split_order_warning));
                return;
            }
            for (OrderLineDetails details : adapter.getCheckedDetails().values()) {
                branch.add(new SplitOrderRequest.SubOrder.OrderLinesBean(details.getId(), details.getQuantity()));
                OrderLineDetails noBranchDetails = (OrderLineDetails) adapter.getOriginalDetails().get(details.getId());
                // Equal quantities mean the whole line moved, so no remainder entry is added for
                // it.
                if (noBranchDetails != null && noBranchDetails.getQuantity() != details.getQuantity()) {
                    noBranch.add(new SplitOrderRequest.SubOrder.OrderLinesBean(noBranchDetails.getId(),
                            noBranchDetails.getQuantity() - details.getQuantity()));
                }
            }

            for (OrderLineDetails details : adapter.getDetails()) {
                if (!adapter.getCheckedDetails().containsKey(details.getId())) {
                    noBranch.add(new SplitOrderRequest.SubOrder.OrderLinesBean(details.getId(), details.getQuantity()));
                }
            }

            // Sub-order 1 gets the "-A" suffix and the selected totals; sub-order 2 gets "-B" and
            // the order totals minus the selection, e.g. 10 pieces with 4 selected leaves 6.
            SplitOrderRequest.ExtendSubOrder subOrderB = new SplitOrderRequest.ExtendSubOrder(1, orderDetail);
            subOrderB.setOrderLines(branch);
            subOrderB.setErpNum(orderDetail.erpNumber + "-A");
            subOrderB.setOrderNum(orderDetail.orderNumber + "-A");
            subOrderB.setQty(selectedQty);
            subOrderB.setWgt(selectedWeight);
            subOrderB.setVol(selectedVolume);

            SplitOrderRequest.ExtendSubOrder noBranchSubOrder = new SplitOrderRequest.ExtendSubOrder(2, orderDetail);
            noBranchSubOrder.setOrderLines(noBranch);
            noBranchSubOrder.setErpNum(orderDetail.erpNumber + "-B");
            noBranchSubOrder.setOrderNum(orderDetail.orderNumber + "-B");
            noBranchSubOrder.setQty(orderDetail.totalQuantity.intValue() - selectedQty);
            noBranchSubOrder.setWgt(orderDetail.totalWeight.doubleValue() - selectedWeight);
            noBranchSubOrder.setVol(orderDetail.totalVolume.doubleValue() - selectedVolume);
            ArrayList<SplitOrderRequest.ExtendSubOrder> subOrders = new ArrayList<>();
            subOrders.add(subOrderB);
            subOrders.add(noBranchSubOrder);
            // Passes false here, while SingleLineSplit passes true for the same argument.
            SplitOrderActivity.start(context, orderDetail, subOrders, false);
        }
    }

    /**
     * 拆行单单
     */
    class SingleLineSplit implements SplitStrategy {

        /**
         * Kept as a field across calls and cleared at the start of each execute.
         */
        OrderLineDetails lastLine;

        @Override
        public void execute() {
            // Only the last checked entry in iteration order is kept. lastLine is cleared first,
            // so a line from an earlier call is not used when nothing is checked now.
            lastLine = null;
            for (OrderLineDetails details : adapter.getCheckedDetails().values()) {
                lastLine = details;
            }
            if (lastLine == null) {
                return;
            }
            // The warning appears when the chosen quantity covers the whole order; the next check
            // then returns whenever fewer than one piece would remain, e.g. 10 of 10 leaves 0 and
            // stops.
            if (lastLine.getQuantity() >= orderDetail.totalQuantity.intValue()) {
                ToastUtils.show(context, getString(R.string.split_order_warning));
            }
            if (orderDetail.totalQuantity.intValue() - lastLine.getQuantity() < 1) {
                return;
            }
            SplitOrderRequest.ExtendSubOrder subOrderB = new SplitOrderRequest.ExtendSubOrder(1, orderDetail);
            // No line lists are set here. The split is expressed through totalQuantity: lastLine's
            // quantity for "-A" and the rest for "-B", alongside the same selected totals.
            subOrderB.setTotalQuantity(lastLine.getQuantity());
            subOrderB.setErpNum(orderDetail.erpNumber + "-A");
            subOrderB.setOrderNum(orderDetail.orderNumber + "-A");
            subOrderB.setQty(selectedQty);
            subOrderB.setWgt(selectedWeight);
            subOrderB.setVol(selectedVolume);

            SplitOrderRequest.ExtendSubOrder noBranchSubOrder = new SplitOrderRequest.ExtendSubOrder(2, orderDetail);
            noBranchSubOrder.setErpNum(orderDetail.erpNumber + "-B");
            noBranchSubOrder.setOrderNum(orderDetail.orderNumber + "-B");
            noBranchSubOrder.setQty(orderDetail.totalQuantity.intValue() - selectedQty);
            noBranchSubOrder.setWgt(orderDetail.totalWeight.doubleValue() - selectedWeight);
            noBranchSubOrder.setVol(orderDetail.totalVolume.doubleValue() - selectedVolume);
            noBranchSubOrder.setTotalQuantity(orderDetail.totalQuantity.intValue() - lastLine.getQuantity());
            // 创建新的

            ArrayList<SplitOrderRequest.ExtendSubOrder> subOrders = new ArrayList<>();
            subOrders.add(subOrderB);
            subOrders.add(noBranchSubOrder);
            SplitOrderActivity.start(context, orderDetail, subOrders, true);
        }
    }

    /**
     * Implemented by the two inner classes; setupRecyclerView picks one instance per screen, and
     * the schedule button's handler calls it.
     */
    interface SplitStrategy {
        void execute();
    }
}
