/*
 * Adds two string parameters and a connectivity check to ResultLoader. A null executor falls back
 * to ResultLoader's shared pool of five threads.
 */
package com.galsatec.hub.loader;

import android.content.Context;

import com.galsatec.comm.utils.CommonUtils;

import java.util.concurrent.ExecutorService;

public abstract class ParamLoader<T> extends ResultLoader<T> {

    protected String firstValue = "";
    protected String secondValue = "";
    protected String secondString;
    protected String firstString;

    public ParamLoader(Context context, String token, String userId, ExecutorService executor) {
        super(context, executor);
        this.secondString = userId;
        this.firstString = token;
    }

    public ParamLoader(Context context, String token, String userId) {
        this(context, token, userId, null);
    }

    public ParamLoader(Context context, String userId) {
        // This passes userId in the token position, so firstString gets that value and
        // secondString becomes an empty string.
        this(context, userId, "");
    }

    protected boolean isNetworkAvailable() {
        if (CommonUtils.isConnectionAvailable(getContext()))
            return true;

        return false;
    }
}
