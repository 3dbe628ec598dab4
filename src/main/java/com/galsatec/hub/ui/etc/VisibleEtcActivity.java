/*
 * Shows a list of temperature readings in a vertical RecyclerView, with a title and a subtitle
 * that the presenter fills in through the EtcView callbacks setTitle and setSubtitle. The injected
 * presenter owns the list. init hands that list object to a TemperatureAdapter. setupView then
 * sets up the layout manager, dividers and adapter, and calls refreshAdapter so that any rows the
 * presenter has already collected are bound. The presenter field must be injected before init
 * runs, and init must run before setupView, because setupView uses the adapter.
 */
package com.galsatec.hub.ui.etc;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.comm.view.recyclerview.divider.HorizontalDividerItemDecoration;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.TemperatureAdapter;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.etc.contract.EtcContract;
import com.galsatec.hub.ui.etc.presenter.EtcPresenterImpl;

import javax.inject.Inject;

/**
 * 说明: 温度记录
 */

public class VisibleEtcActivity extends BaseMvpActivity<EtcPresenterImpl> implements EtcContract.EtcView {

    /**
     * The three view fields stay null until initView looks them up in the layout returned by
     * getLayoutResId. Any method that touches them before that throws.
     */
    TextView subtitleView;

    TextView titleView;

    RecyclerView recyclerView;

    /**
     * VisibleEtcActivityInjector writes this field directly, so it must stay non-private. It must
     * be set before init runs, or the getTemperatures call there throws a NullPointerException.
     */
    @Inject
    EtcPresenterImpl presenter;

    TemperatureAdapter adapter;
    
    @Override
    public void initView() {
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }


    /**
     * The adapter receives the list object returned by the presenter's getTemperatures, which is
     * the presenter's own field. Rows that the presenter adds to that list appear after a
     * notifyDataSetChanged.
     */
    @Override
    public void init() {
        super.init();

        //  适配
        adapter = new TemperatureAdapter(this,presenter.getTemperatures());
    }

    @Override
    public void setupView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 设置标题
        titleView.setText(getString(R.string.label_etc_device));

        subtitleView.setVisibility(View.VISIBLE);
        // Passes the same visibility change on to the VdsAgent analytics SDK, right after
        // setVisibility.
        VdsAgent.onSetViewVisibility(subtitleView, View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // False because the number of rows can change the size of the RecyclerView.
        recyclerView.setHasFixedSize(false);
        // Adds a thin divider under each row, with horizontal insets taken from the margin
        // resources. showLastDivider also draws one under the final row.
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.d_0_5)
                .marginResId(R.dimen.activity_horizontal_margin, R.dimen.d_0)
                .showLastDivider()
                .build();

        recyclerView.addItemDecoration(horizontalDividerItemDecoration);
        recyclerView.setAdapter(adapter);
        // Rebinds at once, so readings already collected by the presenter's init are shown without
        // waiting for a later change.
        refreshAdapter();
    }

    @Override
    public void initInjector() {

        getActivityComponent().inject(this);
    }

    /**
     * Links the presenter both ways: it becomes the activity's presenter, and it gets this
     * activity as its view, which startLogic needs for mView.
     */
    @Override
    public void initPresenter() {
        setPresenter(presenter);
        presenter.setView(this);
    }

    @Override
    public void onExit() {
        finish();
    }

    /**
     * A full rebind with no item-level animation. It requires that init has already created the
     * adapter.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * This screen ignores status dialog requests, so the dismiss listener is never called from
     * here.
     */
    @Override
    public void showStatusDialog(StatusDialog.StatusType statusType, String message, DialogInterface.OnDismissListener l) {

    }

    @Override
    public void hideStatusDialog() {

    }

    /**
     * initProgressDialog from the base class prepares progressDialog with the message before it is
     * shown.
     */
    @Override
    public void showLoading(String message) {
        initProgressDialog(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check covers a hide that comes before any showLoading has created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * This screen drops plain messages and errors. Only toasts and loading dialogs give visible
     * feedback.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showToastMessage(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_etc_visible;
    }

    /**
     * Always reports that GPS is not open.
     */
    @Override
    public boolean openedGps() {
        return false;
    }
}
