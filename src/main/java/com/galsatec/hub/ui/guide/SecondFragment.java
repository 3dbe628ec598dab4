/*
 * Second guide page: the top choice records the senior experience answer and the bottom choice the
 * junior one, both passed to GuideActivity through addSurvey. Layout inflation and all click
 * wiring come from GuideFragment.
 */
package com.galsatec.hub.ui.guide;

import com.galsatec.hub.R;
import com.galsatec.hub.model.request.SurveyRequest;

/**
 * 经验调查
 */
public class SecondFragment extends GuideFragment {
    /**
     * Both answers have the same first argument and Key and differ only in Value.
     */
    private SurveyRequest.Survey seniorSurvey = new SurveyRequest.Survey(
            2,
            SurveyRequest.Survey.Key.exp,
            SurveyRequest.Survey.Value.senior
    );

    private SurveyRequest.Survey juniorSurvey = new SurveyRequest.Survey(
            2,
            SurveyRequest.Survey.Key.exp,
            SurveyRequest.Survey.Value.junior
    );

    public static SecondFragment newInstance() {
        return new SecondFragment();
    }

    @Override
    public void onTopSelected() {
        addSurvey(seniorSurvey);
    }

    @Override
    public void onBottomSelected() {
        addSurvey(juniorSurvey);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guide_second;
    }
}
