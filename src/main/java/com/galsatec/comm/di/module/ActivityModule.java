package com.galsatec.comm.di.module;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.di.scope.ContextLife;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the screen an activity component is built for, as an Activity and as its Context.
 */
@Module
public class ActivityModule {

    /**
     * Held for the component's lifetime; build one module per activity.
     */
    private final Activity mActivity;

    public ActivityModule(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Qualified "Activity" so it does not clash with the application Context binding.
     */
    @Provides
    @ContextLife("Activity")
    public Context provideContext() {
        return mActivity;
    }

    @Provides
    public Activity provideActivity() {
        return mActivity;
    }
}
