/*
 * Supplies the timeline presenter with map points and a timed signal. fetchMapPoints returns
 * ObservableApi's map point response without changing its schedulers. delay emits once on
 * subscribe, sleeps on a new thread and then completes. Both events are delivered on the main
 * thread, so a subscriber can act at the start and again after the wait.
 */
package com.galsatec.hub.ui.orderdetail.model;

import android.content.res.Resources;

import com.galsatec.comm.bean.MapPointList;
import com.galsatec.comm.ui.orderdetail.model.BaseTimeLineModel;
import com.galsatec.hub.data.repository.ObservableApi;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.orderdetail.contract.TimeLineContract;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimeLineModel extends BaseTimeLineModel implements TimeLineContract.TimeLineModel {

    @Inject
    public TimeLineModel(Resources resources) {
        super(resources);
    }


    public Observable<BaseResponse<MapPointList>> fetchMapPoints(String orderNumber, String userId,
                                                                 String hubId, String token) {
        return ObservableApi.getMapPoints(orderNumber, userId, hubId, token);
    }

    public Observable<Boolean> delay(final int delayMillis) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observerOnSubscribe) {

                // The first item is null rather than a Boolean value and arrives before the wait
                // begins, so a subscriber must not unbox it.
                observerOnSubscribe.onNext(null);

                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                observerOnSubscribe.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

    }
}
