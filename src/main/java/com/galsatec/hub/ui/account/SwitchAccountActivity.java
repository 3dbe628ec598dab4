/*
 * Shows the stored accounts from dbManager in a RelationAdapter and switches the app to the one
 * tapped. onResume refills the list and marks the current user id from sHelper, so the adapter
 * built during onCreate must exist before the first resume. A tap goes through onAccountSelected:
 * an online account is switched to directly, while an offline location goes through bindHub and
 * the account the server returns is switched to. switchTo saves the account, empties the order
 * store and display state, and reopens MainActivity.
 */
package com.galsatec.hub.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.RelationAdapter;
import com.galsatec.hub.data.repository.UserRepository;
import com.galsatec.hub.listener.OnItemClickListener;
import com.galsatec.hub.model.EmployeeStatus;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.ui.BaseActivity;
import com.galsatec.hub.ui.MainActivity;
import com.galsatec.hub.ui.signup.RegisterXttActivity;
import com.galsatec.hub.ui.view.DividerItemDecoration;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists every stored account with the current one ticked; a tap switches to another account, the
 * footer adds an email account.
 */
public class SwitchAccountActivity extends BaseActivity {

    RecyclerView recyclerView;
    @Inject
    UserRepository repository;
    /**
     * Created in setupList during onCreate; onResume uses it, so setupList must run first.
     */
    private RelationAdapter accountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.switch_account_activity);
        setTitle(R.string.switch_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so an email account added meanwhile shows up.
        accountAdapter.setAllData(dbManager.getRelations());
        // The tick follows the current user id, so after a switch the new account shows as
        // selected.
        accountAdapter.setSelectedId(sHelper.getCurrentUserId());
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        accountAdapter = new RelationAdapter(true, RelationAdapter.Mode.SELECT);
        accountAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Items are cast to RelationDetails, the type the list is filled with from
                // getRelations.
                onAccountSelected((RelationDetails) accountAdapter.getItem(postion));
            }

            public void onItemLongClick(View view, int postion) {

            }
        });
        accountAdapter.setSelectListener(new RelationAdapter.SelectListener() {
            @Override
            public void onSelect(View v) {
                // Opens the email sign-up; a new account appears on return, because onResume
                // reloads the list.
                startActivity(new Intent(SwitchAccountActivity.this, RegisterXttActivity.class));
            }
        });
        recyclerView.setAdapter(accountAdapter);
    }

    /**
     * The current account does nothing; an online one is switched to at once, an offline location
     * is bound on the server first.
     */
    private void onAccountSelected(RelationDetails account) {
        if (account.getId().equals(sHelper.getCurrentUserId())) {
            return;
        }
        // An account that is neither online nor a location falls through both branches and nothing
        // happens.
        if (account.status == EmployeeStatus.ONLINE) {
            switchTo(account);
        } else if (account.type == RelationType.LOCATION) {
            bindAccount(account);
        }
    }

    private void bindAccount(RelationDetails account) {
        // bindHub runs on io; onCompleted is empty because onNext already does the switch.
        mRxManage.add(repository.bindHub(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RelationDetails>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getActivity(), getString(R.string.bind_hub_error), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(RelationDetails result) {
                        // A null result is treated like an error: the bind error is shown and the
                        // current account stays.
                        if (result == null) {
                            ToastUtils.show(getActivity(), getString(R.string.bind_hub_error), Toast.LENGTH_SHORT);
                        } else {
                            // Switches to the account the server returned, not to the one that was
                            // tapped.
                            switchTo(result);
                        }
                    }
                }));
    }

    /**
     * Same switch as the account choice at start: the previous account's orders are dropped and
     * the main screen reopens with the change-user flag.
     */
    private void switchTo(RelationDetails account) {
        // The account is saved before the order store and display state are cleared, so the new
        // account is in place when MainActivity opens.
        sHelper.setRelationDetails(account);
        dbManager.deleteAll();
        sHelper.clearOrderDisplayState();
        Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP the activities above an existing MainActivity in the task
        // are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_CHANGE_USER", true);
        startActivity(intent);
        finish();
    }
}
