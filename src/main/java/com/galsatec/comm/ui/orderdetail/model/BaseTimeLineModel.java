/*
 * Supplies the timeline page's texts from the injected Resources. The one-argument getString
 * returns the plain text; the varargs form fills the arguments into the resource's format.
 */
package com.galsatec.comm.ui.orderdetail.model;

import android.content.res.Resources;

import com.galsatec.comm.ui.orderdetail.contract.IBaseTimeLineContract;

import javax.inject.Inject;

/**
 * Texts of the timeline page, read from the app's resources.
 */
public class BaseTimeLineModel implements IBaseTimeLineContract.Model {

    protected Resources resources;

    @Inject
    public BaseTimeLineModel(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getString(int resId) {
        return resources.getString(resId);
    }

    @Override
    public String getString(int resId, Object... formatArgs) {
        return resources.getString(resId, formatArgs);
    }
}
