/*
 * Supplies the map presenter's texts by reading the injected Resources on every call.
 */
package com.galsatec.comm.ui.map.model;

import android.content.res.Resources;

import com.galsatec.comm.ui.map.contract.IBaseMapContract;

import javax.inject.Inject;

/**
 * Texts of the map screen, read from the app's resources.
 */
public class BaseMapModel implements IBaseMapContract.Model {

    protected Resources resources;

    @Inject
    public BaseMapModel(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getString(int resId) {
        return resources.getString(resId);
    }

    @Override
    public String getString(int resId, Object... formatArgs) {
        // formatArgs fill the string resource's format placeholders, as String.format does.
        return resources.getString(resId, formatArgs);
    }
}
