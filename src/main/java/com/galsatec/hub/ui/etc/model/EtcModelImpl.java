/*
 * Resolves string resources through the injected Resources. The presenter uses it to build the
 * screen's title and temperature-range subtitle.
 */
package com.galsatec.hub.ui.etc.model;

import android.content.res.Resources;

import com.galsatec.hub.ui.etc.contract.EtcContract;

import javax.inject.Inject;

public class EtcModelImpl implements EtcContract.EtcModel {
    private Resources resources;

    @Inject
    public EtcModelImpl(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getString(int resId) {
        return resources.getString(resId);
    }

    /**
     * formatArgs fill the resource's format specifiers in order. The presenter passes the minimum
     * and maximum strings this way.
     */
    @Override
    public String getString(int id, Object... formatArgs) {
        return resources.getString(id, formatArgs);
    }


}
