package com.galsatec.comm.di.module;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.di.scope.PerFragment;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the fragment a fragment component is built for, and the activity that hosts it. The
 * activity is read when first asked for, so the fragment has to be attached by then.
 */
@Module
public class FragmentModule {

    private final Fragment mFragment;

    public FragmentModule(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Provides
    @PerFragment
    @ContextLife("Activity")
    public Context provideContext() {
        // getActivity returns null while the fragment is detached, and the factories then throw.
        return mFragment.getActivity();
    }

    @Provides
    @PerFragment
    public Activity provideActivity() {
        return mFragment.getActivity();
    }

    /**
     * Scoped as well, although the module always returns the same fragment.
     */
    @Provides
    @PerFragment
    public Fragment provideFragment() {
        return mFragment;
    }
}
