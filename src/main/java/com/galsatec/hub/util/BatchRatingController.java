/*
 * Lets the user rate orders in a bottom-sheet dialog and sends the rating to the server as a batch
 * request. submitRating opens the dialog with a built-in subscriber that reports the outcome as
 * toasts. Callers can also pass their own subscriber to showRatingDialog. Nothing is sent until
 * the user submits: the submit listener calls sendBatchRating, which adds the stored location and
 * subscribes to the repository call. dispose cancels the latest request and closes the latest
 * dialog.
 */
package com.galsatec.hub.util;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.location.BDLocation;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galsatec.comm.bean.OrderRatingInfo;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.bottomsheet.RatingBottomSheetDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.request.BatchRatingRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.BatchRatingResponse;
import com.galsatec.hub.task.ErrorMessageHelper;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BatchRatingController {
    public BatchRatingController(Context context) {
        this.context = context;
        // Fills ratingService and locationStore through the app's injector, so both are set before
        // any rating can be sent.
        AppComponent.AppComponentBuilder.instance.inject(this);
    }

    private Context context;
    @Inject
    HubRepository ratingService;
    @Inject
    AppPreferences locationStore;

    /**
     * Each send overwrites this field, so dispose can only cancel the most recent request.
     */
    private Subscription subscription;

    /**
     * Replaced on every showRatingDialog call, so dispose only dismisses the latest dialog.
     */
    RatingBottomSheetDialog ratingDialog;

    public void submitRating(RatingViewEvent ratingOrderEvent) {
        showRatingDialog(ratingOrderEvent, new Subscriber<BaseResponse<BatchRatingResponse>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(context, ErrorMessageHelper.getErrorMessage(context, (Exception) e, R.string.order_rating));

            }

            @Override
            public void onNext(BaseResponse<BatchRatingResponse> response) {
                handleResponse(response);
            }

            public void handleResponse(BaseResponse<BatchRatingResponse> response) {
                // Three outcomes: a failed response shows the message for its code resource id; a
                // success with at least one id in successIdList shows rating_success; a success
                // whose list is null or empty shows rating_failure.
                if (!response.isSuccess()) {
                    ToastUtils.show(context, context.getString(response.getCodeMsgRid()));
                } else {
                    if (response.data.successIdList != null && response.data.successIdList.size() > 0) {
                        ToastUtils.show(context, context.getString(R.string.rating_success));
                    } else {
                        ToastUtils.show(context, context.getString(R.string.rating_failure));
                    }
                }

            }
        });
    }


    public void showRatingDialog(RatingViewEvent ratingOrderEvent, Subscriber<BaseResponse<BatchRatingResponse>> subscriber) {
        showRatingDialog(ratingOrderEvent, subscriber, null);

    }


    /**
     * The dialog is built from the event's OrderRatingInfo and its tags; the info the dialog
     * passes to onSubmit is what gets sent.
     */
    public void showRatingDialog(RatingViewEvent ratingOrderEvent, final Subscriber<BaseResponse<BatchRatingResponse>> subscriber, DialogInterface.OnCancelListener onCancelListener) {
        LogUtil.info2("BatchRatingController", "ratingOrderEvent:" + ratingOrderEvent.getOrderRatingInfo().truckPlate);

        //评星对话框
        ratingDialog = new RatingBottomSheetDialog(context, ratingOrderEvent.getOrderRatingInfo());
        if (onCancelListener != null) {
            ratingDialog.setOnCancelListener(onCancelListener);
        }
        ratingDialog.setTagView(ratingOrderEvent.getOrderRatingInfo().ratingTags);

        ratingDialog.setOnSubmitListener(new RatingBottomSheetDialog.OnSubmitClickListener() {
            @Override
            public void onSubmit(BottomSheetDialog closeDialog, OrderRatingInfo orderRatingInfo) {
                sendBatchRating(orderRatingInfo, subscriber);
            }
        });
        ratingDialog.show();
    }

    public void sendBatchRating(OrderRatingInfo orderRatingInfo, Subscriber subscriber) {
        BatchRatingRequest batchRatingRequest = new BatchRatingRequest(orderRatingInfo);
        // Coordinates are attached only when AppPreferences returns a stored location; otherwise
        // the request keeps whatever latitude and longitude BatchRatingRequest set.
        BDLocation lastLocation = locationStore.getLocation();
        if (lastLocation != null) {
            batchRatingRequest.latitude = lastLocation.getLatitude();
            batchRatingRequest.longitude = lastLocation.getLongitude();
        }
        // The network call runs on the IO scheduler and the subscriber's callbacks run on the main
        // thread, where the toasts are shown.
        this.subscription = ratingService.batchRate(batchRatingRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Call when the owner goes away: unsubscribing stops further callbacks, and a dialog that is
     * still showing is dismissed.
     */
    public void dispose() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (ratingDialog != null && ratingDialog.getBottomSheetDialog().isShowing()) {
            ratingDialog.getBottomSheetDialog().dismiss();
        }
    }


}
