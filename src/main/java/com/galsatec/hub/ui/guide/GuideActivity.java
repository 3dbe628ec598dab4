/*
 * Hosts the three-page onboarding survey: a ViewPager shows the gender, experience and role
 * fragments, and each tap on a page records an answer into the shared surveys list and moves on.
 * Answers are stored as JSON in AppPreferences only when submitSurveys runs, and goToWelcome
 * leaves the guide by finishing this activity. The fragments reach this class by casting
 * getActivity(), so they work only when hosted here.
 */
package com.galsatec.hub.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.galsatec.comm.di.module.ActivityModule;
import com.galsatec.hub.R;
import com.galsatec.hub.di.ActivityComponent2;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.request.SurveyRequest;
import com.galsatec.hub.ui.WelcomeActivity;
import com.galsatec.hub.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GuideActivity extends FragmentActivity {
  /**
   * Answers collected so far, with at most one per property key; addSurvey keeps it that way.
   */
  List<SurveyRequest.Survey> surveys = new ArrayList<>();
  @Inject AppPreferences presenter;
  ViewPager viewPager;
  List<Fragment> fragments;

  @Override protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_guide);
    ActivityComponent2.builder().activityModule(new ActivityModule(this))
        .appComponent(AppComponent.AppComponentBuilder.instance).build()
        .inject(this);
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    // This order is the order the pager shows. The adapter gets this same list object and swaps in
    // the instances the FragmentManager actually attaches.
    fragments = new ArrayList<>();
    fragments.add(FirstFragment.newInstance());
    fragments.add(SecondFragment.newInstance());
    fragments.add(ThirdFragment.newInstance());
    setupViewPager();
    // The first-guide flag is cleared as soon as the guide opens, before any answer is given or
    // submitted.
    presenter.setFirstGuide(false);
    super.onCreate(savedInstanceState);
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, GuideActivity.class));
  }

  private void setupViewPager() {
    GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(adapter);
    // With three pages, a limit of 3 keeps every page alive, so no page's view is torn down and
    // rebuilt while swiping.
    viewPager.setOffscreenPageLimit(3);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int i, float v, int i1) {

      }

      // Every fragment in the list must implement GuidePage for this cast. startAnimations ignores
      // repeat calls, so going back to a page does not replay it.
      @Override public void onPageSelected(int i) {
        ((GuidePage) fragments.get(i)).startAnimations();
      }

      @Override public void onPageScrollStateChanged(int i) {

      }
    });
  }

  /**
   * Removes any earlier answer with the same property key and appends the new one at the end. This
   * way a changed choice never leaves two answers for one key.
   */
  public void addSurvey(SurveyRequest.Survey survey) {
    for (SurveyRequest.Survey s : surveys) {
      if (s.getPropKey() == survey.getPropKey()) {
        surveys.remove(s);
        // The loop must stop right after the removal, because continuing a for-each over a
        // modified ArrayList throws ConcurrentModificationException.
        break;
      }
    }
    surveys.add(survey);
  }

  /**
   * 提交问卷调查
   */
  public void submitSurveys() {
    // Builds the request from all answers gathered so far, or from an empty list if there are
    // none, and saves its Gson JSON through AppPreferences; nothing is sent from here.
    SurveyRequest request = new SurveyRequest();
    request.setAppType("OTMS_MOBILE");
    request.setGroupName("version1.0");
    request.setUserProfileItems(surveys);
    String json = new Gson().toJson(request, SurveyRequest.class);
    presenter.setSurvey(json);
  }

  public void goToWelcome() {
    startActivity(new Intent(this, WelcomeActivity.class));
    finish();
  }

  public void nextPage() {
    // ViewPager clamps the index, so on the last page this call stays on that page.
    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
  }

  @Override public void onBackPressed() {
    // back navigation is disabled on the guide pages
  }

  /**
   * Serves the fixed fragment list in order; getItem(int) supplies the fragment for each position.
   */
  public class GuidePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public GuidePagerAdapter(FragmentManager fm, List<Fragment> list) {
      super(fm);
      this.fragments = list;
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return fragments.size();
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      // The superclass may return a fragment the FragmentManager already holds, for example after
      // the activity is recreated, instead of the list entry. Writing it back keeps the shared
      // list pointing at the attached instances.
      Fragment fragment = (Fragment) super.instantiateItem(container, position);
      fragments.set(position, fragment);
      return fragment;
    }
  }
}
