package com.galsatec.comm.ui.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the RxJava subscriptions of a screen or worker so that they can all be dropped at once when
 * it is destroyed.
 */
public class RxManage {

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Keeps the subscription until clear; a null one is ignored.
     */
    public void add(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        mSubscriptions.add(subscription);
    }

    /**
     * Unsubscribes everything added so far; the holder stays usable for new subscriptions.
     */
    public void clear() {
        // clear, unlike unsubscribe, leaves the set open. After unsubscribe, every later add would
        // be unsubscribed at once.
        mSubscriptions.clear();
    }
}
