package com.galsatec.hub.ui.prompt.model;

import android.content.res.Resources;

import com.galsatec.hub.ui.prompt.resources.PromptStringProvider;

import javax.inject.Inject;

/**
 * The prompt screen's strings, read from the app resources; the name the component builds the
 * string provider under.
 */
public class ImagePromptResources extends PromptStringProvider {

    @Inject
    public ImagePromptResources(Resources resources) {
        super(resources);
    }
}
