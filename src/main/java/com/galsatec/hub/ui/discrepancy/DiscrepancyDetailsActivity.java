/*
 * Shows one cargo discrepancy as a read-only list of order lines, plus up to three summary boxes
 * for the damage, shortage and rejection totals. The activity only wires views and forwards calls.
 * The injected presenter owns the item list and decides the title, the list content and which
 * boxes appear, and it calls back through the view setters here. init builds the adapter on the
 * presenter's own list, so the presenter must be injected first. refreshList makes the adapter
 * redraw after the presenter adds to that shared list. Status dialogs, toasts, loading and message
 * callbacks have empty bodies, so they produce no UI on this screen.
 */
package com.galsatec.hub.ui.discrepancy;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.comm.view.recyclerview.divider.HorizontalDividerItemDecoration;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderLineAdapter2;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.discrepancy.contract.DiscrepancyContract;
import com.galsatec.hub.ui.discrepancy.presenter.DiscrepancyPresenterImpl;

import javax.inject.Inject;

public class DiscrepancyDetailsActivity extends BaseMvpActivity<DiscrepancyPresenterImpl> implements
        DiscrepancyContract.DiscrepancyView {
    /**
     * View references are filled by initView and stay null until it runs, so the setters below
     * must not be called before it.
     */
    View contentView;
    TextView titleView;
    RecyclerView orderLineList;
    View exBox;
    LinearLayout damageBox;
    TextView damageText;
    LinearLayout lossBox;
    TextView lossText;
    LinearLayout rejectBox;
    TextView rejectedText;

    @Inject
    DiscrepancyPresenterImpl presenter;

    /**
     * Created in init over the presenter's item list; setupView attaches it to orderLineList, and
     * refreshList notifies it.
     */
    OrderLineAdapter2 adapter;

    @Override
    public void showStatusDialog(StatusDialog.StatusType status, String message, DialogInterface.OnDismissListener onDismissListener) {

    }

    @Override
    public void showToastMessage(String message) {

    }

    @Override
    public void hideStatusDialog() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void initView() {
        contentView = findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.tv_title);
        orderLineList = (RecyclerView) findViewById(R.id.rv_orderline);
        exBox = findViewById(R.id.ex_box);
        damageBox = (LinearLayout) findViewById(R.id.damagebox);
        damageText = (TextView) findViewById(R.id.tv_damage);
        lossBox = (LinearLayout) findViewById(R.id.lossbox);
        lossText = (TextView) findViewById(R.id.tv_loss);
        rejectBox = (LinearLayout) findViewById(R.id.rejectbox);
        rejectedText = (TextView) findViewById(R.id.tv_rejected);
    }

    @Override
    public void init() {
        super.init();
        // Passes the presenter's live list, not a copy, so lines the presenter adds later appear
        // after refreshList; presenter must already be non-null here.
        adapter = new OrderLineAdapter2(presenter.getItems());
        adapter.setDiscrepancyMode(true);
        adapter.setPickable(false);
    }

    @Override
    public void setupView() {
        // Shows the Up control and replaces its icon with a close icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_white);

        // The ex box is always hidden on this screen; as with every visibility change in this
        // class, the same value is then passed to VdsAgent.
        exBox.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(exBox, View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        orderLineList.setLayoutManager(manager);
        // Not fixed size, so the list may change its own size as lines are added.
        orderLineList.setHasFixedSize(false);

        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(
                getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.d_0_5)
                .showLastDivider()
                .build();
        orderLineList.addItemDecoration(dividerItemDecoration);
        // Needs the adapter built in init; if setupView ran first, a null adapter would be set.
        orderLineList.setAdapter(adapter);
    }

    @Override
    public void initInjector() {
        // Fills presenter through the activity component; this must come before init and
        // initPresenter, which both dereference presenter.
        getActivityComponent().inject(this);
    }



    @Override
    public void initPresenter() {
        // Registers the presenter with the base activity and hands it this view for its callbacks.
        setPresenter(presenter);
        presenter.setView(DiscrepancyDetailsActivity.this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_discrepancy;
    }

    @Override
    public boolean openedGps() {
        return false;
    }

    @Override
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void refreshList() {
        // Redraws every row because the presenter reports only that the whole list changed, with
        // no positions.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setDamageBoxVisibility(int visible) {
        // visible is a View visibility constant; the presenter passes View.VISIBLE or View.GONE.
        damageBox.setVisibility(visible);
        VdsAgent.onSetViewVisibility(damageBox, visible);
    }

    @Override
    public void setLossBoxVisibility(int visible) {
        this.lossBox.setVisibility(visible);
        VdsAgent.onSetViewVisibility(this.lossBox, visible);
    }

    @Override
    public void setRejectBoxVisibility(int visible) {
        this.rejectBox.setVisibility(visible);
        VdsAgent.onSetViewVisibility(this.rejectBox, visible);
    }

    @Override
    public void setDamageText(String numbers) {
        this.damageText.setText(numbers);

    }

    @Override
    public void setLossText(String numbers) {
        this.lossText.setText(numbers);
    }

    @Override
    public void setRejectedText(String numbers) {
        this.rejectedText.setText(numbers);
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void showMessage(String messgage) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void hideLoading() {

    }
}
