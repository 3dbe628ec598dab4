/*
 * Resolves string resources for the presenter, forwarding plain and formatted lookups to the
 * injected Android Resources.
 */
package com.galsatec.hub.ui.discrepancy.model;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.galsatec.hub.ui.discrepancy.contract.DiscrepancyContract;

import javax.inject.Inject;

public class DiscrepancyResources implements DiscrepancyContract.DiscrepancyModel {
    private Resources resources;

    @Inject
    public DiscrepancyResources(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getString(@StringRes int resId) {
        return resources.getString(resId);
    }

    @Override
    public String getString(@StringRes int resId, Object... formatArgs) {
        // formatArgs fill the string's format specifiers; Resources throws if resId does not
        // exist.
        return resources.getString(resId,formatArgs);
    }
}
