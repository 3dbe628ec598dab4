/*
 * Drives an image prompt screen: init reads an optional target activity class name and a list of
 * drawable resource ids from the launching intent, then builds one full-size clickable ImageView
 * per id for the view to show. Clicks go to the view's onImageClick, and startTargetAndExit opens
 * the resolved target activity, if there is one, before telling the view to exit. init has to run
 * before getImageViews or startTargetAndExit give anything useful.
 */
package com.galsatec.hub.ui.prompt.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ui.prompt.contract.PromptContract;
import com.galsatec.hub.ui.prompt.resources.PromptStringProvider;
import com.galsatec.hub.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ImagePromptPresenter extends PromptContract.PromptPresenterBase {
    @ContextLife("Activity")
    @Inject
    Context context;
    @Inject
    Activity activity;
    @Inject
    PromptStringProvider stringProvider;
    @Inject
    AppPreferences session;
    @Inject
    IntentUtils intentUtils;

    /**
     * Stays null when no class name was passed or the name could not be resolved;
     * startTargetAndExit then only exits.
     */
    Class targetClass;
    List<View> imageViews = new ArrayList<>();
    List<Integer> imageResIds;

    @Inject
    public ImagePromptPresenter() {}

    @Override
    public void init() {
        String className = intentUtils.getStringExtra("EXTRA_CLASS_NAME");
        imageResIds = intentUtils.getIntegerArrayListExtra("EXTRA_IMG_RESIDS");
        try {
            if (!StringUtils.isEmpty(className)) {
                targetClass = Class.forName(className);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Creates one view per id, in the order the ids were passed; imageViews is never cleared,
        // so a second init call appends another set.
        for (int i = 0; i < imageResIds.size(); i++) {
            imageViews.add(createImageView(imageResIds.get(i)));
        }
    }

    public void startTargetAndExit() {
        if (null != targetClass) {
            Intent intent = new Intent(context, targetClass);
            context.startActivity(intent);
        }
        mView.onExit();
    }

    @Override
    public void startLogic() {

    }

    /**
     * Returns the presenter's own list rather than a copy, so views added by a later init call
     * show up through it.
     */
    public List<View> getImageViews() {
        return imageViews;
    }

    public View createImageView(int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageResource(resId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mView.onImageClick();
            }
        });
        return imageView;
    }

}
