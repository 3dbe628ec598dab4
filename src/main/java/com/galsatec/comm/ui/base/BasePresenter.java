package com.galsatec.comm.ui.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Presenter of a screen. The screen hands itself over with setView, then runs init while it builds
 * its views and startLogic once they are set up; onDestroy drops the presenter's subscriptions.
 * A presenter that declares @Subscribe methods is registered with EventBus from setView until
 * onDestroy.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V mView;

    /**
     * Everything added here is unsubscribed in onDestroy.
     */
    protected RxManage mRxManage = new RxManage();

    public void setView(V view) {
        this.mView = view;
        // The isRegistered check makes a second setView harmless; EventBus throws when the same
        // object registers twice.
        if (hasEventHandlers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads what the screen was opened with; runs before the screen sets up its views.
     */
    public abstract void init();

    /**
     * Starts the screen's work once its views are set up.
     */
    public abstract void startLogic();

    public void onDestroy() {
        // Subscriptions go first, so pending results stop reaching the view while the screen is
        // torn down.
        mRxManage.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus refuses to register an object without public @Subscribe methods, so only presenters
     * that have one are registered.
     */
    private boolean hasEventHandlers() {
        // getMethods lists public methods, inherited ones included. A @Subscribe method in a
        // superclass counts, a non-public one does not.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
