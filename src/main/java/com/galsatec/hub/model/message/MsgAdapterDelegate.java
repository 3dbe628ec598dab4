/*
 * Opens the order detail screen for a message. It first reads the detail from the local DAO by
 * order number and, only when that yields null, fetches it from the repository by the message's
 * token id. Both lookups run on the io scheduler, report on the main thread and show a progress
 * dialog meanwhile, and failures become a toast. The dialog lives in one field that initProgress
 * replaces on each lookup, so the local lookup dismisses its dialog before the server lookup
 * builds the next one.
 */
package com.galsatec.hub.model.message;

import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.galsatec.comm.bean.TimelineAction;
import com.galsatec.comm.tools.db.Closure;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.BaseMsg;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.response.OrderDetailResponse;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MsgAdapterDelegate {

    /**
     * Package-private so the members injector can assign both fields during the constructor's
     * inject call.
     */
    @Inject
    HubRepository rxOrderUtils;
    @Inject
    HubDao dbManager;
    private MaterialDialog progressDialog;

    public MsgAdapterDelegate () {
        // Subclasses such as ExceptionMsgDelegate get these fields injected through this
        // constructor.
        AppComponent.AppComponentBuilder.instance.inject(this);
    }

    public void goToOrderDetail(final Context context, final BaseMsg msg) {
        getOrderDetailFromLocal(context, msg.getOrderNumber(), new Closure<OrderDetail>() {
            @Override
            public void execute(OrderDetail data) {
                // A null local result is the only case that triggers the network fetch.
                if (data == null) {
                    getOrderDetailFromServer(context, msg.getTokenId(), new Closure<OrderDetail>() {
                        @Override
                        public void execute(OrderDetail data) {
                            // Both paths pass the message id on, so the detail screen receives it
                            // either way.
                            startOrderDetail(context, data, msg.getId());

                        }
                    });
                } else {
                    startOrderDetail(context, data, msg.getId());
                }
            }
        });
    }

    public void getOrderDetailFromServer(final Context context, String tokenId, final Closure<OrderDetail> closure) {
        initProgress(context);
        rxOrderUtils.getOrderDetail(tokenId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<OrderDetailResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.show();
                }

                @Override
                public void onCompleted() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    int code = ExceptionHandler.toStatusCode(e).getrId();
                    ToastUtils.show(context, code);
                    progressDialog.dismiss();
                }

                @Override
                public void onNext(OrderDetailResponse resp) {
                    // A delivered but unsuccessful response toasts the text for its code and never
                    // calls the closure, so no screen opens.
                    if (resp.isSuccess()) {
                        if (closure != null) {
                            closure.execute(resp.data);
                        }
                    } else {
                        int code = StatusCodeType.parseStatusCode(resp.getCode()).getrId();
                        ToastUtils.show(context, code);
                    }
                }
            });
    }

    public void getOrderDetailFromLocal(final Context context, final String orderNum, final Closure<OrderDetail> closure) {
        initProgress(context);
        Observable.create(new Observable.OnSubscribe<OrderDetail>() {
            @Override
            public void call(Subscriber<? super OrderDetail> subscriber) {
                // Runs on the io thread, and the value is passed on as it is, null included.
                OrderDetail detail = dbManager.getOrderDetail(orderNum);
                // Emits one value and never calls onCompleted, so the dialog has to be dismissed
                // in onNext.
                subscriber.onNext(detail);
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<OrderDetail>() {
                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.show();
                }

                @Override
                public void onCompleted() {
                    progressDialog.dismiss();

                }

                @Override
                public void onError(Throwable e) {
                    progressDialog.dismiss();
                    int code = ExceptionHandler.toStatusCode(e).getrId();
                    ToastUtils.show(context, code);
                }

                @Override
                public void onNext(OrderDetail orderDetail) {
                    // Dismissed before the closure runs, because the closure may call
                    // getOrderDetailFromServer, which replaces progressDialog with a new dialog.
                    progressDialog.dismiss();
                    closure.execute(orderDetail);
                }
            });


    }

    private void initProgress(final Context context) {
        // Replaces the shared field, so it must run before the subscription's onStart shows the
        // dialog.
        progressDialog = new MaterialDialog.Builder(context)
            .theme(Theme.LIGHT)
            .content(R.string.waiting)
            .progress(true, 0)
            .build();
    }

    public void startOrderDetail(final Context context, OrderDetail orderDetail, String msgId) {
        // ORDER_ID is the detail's id as text, and EXTRA_AUTO_OPERATION carries a TimelineAction
        // built from the message id.
        context.startActivity(new Intent(context, OrderDetails2Activity.class)
            .putExtra("ORDER_ID", String.valueOf(orderDetail.id))
            .putExtra("EXTRA_IS_OPERATIONAL", true)
            .putExtra("EXTRA_AUTO_OPERATION", new TimelineAction(msgId))
        );
    }
}
