/*
 * Resolves string resource ids for the prompt screen by passing each call to an injected Resources
 * instance.
 */
package com.galsatec.hub.ui.prompt.resources;

import android.content.res.Resources;

import com.galsatec.hub.ui.prompt.contract.PromptContract;

import javax.inject.Inject;

public class PromptStringProvider implements PromptContract.PromptModel {
    private Resources resources;

    @Inject
    public PromptStringProvider(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getString(int resId) {
        return resources.getString(resId);
    }

    /**
     * The varargs become format arguments: a "%1$d items" resource with 3 gives "3 items".
     */
    @Override
    public String getString(int resId, Object... objects) {
        return resources.getString(resId, objects);
    }
}
