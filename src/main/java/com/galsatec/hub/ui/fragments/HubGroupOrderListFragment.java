/*
 * Adds an optional recall pull to the end of a grouped order list's refresh. When the normal
 * refresh reaches onRefreshComplete, a subclass that returns an Observable from
 * createRecallRequest gets a recall request instead of an immediate finishLoading, and loading
 * then ends in that request's onCompleted or onError. A response with hasNextPage re-enters
 * onRefreshComplete, which issues the next recall request after removing the previous one from the
 * shared composite.
 */
package com.galsatec.hub.ui.fragments;

import android.util.Log;

import com.galsatec.hub.model.response.RecallOrderResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class HubGroupOrderListFragment extends BaseGroupOrderListFragment {
    private Subscription recallSubscription;

    @Override
    protected void onRefreshComplete() {
        // createRecallRequest is called here and again in requestRecallOrders, so it must return a
        // request on both calls.
        if (createRecallRequest() == null) {
            super.onRefreshComplete();
            return;
        }

        requestRecallOrders();
    }

    public Observable<RecallOrderResponse> createRecallRequest() {
        return null;
    }

    private void requestRecallOrders() {
        Observable<RecallOrderResponse> observable = createRecallRequest();

        if (recallSubscription != null) subscriptions.remove(recallSubscription);
        recallSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RecallOrderResponse>() {
            @Override
            public void onCompleted() {
                finishLoading();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(tag, "", e);

                finishLoading();
            }

            @Override
            public void onNext(RecallOrderResponse response) {
                handleRecall(response);
            }

            public void handleRecall(RecallOrderResponse response) {
                // hasNextPage true starts another recall request; otherwise nothing happens here
                // and onCompleted finishes loading.
                if (response.hasNextPage) {
                    onRefreshComplete();
                }
            }
        });

        subscriptions.add(recallSubscription);
    }

}
