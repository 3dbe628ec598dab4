/*
 * Wraps location API calls as Observables that run on the IO scheduler. Update and delete go
 * through the service and turn a null body into an IOException and a failed body into an
 * ApiException, so onNext only ever receives successful responses. Fetching location info calls
 * the blocking API directly and forwards its result or exception.
 */
package com.galsatec.hub.data.repository;

import android.content.Context;

import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.data.error.ApiException;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.LocationInfoResponse;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocationRepository {
    private Context context;
    private ApiService apiService;

    public LocationRepository(Context context, ApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * Failures from the service call itself pass through unchanged to onError.
     */
    public Observable<BaseResponse> updateLocation(LocationInfo info) {
        return apiService.updateLocation(info).flatMap(new Func1<BaseResponse, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(BaseResponse baseResponse) {
                // A null body is reported as an IOException with no message, matching how the
                // response converter treats one.
                if (baseResponse == null) {
                    return Observable.error(new IOException());
                } else if (!baseResponse.isSuccess()) {
                    return Observable.error(new ApiException(baseResponse.getMsg(), baseResponse.getCode()));
                }
                return Observable.just(baseResponse);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Nothing runs until subscription, and the request is made again for each subscriber.
     */
    public Observable<LocationInfoResponse> getLocationInfo(final String token, final String role, final String detailId) {
        return Observable.create(new Observable.OnSubscribe<LocationInfoResponse>() {

            @Override
            public void call(Subscriber<? super LocationInfoResponse> subscriber) {
                subscriber.onStart();

                try {
                    // This is a blocking call; any exception it throws, checked or not, goes to
                    // onError and nothing is emitted.
                    LocationInfoResponse data = HubApi.getLocations(token, role, detailId);
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Applies the same envelope check as updateLocation to the delete response.
     */
    public Observable<BaseResponse> deleteLocation(String id, Long locationId, String role) {
        return apiService.deleteLocation(id, locationId, role).flatMap(new Func1<BaseResponse, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(BaseResponse baseResponse) {
                if (baseResponse == null) {
                    return Observable.error(new IOException());
                } else if (!baseResponse.isSuccess()) {
                    return Observable.error(new ApiException(baseResponse.getMsg(), baseResponse.getCode()));
                }

                return Observable.just(baseResponse);
            }
        }).subscribeOn(Schedulers.io());
    }

}
