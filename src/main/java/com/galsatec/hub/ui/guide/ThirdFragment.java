/*
 * Last guide page: the top and bottom choices record the boss and staff role answers. Unlike the
 * other pages' skip control, its skip first submits all collected answers and then leaves for the
 * welcome screen.
 */
package com.galsatec.hub.ui.guide;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.request.SurveyRequest;

/**
 * 角色调查
 */
public class ThirdFragment extends GuideFragment {
    private SurveyRequest.Survey bossSurvey = new SurveyRequest.Survey(
            3,
            SurveyRequest.Survey.Key.role,
            SurveyRequest.Survey.Value.boss
    );

    private SurveyRequest.Survey staffSurvey = new SurveyRequest.Survey(
            3,
            SurveyRequest.Survey.Key.role,
            SurveyRequest.Survey.Value.staff
    );

    public static ThirdFragment newInstance() {
        return new ThirdFragment();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // This replaces the skip listener that super.setupListeners() set, because a view holds
        // only one click listener. If super were called after this line, plain skip would return
        // and nothing would be submitted.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GuideActivity activity = (GuideActivity) getActivity();
                // Saving must come before goToWelcome, which finishes the activity.
                activity.submitSurveys();
                activity.goToWelcome();
            }
        });
    }

    @Override
    public void onTopSelected() {
        addSurvey(bossSurvey);
    }

    @Override
    public void onBottomSelected() {
        addSurvey(staffSurvey);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guide_third;
    }
}
