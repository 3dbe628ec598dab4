/*
 * Transformer that makes an RxJava 1 Observable subscribe on the io scheduler and deliver its
 * events on the Android main thread; call casts its argument and passes it to schedule.
 */
package com.galsatec.hub.data.repository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class IoMainTransformer implements Observable.Transformer {
    @Override
    @SuppressWarnings("unchecked")
    public Object call(Object o) {
        return schedule((Observable) o);
    }

    public Observable schedule(Observable observable) {
        Observable ret = ((Observable) observable).subscribeOn(Schedulers.io());
        ret = ret.observeOn(AndroidSchedulers.mainThread());
        return ret;
    }
}
