package com.galsatec.comm.ui.uploadpic.model;

import android.content.res.Resources;

import com.galsatec.comm.ui.uploadpic.contract.IPicCommentContract;

/**
 * Base of the picture screens' models: the texts come from the app's resources.
 */
public abstract class IPicCommentModel implements IPicCommentContract.Model {

    protected Resources resources;

    /**
     * The resources are held for the model's life and read on every getString call.
     */
    public IPicCommentModel(Resources resources) {
        this.resources = resources;
    }

    /**
     * An unknown id makes Resources throw NotFoundException.
     */
    @Override
    public String getString(int resId) {
        return resources.getString(resId);
    }

    /**
     * formatArgs fill the string's format specifiers in order.
     */
    @Override
    public String getString(int resId, Object... formatArgs) {
        return resources.getString(resId, formatArgs);
    }
}
