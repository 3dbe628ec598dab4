package com.galsatec.comm.ui.user.model;

import android.content.res.Resources;

import com.galsatec.comm.ui.user.contract.IUserInfoContract;

/**
 * Base of the identity screen's models: the texts come from the app's resources.
 */
public abstract class IUserInfoModel implements IUserInfoContract.Model {

    protected Resources resources;

    /**
     * The resources are held for the model's life and read on every getString call.
     */
    public IUserInfoModel(Resources resources) {
        this.resources = resources;
    }

    /**
     * An unknown id makes Resources throw NotFoundException.
     */
    @Override
    public String getString(int resId) {
        return resources.getString(resId);
    }

    @Override
    public String getString(int resId, Object... formatArgs) {
        return resources.getString(resId, formatArgs);
    }
}
