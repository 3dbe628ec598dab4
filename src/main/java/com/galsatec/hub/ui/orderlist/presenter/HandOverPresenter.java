/*
 * Holds the order for the hand-over screen and runs its confirmation. init must run before
 * startLogic and confirmHandOver, since both read the order it takes from the injected activity's
 * intent; a missing extra makes startLogic close the screen and confirmHandOver do nothing.
 * Confirmation sends the order id with the session's current user id and owner company id to
 * HandOverModel and maps the outcome onto the view.
 */
package com.galsatec.hub.ui.orderlist.presenter;

import android.app.Activity;

import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.event.OnBackgroundRefreshOrderListEvent;
import com.galsatec.hub.ui.orderlist.contract.HandOverContract;
import com.galsatec.hub.ui.orderlist.model.HandOverModel;
import com.galsatec.hub.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

import rx.Subscriber;

/**
 * Presenter of the hand-over screen. The order comes in the "order_detail" extra; confirming
 * hands it over to the current hub, refreshes the order lists and closes the screen with
 * RESULT_OK.
 */
public class HandOverPresenter extends HandOverContract.Presenter {
    @Inject
    HandOverModel model;
    @Inject
    AppPreferences userSession;
    @Inject
    Activity activity;

    /**
     * Null until init runs, and stays null when the intent carries no order.
     */
    private OrderDetail orderDetail;

    @Inject
    public HandOverPresenter() {
    }

    @Override
    public void init() {
        orderDetail = activity.getIntent().getParcelableExtra("order_detail");
    }

    @Override
    public void startLogic() {
        if (orderDetail == null) {
            mView.onExit();
            return;
        }
        mView.showOrder(orderDetail);
    }

    public void confirmHandOver() {
        if (orderDetail == null) {
            return;
        }
        // The current user id is sent as the hub id of the request.
        mRxManage.add(model.confirmHandOver(orderDetail.id, userSession.getCurrentUserId(),
                userSession.getCurrentOwnerCompanyId())
                .subscribe(new Subscriber<OrderDetail>() {
                    @Override
                    public void onStart() {
                        mView.showStatusDialog(StatusDialog.StatusType.LOADING, "", null);
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideStatusDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideStatusDialog();
                        // ExceptionHandler maps the failure to a status code whose string resource
                        // becomes the toast.
                        mView.showToastMessage(model.getString(ExceptionHandler.toStatusCode(e).getrId()));
                    }

                    @Override
                    public void onNext(OrderDetail order) {
                        mView.showToastMessage(model.getString(R.string.handover_succ));
                        EventBus.getDefault().post(new OnBackgroundRefreshOrderListEvent());
                        // The result is set on the activity before onExit finishes it, so the
                        // caller sees RESULT_OK.
                        activity.setResult(Activity.RESULT_OK);
                        mView.onExit();
                    }
                }));
    }
}
