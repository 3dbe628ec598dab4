/*
 * Shared base for the guide pages: onCreateView inflates the subclass layout, binds the views and
 * calls setupListeners, which wires the clicks and loads the animations. A tap on the top or
 * bottom area runs the subclass hook, shows the pointing hand beside that choice and asks
 * GuideActivity for the next page. Skip goes straight to the welcome screen. Subclasses supply
 * getLayoutResId and the two hooks.
 */
package com.galsatec.hub.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.request.SurveyRequest;

public class GuideFragment extends Fragment implements GuidePage {
  private Animation topAnimation;
  private Animation bottomAnimation;
  /**
   * Makes the fly-ins play only once per fragment instance, however often the page is selected.
   */
  private boolean animationStarted;
  private TranslateAnimation slideAnimation;
  ImageView ivHandTop;
  ImageView ivHandBottom;
  ImageView ivTop;
  TextView tvTop;
  ImageView ivBottom;
  TextView tvBottom;
  RelativeLayout topView;
  RelativeLayout bottomView;
  TextView tvSkip;

  @Override
  public void startAnimations() {
    // This needs the views and animations that onCreateView and setupListeners set; called
    // earlier, the fields would still be null.
    if (animationStarted) {
      return;
    }
    animationStarted = true;
    ivTop.startAnimation(topAnimation);
    ivBottom.startAnimation(bottomAnimation);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(getLayoutResId(), container, false);
    ivTop = (ImageView) view.findViewById(R.id.iv_top);
    ivHandTop = (ImageView) view.findViewById(R.id.iv_hand_top);
    ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);
    ivHandBottom = (ImageView) view.findViewById(R.id.iv_hand_bottom);
    topView = (RelativeLayout) view.findViewById(R.id.topView);
    bottomView = (RelativeLayout) view.findViewById(R.id.bottomView);
    tvSkip = (TextView) view.findViewById(R.id.tv_skip);
    tvTop = (TextView) view.findViewById(R.id.tv_top);
    tvBottom = (TextView) view.findViewById(R.id.tv_bottom);
    setupListeners();
    return view;
  }

  public void setupListeners() {
    tvSkip.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Each click handler reports the click to VdsAgent before acting on it.
        VdsAgent.onClick(this, v);
        ((GuideActivity) getActivity()).goToWelcome();
      }
    });
    topView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The answer is recorded first, then the hand moves, then the pager advances.
        onTopSelected();
        switchHand(true);
        advancePage();
      }
    });
    bottomView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBottomSelected();
        switchHand(false);
        advancePage();
      }
    });
    topAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.guide_right_top_fly_in);
    bottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.guide_right_bottom_fly_in);
    // The answer texts become visible only once the bottom image's fly-in has ended.
    bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        showTexts();
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
    // The hand moves 25 pixels left over 300 ms with an overshoot, then reverses again and again,
    // so it swings back and forth until cleared.
    slideAnimation = new TranslateAnimation(0, -25, 0, 0);
    slideAnimation.setInterpolator(new OvershootInterpolator());
    slideAnimation.setDuration(300);
    slideAnimation.setRepeatCount(Animation.INFINITE);
    slideAnimation.setRepeatMode(Animation.REVERSE);
  }

  public void showTexts() {
    tvTop.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(tvTop, View.VISIBLE);
    tvBottom.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(tvBottom, View.VISIBLE);
  }

  /**
   * Empty hooks; each guide page overrides them to record its answer.
   */
  public void onTopSelected() {
  }

  public void onBottomSelected() {
  }

  /**
   * Both hands share one slide animation, so both are cleared before one is shown. Passing true
   * picks the top hand and false picks the bottom one.
   */
  private void switchHand(boolean left) {
    ivHandTop.clearAnimation();
    ivHandBottom.clearAnimation();
    ivHandTop.setVisibility(left ? View.VISIBLE : View.GONE);
    ivHandBottom.setVisibility(left ? View.GONE : View.VISIBLE);
    if (left) {
      ivHandTop.startAnimation(slideAnimation);
    } else {
      ivHandBottom.startAnimation(slideAnimation);
    }
  }

  private void advancePage() {
    ((GuideActivity) getActivity()).nextPage();
  }

  /**
   * Requires the fragment to be attached to a GuideActivity.
   */
  public void addSurvey(SurveyRequest.Survey survey) {
    ((GuideActivity) getActivity()).addSurvey(survey);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();

  }

  /**
   * Each guide page overrides this with its own layout; onCreateView inflates whatever it returns.
   */
  public int getLayoutResId() {
    return 0;
  }
}
