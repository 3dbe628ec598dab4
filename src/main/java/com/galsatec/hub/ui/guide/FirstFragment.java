/*
 * First guide page: it offers two gender answers and hands the tapped one to the host activity
 * through addSurvey. It starts its own intro animations as soon as its views are wired, because
 * the pager listener in GuideActivity reacts to page changes, not to the page shown first.
 */
package com.galsatec.hub.ui.guide;

import com.galsatec.hub.R;
import com.galsatec.hub.model.request.SurveyRequest;

/**
 * 性别选择
 */
public class FirstFragment extends GuideFragment {
    private SurveyRequest.Survey maleSurvey = new SurveyRequest.Survey(
            1,
            SurveyRequest.Survey.Key.gender,
            SurveyRequest.Survey.Value.male
    );
    private SurveyRequest.Survey femaleSurvey = new SurveyRequest.Survey(
            1,
            SurveyRequest.Survey.Key.gender,
            SurveyRequest.Survey.Value.female
    );

    public static FirstFragment newInstance() {
        return new FirstFragment();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // This must follow super.setupListeners(), which loads the animations that startAnimations
        // plays.
        startAnimations();
    }

    @Override
    public void onTopSelected() {
        addSurvey(maleSurvey);
    }

    @Override
    public void onBottomSelected() {
        addSurvey(femaleSurvey);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guide_first;
    }
}
