/*
 * Shows the orders behind a scanned batch handshake and sends one batch confirmation for all of
 * them. onCreate takes the handshake id and an order list from the intent. A single order is
 * expanded into header, exception and SKU rows by an RxJava pipeline, sorted and split by
 * dividers, while several orders each become one plain row. On submit the device location and each
 * order's delivery radius are checked before ConfirmBatchCallback's loader posts the request,
 * built from stored location and role plus the milestone chosen by getRequiredMilestone.
 * orderDetails is the shared state read by display, radius checks, milestone choice and the
 * confirm loader.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.HandshakeMode;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderBatchOperationResult;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.bean.OrderPickupQuantityDetail;
import com.galsatec.comm.tools.MapUtil;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.utils.UnitTypeUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.HandshakeAdapter;
import com.galsatec.hub.task.ConfirmBatchHsLoader;
import com.galsatec.hub.task.ErrorMessageHelper;
import com.galsatec.hub.task.GetBatchOrdersTask;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.model.ConfirmBatchHs;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RejectInfo;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.event.OnBackgroundRefreshOrderListEvent;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.event.SearchRatingDriverByOrdersEvent;
import com.galsatec.hub.model.handshake.DividerItem;
import com.galsatec.hub.model.handshake.ExceptionItem;
import com.galsatec.hub.model.handshake.IHandshakeItem;
import com.galsatec.hub.model.handshake.MarkExceptionItem;
import com.galsatec.hub.model.handshake.OrderItem;
import com.galsatec.hub.model.handshake.SkuItem;
import com.galsatec.hub.model.request.ConfirmBatchHsRequest;
import com.galsatec.hub.model.request.GetBatchOrdersRequest;
import com.galsatec.hub.model.response.ConfirmBatchHsResponse;
import com.galsatec.hub.model.response.GetBatchHsOrdersResponse;
import com.galsatec.hub.ui.view.DividerItemDecoration;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.MainActivityLauncher;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.hub.util.SnackbarHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScanBatchHsListActivity extends BaseActivity {

  /**
   * View references bound in onCreate; the loader callbacks toggle loadingBar and submitButton, so
   * they must be set before any loader runs.
   */
  RecyclerView recyclerView;
  ProgressBar loadingBar;
  Button submitButton;
  private HandshakeAdapter mHandshakeAdapter;
  private String handshakeId;
  private LoaderManager loaderManager4;
  private GetBatchOrdersCallback getBatchOrdersCallback;
  /**
   * Orders shown on screen. Entries are only ever appended here, and its size picks single-order
   * detail or multi-order list everywhere it is read.
   */
  private List<OrderDetail> orderDetails = new ArrayList<>();
  /**
   * Created in onCreate; loadHandshakeItems may switch off its autoRefresh for handover orders,
   * which changes what happens after a successful confirm.
   */
  private ConfirmBatchCallback confirmBatchCallback;

  /**
   * Loader callback that fetches the batch's orders for handshakeId, appends them to orderDetails
   * and shows them with the same one-or-many branching as showOrders.
   */
  private class GetBatchOrdersCallback extends
      BaseLoader<GetBatchHsOrdersResponse> {

    public GetBatchOrdersCallback(Context context) {
      super(context);

    }

    @Override
    public Loader<LoaderResult<GetBatchHsOrdersResponse, Exception>> onCreateLoader(
        int id, Bundle args) {
      // The request reads handshakeId when the loader is created, so onCreate must have set it
      // first.
      GetBatchOrdersRequest request = new GetBatchOrdersRequest();
      request.setHandshakeId(handshakeId);
      return new GetBatchOrdersTask(context, request);
    }

    @Override
    public void onLoadFinished(
        Loader<LoaderResult<GetBatchHsOrdersResponse, Exception>> loader,
        LoaderResult<GetBatchHsOrdersResponse, Exception> data) {
      // The loading bar is hidden before any branch returns, so every outcome, error included,
      // clears it.
      loadingBar.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
      // Failures are checked in order: transport exception, then missing body, then a server code
      // mapped through StatusCodeType to a string resource for the toast.
      if (data.getException() != null) {
        ToastUtils.show(context, ErrorMessageHelper
            .getErrorMessage(context, data.getException(), R.string.handshake));
        return;
      }
      if (data.getResult() == null) {
        ToastUtils.show(context, getString(R.string.error));
        return;
      }
      if (!data.getResult().isSuccess()) {
        ToastUtils.show(context, getString(
            StatusCodeType.parseStatusCode(data.getResult().getCode())
                .getrId()));
        LogUtil.verbose("HttpLoaderCallback", "Search fail");
      } else {
        if (data.getResult() != null) {
          // Fetched orders are added to those already held, so orders from the intent and from the
          // server appear together; exactly one order gets the detailed view, any other count,
          // zero included, gets the list view.
          orderDetails.addAll(data.getResult().data);
          if (orderDetails.size() == 1) {
            loadHandshakeItems(orderDetails.get(0));
          } else {
            loadOrderItems(orderDetails);
          }
          // An empty result hides the submit button and shows the no-order snackbar, since there
          // is nothing to confirm.
          int visibility = orderDetails.isEmpty() ? View.GONE : View.VISIBLE;
          submitButton.setVisibility(visibility);
          VdsAgent.onSetViewVisibility(submitButton, visibility);
          if (orderDetails.size() == 0) {
            SnackbarHelper.showSnackbar(findViewById(R.id.content),
                getString(R.string.no_found_order));
          }
        } else {
          LogUtil.verbose("HttpLoaderCallback", "Check no handshake");
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_hs_list);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    loadingBar = (ProgressBar) findViewById(R.id.loading);
    submitButton = (Button) findViewById(R.id.btn_submit);
    // getStringExtra comes from the base activity; the prefix is stripped here once so both
    // loaders send the bare id.
    handshakeId = stripHsPrefix(getStringExtra("EXTRA_HANDSHAKE_ID"));
    // May be null when the intent has no list; showOrders then does nothing.
    ArrayList<OrderDetail> orderDetails = getIntent()
        .getParcelableArrayListExtra("EXTRA_ORDER_LIST");
    setTitle(R.string.order_list);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    loaderManager4 = LoaderManager.getInstance(this);
    // Both callbacks must exist before showOrders, because loadHandshakeItems calls
    // confirmBatchCallback.setAutoRefresh for handover orders.
    getBatchOrdersCallback = new GetBatchOrdersCallback(this);
    confirmBatchCallback = new ConfirmBatchCallback(this);
    initRecyclerView();
    showOrders(orderDetails);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        submitHandshake();
      }
    });
  }

  private void initRecyclerView() {
    mHandshakeAdapter = new HandshakeAdapter();
    mHandshakeAdapter.setEnabled(false);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(mHandshakeAdapter);
    recyclerView.setHasFixedSize(false);
    recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
  }

  /**
   * single order load
   */
  private void loadHandshakeItems(OrderDetail order) {
    // A handover-mode order, or any order with a handOverType, relabels the button and turns off
    // the delayed rating path, so a successful confirm goes straight to finishAndRefresh.
    if (HandshakeMode.HANDOVER.equals(order.handshakeMode)
        || (order.handOverType != null)) {
      LogUtil.info2(TAG, "confirmBtn setText handover");
      confirmBatchCallback.setAutoRefresh(false);
      submitButton.setText(R.string.handover);
    }
    final List<OrderLineDetails> orderLineDetail = order.orderlines;
    final List<RejectInfo> rejectInfos = order.rejectInfos;
    // Collects rows in arrival order. On completion they go to displayItems for sorting and
    // dividers; on error whatever was collected is shown as-is, unsorted and without dividers.
    final Subscriber<IHandshakeItem>
        subscriber = new Subscriber<IHandshakeItem>() {
      List<IHandshakeItem> items = new LinkedList<>();

      @Override
      public void onCompleted() {
        displayItems(items);
      }

      @Override
      public void onError(Throwable e) {
        mHandshakeAdapter.setItems(items);
        LogUtil.error3(TAG, "", e);
      }

      @Override
      public void onNext(IHandshakeItem item) {
        addItem(item);
      }

      void addItem(IHandshakeItem item) {
        items.add(item);
      }
    };
    // The OrderItem is pushed to the subscriber directly, before any stream items, so the order
    // header is always collected first. Some build helpers also push their single item to the
    // subscriber directly and return an empty stream instead of feeding the stream.
    Observable.just(order)
        .flatMap(new Func1<OrderDetail, Observable<OrderLineDiscrepancyDetail>>() {
          @Override
          public Observable<OrderLineDiscrepancyDetail> call(
              OrderDetail order) {
            subscriber.onNext(new OrderItem(order));
            // Example: with no discrepancy and no picked data the stream is a single null, which
            // the filter drops, so only the OrderItem is shown. Discrepancy data, with or without
            // picked data, goes to buildDiscrepancyObservable; picked data alone goes to
            // buildPickedQuantityObservable.
            if (order.handshakeDiscrepancy == null
                && order.orderPickupQuantityDetail == null) {
              return Observable.just(null);
            } else if (order.handshakeDiscrepancy != null
                && order.orderPickupQuantityDetail != null) {
              return buildDiscrepancyObservable(order, subscriber);
            } else if (order.handshakeDiscrepancy != null) {
              return buildDiscrepancyObservable(order, subscriber);
            } else {
              return buildPickedQuantityObservable(order, subscriber);
            }
          }
        }).filter(new Func1<OrderLineDiscrepancyDetail, Boolean>() {
      @Override
      public Boolean call(OrderLineDiscrepancyDetail detail) {
        // Removes the null placeholder emitted when an order has neither discrepancy nor picked
        // data.
        return detail != null;
      }
    }).map(new Func1<OrderLineDiscrepancyDetail, IHandshakeItem>() {
      @Override
      public IHandshakeItem call(OrderLineDiscrepancyDetail detail) {
        // Each detail becomes an ExceptionItem, or a SkuItem when it has no line index or the
        // order has no lines. Otherwise it is filled from the first order line whose sequence
        // equals its index, e.g. index 2 takes quantity, product code, name and unit text from the
        // line with sequence 2; with no matching line it stays unfilled.
        ExceptionItem exceptionItem = new ExceptionItem();
        if (null == detail.getOrderLineIndex()
            || null == orderLineDetail
            || orderLineDetail.size() <= 0) {
          exceptionItem = new SkuItem();
        } else {
          for (OrderLineDetails orderLineDetail1 : orderLineDetail) {
            if (orderLineDetail1
                .getSequence() != detail.getOrderLineIndex()
                .intValue()) {
              continue;
            }
            detail.setTotalQuantity(
                orderLineDetail1.getQuantity());
            detail.setCargoCode(
                orderLineDetail1.getProductCode());
            detail.setCargoName(
                orderLineDetail1.getProductName());
            detail.setCargoUnit(UnitTypeUtils
                .getUnitText(orderLineDetail1.getQuantity(),
                    orderLineDetail1.getUnitType(),
                    ScanBatchHsListActivity.this.getContext()));
            break;
          }
          // Reject quantity comes from the first reject entry with the same line index; entries
          // without an index are skipped.
          if (rejectInfos != null) {
            for (RejectInfo rejectInfo : rejectInfos) {
              if (rejectInfo.getOrderLineIndex() != null
                  && rejectInfo
                  .getOrderLineIndex().intValue() == detail
                  .getOrderLineIndex().intValue()) {
                detail.setRejectQuantity(
                    rejectInfo.getRejectNum());
                break;
              }
            }
          }
        }
        exceptionItem.setExceptionDetails(detail);
        return exceptionItem;
      }
    }).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
  }

  /**
   * Chooses the discrepancy source by priority: a mark exception wins, then an order-level
   * exception, then per-line picked cargo merged with line exceptions, then whole-order cargo with
   * quantity zero or more, else the line exceptions alone. The first two push one row themselves
   * and return an empty stream.
   */
  private Observable<OrderLineDiscrepancyDetail> buildDiscrepancyObservable(
      OrderDetail order, Subscriber<IHandshakeItem> subscriber) {

    OrderPickupQuantityDetail picked = order.orderPickupQuantityDetail;
    if (order.handshakeDiscrepancy.isExistsMarkException()) {
      return buildMarkExceptionObservable(order, subscriber);
    } else if (order.handshakeDiscrepancy.orderException != null) {
      return buildExceptionObservable(order, subscriber);
    } else if (picked != null && picked.orderLineCargos != null
        && picked.orderLineCargos.size() > 0) {
      return Observable
          .from(collectLineCargoDiscrepancies(order, picked.orderLineCargos));
    } else if (picked != null && picked.orderCargo != null
        && picked.orderCargo.quantity >= 0) {
      return Observable.from(collectCargoDiscrepancy(order, picked.orderCargo));
    } else {
      return Observable.from(order.handshakeDiscrepancy.orderLineExceptions);
    }
  }

  /**
   * Copies the order's line exceptions and appends one extra detail holding the whole-order picked
   * quantity, with its line index set from order.totalQuantity.
   */
  private List<OrderLineDiscrepancyDetail> collectCargoDiscrepancy(
      OrderDetail order, OrderPickupQuantityDetail.OrderCargoBean orderCargo) {
    List<OrderLineDiscrepancyDetail> discrepancies = new ArrayList<>();
    discrepancies.addAll(order.handshakeDiscrepancy.orderLineExceptions);
    OrderLineDiscrepancyDetail discrepancyDetail = new OrderLineDiscrepancyDetail();
    discrepancyDetail.setOrderLineIndex(order.totalQuantity);
    discrepancyDetail.setPickedQuantity(orderCargo.quantity);
    discrepancies.add(discrepancyDetail);
    return discrepancies;
  }

  private List<OrderLineDiscrepancyDetail> collectLineCargoDiscrepancies(
      OrderDetail order,
      List<OrderPickupQuantityDetail.OrderLineCargosBean> orderLineCargos) {
    List<OrderLineDiscrepancyDetail> discrepancies = new ArrayList<>();
    discrepancies.addAll(order.handshakeDiscrepancy.orderLineExceptions);
    for (OrderPickupQuantityDetail.OrderLineCargosBean orderLineCargo : orderLineCargos) {
      // The search also covers details appended earlier in this loop, so a repeated cargo index
      // updates the appended entry instead of adding a second one.
      int index = findLineIndex(orderLineCargo.orderLineIndex, discrepancies);
      if (index == -1) {
        discrepancies.add(toDiscrepancyDetail(orderLineCargo));
        continue;
      } else {
        OrderLineDiscrepancyDetail discrepancyDetail = discrepancies.get(index);
        discrepancyDetail.setPickedQuantity(orderLineCargo.quantity);
      }
    }
    return discrepancies;
  }

  private OrderLineDiscrepancyDetail toDiscrepancyDetail(
      OrderPickupQuantityDetail.OrderLineCargosBean orderLineCargo) {
    OrderLineDiscrepancyDetail discrepancyDetail = new OrderLineDiscrepancyDetail();
    discrepancyDetail.setOrderLineIndex(orderLineCargo.orderLineIndex);
    discrepancyDetail.setPickedQuantity(orderLineCargo.quantity);
    return discrepancyDetail;
  }

  /**
   * Returns the position of the first detail whose non-null line index equals orderLineIndex, or
   * -1 when none matches; details without an index never match.
   */
  private int findLineIndex(int orderLineIndex,
      List<OrderLineDiscrepancyDetail> discrepancies) {
    for (int i = 0; i < discrepancies.size(); i++) {
      OrderLineDiscrepancyDetail discrepancy = discrepancies.get(i);
      if (discrepancy.getOrderLineIndex() != null
          && orderLineIndex == discrepancy.getOrderLineIndex()) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Pushes the mark-exception item and returns an empty stream, so the stream's completion
   * triggers displayItems. Nothing further from the stream is displayed.
   */
  private Observable<OrderLineDiscrepancyDetail> buildMarkExceptionObservable(
      OrderDetail order, Subscriber<IHandshakeItem> subscriber) {
    subscriber.onNext(new MarkExceptionItem(order.handshakeDiscrepancy));
    return Observable.empty();
  }

  /**
   * Builds one order-level row: totals plus damage and shortage from the order exception. Reject
   * quantity is set only when there is exactly one reject entry, and picked quantity only when
   * whole-order cargo exists.
   */
  private Observable<OrderLineDiscrepancyDetail> buildExceptionObservable(
      OrderDetail order, Subscriber<IHandshakeItem> subscriber) {
    OrderLineDiscrepancyDetail discrepancyDetail = new OrderLineDiscrepancyDetail();
    discrepancyDetail.setTotalQuantity(order.totalQuantity);
    discrepancyDetail
        .setDamageQuantity(
            order.handshakeDiscrepancy.orderException.getDamageQuantity());
    discrepancyDetail
        .setShortageQuantity(
            order.handshakeDiscrepancy.orderException.getShortageQuantity());
    if (order.rejectInfos != null && order.rejectInfos.size() == 1) {
      discrepancyDetail
          .setRejectQuantity(order.rejectInfos.get(0).getRejectNum());
    }
    if (order.orderPickupQuantityDetail != null
        && order.orderPickupQuantityDetail.orderCargo != null) {
      discrepancyDetail.setPickedQuantity(
          order.orderPickupQuantityDetail.orderCargo.quantity);
    }

    subscriber.onNext(new ExceptionItem(discrepancyDetail));
    return Observable.empty();
  }

  /**
   * A non-zero whole-order cargo quantity is shown as one pushed row and takes priority over
   * per-line cargo. Per-line cargo becomes one detail per line, holding only index and picked
   * quantity, which the map step then fills from the order lines.
   */
  private Observable<OrderLineDiscrepancyDetail> buildPickedQuantityObservable(
      OrderDetail order, Subscriber<IHandshakeItem> subscriber) {
    OrderPickupQuantityDetail picked = order.orderPickupQuantityDetail;
    if (picked == null) {
      return null;
    } else if (picked.orderCargo != null && picked.orderCargo.quantity != 0) {
      LogUtil.info2(TAG,
          "orderCargo.quantity = " + picked.orderCargo.quantity);
      OrderLineDiscrepancyDetail discrepancyDetail = new OrderLineDiscrepancyDetail();
      discrepancyDetail.setTotalQuantity(order.totalQuantity);
      discrepancyDetail.setPickedQuantity(picked.orderCargo.quantity);
      subscriber.onNext(new ExceptionItem(discrepancyDetail));
      return Observable.empty();
    } else if (picked.orderLineCargos != null) {
      List<OrderLineDiscrepancyDetail> discrepancies = new ArrayList<>();
      for (OrderPickupQuantityDetail.OrderLineCargosBean orderLineCargo : order.orderPickupQuantityDetail.orderLineCargos) {
        discrepancies.add(toDiscrepancyDetail(orderLineCargo));
      }
      return Observable.from(discrepancies);
    } else {
      return null;
    }
  }

  /**
   * Sorts on a new thread, then on the main thread inserts dividers and hands the final list to
   * the adapter when the stream completes.
   */
  private void displayItems(List<IHandshakeItem> items) {
    Observable.just(items).map(new Func1<List<IHandshakeItem>, List<IHandshakeItem>>() {
      @Override
      public List<IHandshakeItem> call(List<IHandshakeItem> iHandshakeItems) {
        return sortItems(iHandshakeItems);
      }

      List<IHandshakeItem> sortItems(List<IHandshakeItem> items) {
        Collections.sort(items, new Comparator<IHandshakeItem>() {
          @Override
          public int compare(IHandshakeItem iHandshakeItem,
              IHandshakeItem iHandshakeItem2) {
            return compareItems(iHandshakeItem, iHandshakeItem2);
          }

          // Returns 1 when an OrderItem meets a MarkExceptionItem or ExceptionItem, when a
          // MarkExceptionItem meets an ExceptionItem, or when either of two ExceptionItems is a
          // SkuItem (SkuItem is assigned to an ExceptionItem variable above, so it is one). All
          // other pairs compare as 0, and Collections.sort is stable, so those keep arrival order.
          int compareItems(IHandshakeItem item1, IHandshakeItem item2) {
            if (item1 instanceof OrderItem && (
                    item2 instanceof MarkExceptionItem || item2 instanceof ExceptionItem)) {
              return 1;
            } else if (item1 instanceof MarkExceptionItem && item2 instanceof ExceptionItem) {
              return 1;
            } else if (item1 instanceof ExceptionItem && item2 instanceof ExceptionItem) {
              if (item1 instanceof SkuItem) {
                return 1;
              } else if (item2 instanceof SkuItem) {
                return 1;
              }
            }
            return 0;
          }
        });
        return items;
      }
    }).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<IHandshakeItem>>() {
          // Filled by onNext and read by onCompleted, which runs after it on the same thread.
          List<IHandshakeItem> items;

          @Override
          public void onCompleted() {
            mHandshakeAdapter.setItems(items);
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(List<IHandshakeItem> iHandshakeItems) {
            insertDividers(iHandshakeItems);
          }

          // Inserts a divider wherever the row class changes. Example: Order, Exception,
          // Exception, Sku becomes Order, Divider, Exception, Exception, Divider, Sku. After an
          // insert, lastItem is the divider itself, so the next step never adds a second divider.
          void insertDividers(List<IHandshakeItem> items) {
            IHandshakeItem lastItem = null;
            for (int i = 0; i < items.size(); i++) {
              if (lastItem != null && !(lastItem instanceof DividerItem)
                  && lastItem.getClass() != items.get(i).getClass()) {
                items.add(i, new DividerItem());
              }
              lastItem = items.get(i);
            }
            this.items = items;
          }
        });
  }

  /**
   * Multi-order view: one OrderItem per order, with no sorting or dividers, set on the adapter
   * once all are mapped; an empty list sets an empty adapter.
   */
  private void loadOrderItems(List<OrderDetail> orders) {
    Observable.from(orders).map(new Func1<OrderDetail, IHandshakeItem>() {
      @Override
      public IHandshakeItem call(OrderDetail order) {
        return toOrderItem(order);
      }

      IHandshakeItem toOrderItem(OrderDetail order) {
        return new OrderItem(order);
      }
    }).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<IHandshakeItem>() {
          List<IHandshakeItem> items = new LinkedList<>();

          @Override
          public void onCompleted() {
            mHandshakeAdapter.setItems(items);
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(IHandshakeItem item) {
            addItem(item);
          }

          void addItem(IHandshakeItem item) {
            items.add(item);
          }
        });
  }

  /**
   * Same display branching as the fetch callback, applied to the intent's orders; a null list
   * leaves both the screen and orderDetails unchanged.
   */
  private void showOrders(List<OrderDetail> results) {
    if (results != null) {
      orderDetails.addAll(results);
      if (orderDetails.size() == 1) {
        loadHandshakeItems(orderDetails.get(0));
      } else {
        loadOrderItems(orderDetails);
      }
      int visibility = orderDetails.isEmpty() ?
          View.GONE : View.VISIBLE;
      submitButton.setVisibility(visibility);
      VdsAgent.onSetViewVisibility(submitButton, visibility);
      if (orderDetails.size() == 0) {
        SnackbarHelper.showSnackbar(findViewById(R.id.content),
            getString(R.string.no_found_order));
      }
    }
  }

  /**
   * Aborts when the location check fails. An order is checked against its radius only when it is
   * at MILESTONE_4 (b1 false), not a handover order for a HubConsignee (b2 false), and has a
   * positive radius (b3 false). The first out-of-range order shows a toast and stops the submit,
   * e.g. radius 500 gives "500.0" with that order's address.
   */
  private void submitHandshake() {
    BDLocation originLocation = getLocation();
    if (!MapUtil.checkLocAndToast(this, originLocation)) {
      return;
    }
    // The message wording depends only on whether the batch holds exactly one order.
    String formatString = getString(orderDetails.size() == 1 ?
        R.string.single_out_required_radius_delivery :
        R.string.multiple_out_required_radius_delivery);

    for (OrderDetail order : orderDetails) {
      boolean b1 = order.currentMilestone == null ||
          order.currentMilestone.ordinal() != MilestoneNumber.MILESTONE_4.ordinal();
      boolean b2 = order.isHandoverOrder() &&
          (TokenOwnerRole.HubConsignee.equals(sHelper.getCurrentTokenOwnerRole()) ||
              TokenOwnerRole.HubConsignee.equals(sHelper.getCurrentTokenOwnerRole()));
      boolean b3 = order.deliveryDetail == null ||
          order.deliveryDetail.driverOperateRadius == null ||
          order.deliveryDetail.driverOperateRadius <= 0;
      LogUtil.info2(TAG, "confirmHsList b1= " + b1 + " b2= " + b2 + " b3= " + b3);
      if (!b1 && !b2 && !b3) {
        double radius = order.deliveryDetail.driverOperateRadius;
        if (!OrderUtils.isWithinDeliveryRadius(order.deliveryDetail,
            originLocation, radius)) {
          ToastUtils.show(context,
              String.format(formatString, String.valueOf(radius),
                  order.deliveryDetail.address));
          return;
        }
      }
    }

    // The bar is shown before the request and hidden again either in the callback's onLoadFinished
    // or in the catch below.
    loadingBar.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);

    try {
      requestLoader(28, confirmBatchCallback);
    } catch (IllegalStateException ex) {
      loadingBar.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
      LogUtil.error2(TAG, ex.getMessage());
    }
  }

  private class
  ConfirmBatchCallback extends
      BaseLoader<ConfirmBatchHsResponse> {

    /**
     * True: after success, wait and then open the rating flow. False, set by loadHandshakeItems
     * for handover orders: finish at once and refresh.
     */
    boolean autoRefresh = true;

    public ConfirmBatchCallback(Context context) {
      super(context);

    }

    @Override
    public Loader<LoaderResult<ConfirmBatchHsResponse, Exception>> onCreateLoader(
        int id, Bundle args) {
      ConfirmBatchHsRequest confirmHsRequest = new ConfirmBatchHsRequest();
      ConfirmBatchHs confirmBatchHs = new ConfirmBatchHs();
      // A stored value of -1 for either coordinate leaves both coordinates unset on the request.
      double lat = settingStore.getLocationLat();
      double lon = settingStore.getLocationLon();
      if (lat != -1 && lon != -1) {
        confirmBatchHs.setLatitude(lat);
        confirmBatchHs.setLongitude(lon);
      }
      confirmBatchHs.setRoleId(settingStore.getRelationId());
      confirmBatchHs.setRole(settingStore.getRole());
      confirmHsRequest.setHandshakeId(handshakeId);
      confirmHsRequest.setConfirmBatchHs(confirmBatchHs);
      // The loader gets the target milestone and the shared orderDetails as they stand when it is
      // created.
      return new ConfirmBatchHsLoader(context, confirmHsRequest,
          getRequiredMilestone(), orderDetails);
    }

    @Override
    public void onLoadFinished(
        Loader<LoaderResult<ConfirmBatchHsResponse, Exception>> loader,
        LoaderResult<ConfirmBatchHsResponse, Exception> data) {
      loadingBar.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
      // Checked in order: exception, missing body, server failure code, then per-order outcomes in
      // the body.
      ConfirmBatchHsResponse result = data.getResult();
      if (data.getException() != null) {
        ToastUtils.show(context, ErrorMessageHelper
            .getErrorMessage(context, data.getException(),
                R.string.confirm_handshake));
      } else {
        if (result == null) {
          ToastUtils.show(context,
              getString(R.string.handshake_failed));
          LogUtil.verbose("HttpLoaderCallback", "Confirm result is null");
        } else {
          if (result.isSuccess()) {
            List<OrderBatchOperationResult> operationResults
                = result.data.getOrderBatchOperationResults();
            if (operationResults == null || operationResults.size() == 0) {
              LogUtil.error2("HttpLoaderCallback",
                  "Confirm batch hs fail, orderBatchOperationResults is null or size is 0.");
              return;
            }
            final List<String> successOrderTokens
                = result.data.getSuccessOrderTokens();
            // Failed count is total operation results minus success tokens. Example: 5 results and
            // 3 tokens give 3 succeeded and 2 failed, so the prompt toast shows both counts and
            // the screen moves on.
            int successOrderSize = successOrderTokens.size();
            int failOrderSize = operationResults.size() - successOrderSize;
            LogUtil.info2("HttpLoaderCallback",
                "handshake completed.success order size: " + successOrderSize + " fail order size: " + failOrderSize);
            if (successOrderSize > 0) {
              showResultToast(successOrderSize, failOrderSize,
                  successOrderTokens.get(0));
              if (autoRefresh) {
                // The Handler is created on the main thread where loader results arrive, so
                // finishWithRating runs there 1.5 seconds later.
                new android.os.Handler().postDelayed(new Runnable() {
                  public void run() {
                    finishWithRating(successOrderTokens);
                  }
                }, 1500);
              } else {
                finishAndRefresh();
              }
            } else if (failOrderSize == 1) {
              for (OrderBatchOperationResult operationResult : operationResults) {
                if (Integer.valueOf(operationResult.errorCode) != 0) {
                  ToastUtils.show(context, getString(StatusCodeType
                      .parseStatusCode(operationResult.errorCode)
                      .getrId()));
                  return;
                }
              }
            } else {
              ToastUtils.show(context, String.format(
                  getString(R.string.hs_prompt),
                  successOrderSize, failOrderSize));
            }
          } else {
            ToastUtils.show(context, getString(
                data.getResult().getCodeType().getrId()));
            LogUtil.verbose("HttpLoaderCallback", "Check no handshake");
          }
        }
      }
    }

    public void setAutoRefresh(boolean autoRefresh) {
      this.autoRefresh = autoRefresh;
    }
  }

  /**
   * Only the first order decides: MILESTONE_3 or MILESTONE_3_1 asks for MILESTONE_4; every other
   * case, including an empty list or a null milestone, asks for MILESTONE_5.
   */
  public MilestoneNumber getRequiredMilestone() {
    if (orderDetails.size() == 0 || orderDetails.get(0).currentMilestone == null) {
      return MilestoneNumber.MILESTONE_5;
    }
    MilestoneNumber currentMilestone
        = orderDetails.get(0).currentMilestone;
    switch (currentMilestone) {
      case MILESTONE_3:
      case MILESTONE_3_1:
        return MilestoneNumber.MILESTONE_4;
      case MILESTONE_4:
      case MILESTONE_4_1:
        return MilestoneNumber.MILESTONE_5;
      default:
        return MilestoneNumber.MILESTONE_5;
    }
  }

  /**
   * Posts the rating search only when there are tokens, then opens the main screen and posts the
   * list refresh event. Unlike finishAndRefresh it does not call finish() here.
   */
  private void finishWithRating(List<String> successOrderTokens) {
    LogUtil.info2(TAG, "ratingAfterFinish.");
    if (successOrderTokens != null && successOrderTokens.size() > 0) {
      EventBus.getDefault().post(new SearchRatingDriverByOrdersEvent(
          successOrderTokens,
          RatingViewEvent.Page.MAIN));
    }
    MainActivityLauncher.startMainActivity(ScanBatchHsListActivity.this);
    EventBus.getDefault().post(new
        OnBackgroundRefreshOrderListEvent());
  }

  private void finishAndRefresh() {
    LogUtil.info2(TAG, "justFinish.");
    MainActivityLauncher.startMainActivity(ScanBatchHsListActivity.this);
    EventBus.getDefault().post(new
        OnBackgroundRefreshOrderListEvent());
    finish();
  }

  private String stripHsPrefix(String handshakeId) {
    return StringUtils.replace(handshakeId, "hs://", "");
  }

  private void showResultToast(int successOrderSize, int failOrderSize,
      String firstOrderToken) {
    // Zero failures gives the plain success text; otherwise the prompt is formatted with the
    // success and failure counts.
    String message = (failOrderSize != 0
        ? String.format(getString(R.string.hs_prompt),
        successOrderSize, failOrderSize)
        : getString(R.string.handshake_succ));
    ToastUtils.show(context, message);
  }
}
