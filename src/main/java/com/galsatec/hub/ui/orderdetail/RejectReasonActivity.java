/*
 * Shows the presenter's rejection reasons in a RecyclerView and forwards user input to the
 * presenter: a tapped row goes to selectReason and the submit button to submitRejectReason.
 * notifyReasonsChanged and finishWithResult are the callbacks through which the list is redrawn
 * and the screen closed with a result. Loading, messages and the status dialog use the base
 * activity's progress dialog, toasts and status dialog.
 */
package com.galsatec.hub.ui.orderdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.RejectReasonAdapter;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.orderdetail.contract.NavigationContract;
import com.galsatec.hub.ui.orderdetail.presenter.RejectReasonPresenter;

import javax.inject.Inject;

/**
 * Lists the rejection reasons of the order in "EXTRA_ORDER" for one to be chosen; closes with
 * RESULT_OK and the chosen reason's id in "EXTRA_REASON_IDS".
 */
public class RejectReasonActivity extends BaseMvpActivity<RejectReasonPresenter>
        implements NavigationContract.NavigationView {

    /**
     * initPresenter dereferences this field, so RejectReasonActivityInjector must have set it
     * through initInjector before then.
     */
    @Inject
    RejectReasonPresenter presenter;

    RecyclerView recyclerView;
    Button submitButton;
    RejectReasonAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_reject_reason;
    }

    @Override
    public void initInjector() {
        getActivityComponent().inject(this);
    }

    @Override
    public void initPresenter() {
        // Registers the presenter with the base activity, then gives the presenter this view so
        // its callbacks reach the screen.
        setPresenter(presenter);
        presenter.setView(this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void setupView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.title_reject_reason);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the analytics agent before the presenter handles it.
                VdsAgent.onClick(this, v);
                presenter.submitRejectReason();
            }
        });
    }

    /**
     * The list is the presenter's own, so later changes only need a notify.
     */
    @Override
    public void initViews() {
        adapter = new RejectReasonAdapter(presenter.getReasons());
        adapter.setClickListener(new RejectReasonAdapter.OnReasonClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // RecyclerView.NO_POSITION (-1) is skipped, so the presenter is never asked to
                // select a row that has no position.
                if (position != RecyclerView.NO_POSITION) {
                    presenter.selectReason(position);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void notifyReasonsChanged() {
        // Calls that come before initViews has built the adapter are ignored; the list is read
        // when the adapter is created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishWithResult(Intent intent) {
        // The result has to be set before finish for the caller to receive RESULT_OK and the
        // intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLoading(String message) {
        initProgressDialog(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // hideLoading may arrive when no progress dialog was ever created.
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
        // This screen always reports GPS as not opened.
        return false;
    }
}
