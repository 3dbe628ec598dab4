/*
 * Hosts the order screen's tabs as a ViewPager under a TabLayout and turns presenter calls into
 * screen changes. The presenter owns the order: it supplies the tab titles and fragments through
 * showPhotos, asks for tab switches through handleAutoOperation and selectTab, and sets the title
 * and recall state. Recall is a chain: showRecall toggles the menu item, confirmRecall asks,
 * presenter.recallOrder acts, and onRecalled closes with RESULT_OK. Back and home both go through
 * onBackPressed, which asks the presenter whether the current tab holds unsent input.
 */
package com.galsatec.hub.ui.orderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.AutoOperation;
import com.galsatec.comm.bean.TimelineAction;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.FragmentTabsAdapter;
import com.galsatec.hub.model.ChatAction;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.orderdetail.contract.AutoOperationContract;
import com.galsatec.hub.ui.orderdetail.fragment.ChatFragment;
import com.galsatec.hub.ui.orderdetail.presenter.OrderDetailPresenter;

import java.util.List;

import javax.inject.Inject;

/**
 * The order's screen: its details, cargo, timeline and (once a driver is online) chat, as tabs.
 * Opened with the order as a content uri (intent data), as a parcelled "order_detail" or as an
 * "ORDER_ID"; "EXTRA_IS_OPERATIONAL" allows the actions, "EXTRA_IS_RATING" asks for the rating
 * and "EXTRA_AUTO_OPERATION" names the tab to go to. Closes with RESULT_OK after a recall.
 */
public class OrderDetails2Activity extends BaseMvpActivity<OrderDetailPresenter>
        implements AutoOperationContract.AutoOperationView {

    /**
     * Index of the timeline tab, the third of the fixed tabs.
     */
    private static final int TAB_TIMELINE = 2;

    /**
     * Set during initInjector; package-visible so the generated injector can write it.
     */
    @Inject
    OrderDetailPresenter presenter;

    TabLayout tabLayout;
    ViewPager viewPager;
    FragmentTabsAdapter pagerAdapter;

    /**
     * Kept from showPhotos so handleAutoOperation can find where the chat tab sits; null until
     * then.
     */
    private List<Fragment> fragments;
    /**
     * Read by onPrepareOptionsMenu each time the menu is rebuilt.
     */
    private boolean canRecall;

    /**
     * Extras only; the order id is loaded by the presenter, not passed as an object.
     */
    public static void start(Context context, String orderId, boolean isOperational, boolean isRating) {
        Intent intent = new Intent(context, OrderDetails2Activity.class)
                .putExtra("ORDER_ID", orderId)
                .putExtra("EXTRA_IS_OPERATIONAL", isOperational)
                .putExtra("EXTRA_IS_RATING", isRating);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_details;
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
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void setupView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.order_details_titile);
    }

    /**
     * Both getters read the presenter, which owns the order and the pending operation.
     */
    public OrderDetail getOrderDetail() {
        return presenter.getOrderDetail();
    }

    public AutoOperation getAutoOperation() {
        return presenter.getAutoOperation();
    }

    @Override
    public void showPhotos(List<String> titles, List<Fragment> fragments) {
        this.fragments = fragments;
        // A new adapter on every call, so the tabs are rebuilt from the given lists.
        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Every tab stays alive so each one hears the order updates, the chat tab included.
        viewPager.setOffscreenPageLimit(3);
        // The tabs take their titles from the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void refreshTabs() {
        // Only valid after showPhotos has created pagerAdapter.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCurrentTab() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void selectTab(int position) {
        // Out-of-range positions are ignored, e.g. the timeline index 2 when fewer than three tabs
        // exist.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void handleAutoOperation(AutoOperation operation) {
        // The chat tab has no fixed index, so its position is found by scanning the fragments;
        // without a ChatFragment nothing happens.
        if (operation instanceof ChatAction) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof ChatFragment) {
                    selectTab(i);
                    return;
                }
            }
        } else if (operation instanceof TimelineAction) {
            selectTab(TAB_TIMELINE);
        }
    }

    @Override
    public void showTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showRecall(boolean canRecall) {
        this.canRecall = canRecall;
        // Makes the system call onPrepareOptionsMenu again so the recall item follows the new
        // state.
        invalidateOptionsMenu();
    }

    @Override
    public void onRecalled() {
        // Lets the caller learn that the order was recalled.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem recallItem = menu.findItem(R.id.menu_recall);
        // Guards against a menu layout without the recall item.
        if (recallItem != null) {
            recallItem.setVisible(canRecall);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_recall) {
            // The VdsAgent calls wrap each handled click for the analytics library.
            VdsAgent.onOptionsItemSelected(this, item);
            confirmRecall();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            VdsAgent.onOptionsItemSelected(this, item);
            // Home goes through onBackPressed so the unsent-input check also applies here.
            onBackPressed();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmRecall() {
        new MaterialDialog.Builder(getContext())
                .content(R.string.details_recall_confirm)
                .theme(Theme.LIGHT)
                .negativeText(R.string.detail_cancel)
                .positiveText(R.string.recall)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The recall happens only on the positive button; the outcome comes back
                        // through onRecalled.
                        presenter.recallOrder();
                    }
                }).build().show();
    }

    /**
     * A tab holding input not yet sent asks before the screen is left.
     */
    @Override
    public void onBackPressed() {
        // With no adapter the tabs are not built yet, so there is nothing to lose and back works
        // as usual.
        if (pagerAdapter != null && presenter.isCurrentTabModified()) {
            new MaterialDialog.Builder(getContext())
                    .content(R.string.details_discard_warning)
                    .theme(Theme.LIGHT)
                    .negativeText(R.string.detail_cancel)
                    .positiveText(R.string.button_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Calls finish directly, skipping the check that would ask again.
                            finish();
                        }
                    }).build().show();
            // The screen stays until the user confirms in the dialog.
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showLoading(String message) {
        // Same dialog handling as the other order screens: prepare with the message, then show.
        initProgressDialog(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // hideLoading may come before any showLoading created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showToastMessage(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showStatusDialog(StatusDialog.StatusType statusType, String message,
            DialogInterface.OnDismissListener listener) {
        // Status type, message and dismiss listener are set on the shared status dialog before it
        // is shown.
        getStatusDialog().setStuteType(statusType).setMsgInfo(message).setDismissListener(listener).show();
    }

    @Override
    public void hideStatusDialog() {
        dimissStatusDialog();
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public boolean openedGps() {
        return false;
    }
}
