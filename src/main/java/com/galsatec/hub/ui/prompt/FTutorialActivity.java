/*
 * Pages the presenter's picture views in a ViewPager through ImagePagerAdapter; onImageClick
 * either moves to the next page or calls the presenter's startTargetAndExit. The adapter holds the
 * very list the presenter returns, and the page count is that list's size. Loading, messages and
 * errors are ignored on this screen; only toasts and the status dialog are shown.
 */
package com.galsatec.hub.ui.prompt;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.prompt.contract.PromptContract;
import com.galsatec.hub.ui.prompt.presenter.ImagePromptPresenter;

import java.util.List;

import javax.inject.Inject;

/**
 * First-use tutorial: full-screen pictures ("EXTRA_IMG_RESIDS") paged by tapping; a tap on the last
 * one opens the screen named in "EXTRA_CLASS_NAME", if any, and closes the tutorial.
 */
public class FTutorialActivity extends BaseMvpActivity<ImagePromptPresenter> implements PromptContract.PromptView {

    /**
     * initPresenter dereferences this field, so FTutorialActivityInjector must have set it first.
     */
    @Inject
    ImagePromptPresenter presenter;

    ViewPager viewPager;
    private ImagePagerAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.f_tutorial_activity;
    }

    @Override
    public void initInjector() {
        getActivityComponent().inject(this);
    }

    @Override
    public void initPresenter() {
        setPresenter(presenter);
        presenter.setView(this);
    }

    @Override
    public void init() {
        // The presenter builds its picture views here; the adapter shows that same list.
        super.init();
        adapter = new ImagePagerAdapter(presenter.getImageViews());
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void setupView() {
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onImageClick() {
        // Example with three pictures: on page 0 the next index is 1, so the pager scrolls there
        // with animation; on page 2 the next index is 3, not below the count, so the presenter
        // opens the target and exits.
        int next = viewPager.getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            viewPager.setCurrentItem(next, true);
        } else {
            presenter.startTargetAndExit();
        }
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showToastMessage(String message) {
        // Uses the activity itself as the toast context.
        ToastUtils.show(this, message);
    }

    @Override
    public boolean openedGps() {
        return false;
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showStatusDialog(StatusDialog.StatusType statusType, String message, DialogInterface.OnDismissListener listener) {
        getStatusDialog().setStuteType(statusType).setMsgInfo(message).setDismissListener(listener).show();
    }

    @Override
    public void hideStatusDialog() {
        dimissStatusDialog();
    }

    /**
     * One page per picture view, in the presenter's order.
     */
    static class ImagePagerAdapter extends PagerAdapter {
        /**
         * Kept as given rather than copied; ViewPager requires notifyDataSetChanged if it changes.
         */
        private final List<View> views;

        ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their own View, since instantiateItem returns the view it adds.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The same View objects are reused: each is attached here and detached again in
            // destroyItem, since a view may have only one parent.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
