/*
 * Shows a list of stored relations and switches the app to the one picked. The relation type comes
 * from the EXTRA_RELATION_TYPE intent extra, with LOCATION as the default, and it sets both the
 * title and the database query that fills the adapter. Picking an online account stores it and
 * opens the main screen. Picking an offline LOCATION account first binds it through the repository
 * on an IO thread, then stores the result and opens the main screen.
 */
package com.galsatec.hub.ui.signup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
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
import com.galsatec.hub.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the stored accounts of the requested relation type and switches to the selected one.
 */
public class SelectAccountActivity extends BaseActivity {

    View contentView;
    RecyclerView recyclerView;
    TextView titleView;
    @Inject UserRepository relationRepository;
    private RelationAdapter accountAdapter;
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private RelationType relationType = RelationType.LOCATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_selectuser);
        contentView = findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.tvTitle);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        lm = LoaderManager.getInstance(this);
        if (getIntent() != null && getIntent().getStringExtra("EXTRA_RELATION_TYPE") != null) {
            // valueOf throws IllegalArgumentException if the extra names no RelationType constant.
            relationType = RelationType.valueOf(getIntent().getStringExtra("EXTRA_RELATION_TYPE"));
        }
        setupList();
    }

    private void setupList() {
        // Any other type keeps the title from the layout.
        if (relationType == RelationType.LOCATION) {
            titleView.setText(R.string.select_hub);
        } else if (relationType == RelationType.XTTEMAIL) {
            titleView.setText(R.string.select_email);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        accountAdapter = new RelationAdapter(false, RelationAdapter.Mode.SELECT);

        accountAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                onAccountSelected((RelationDetails) accountAdapter.getItem(postion));
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });

        recyclerView.setAdapter(accountAdapter);

        List<RelationDetails> accountDetails = new ArrayList<>();

        // XTTEMAIL lists every stored relation and LOCATION only the active ones; any other type
        // leaves the list empty.
        if (relationType == RelationType.XTTEMAIL) {
            accountDetails = dbManager.getAllRelations();
        } else if (relationType == RelationType.LOCATION) {
            accountDetails = dbManager.getActiveRelations();
        }

        accountAdapter.setAllData(accountDetails);
    }

    private void bindAccount(RelationDetails relationDetails) {
        // The subscription is handed to mRxManage; binding runs on an IO thread, and results
        // arrive on the main thread, where the toasts and activity start run.
        mRxManage.add(relationRepository.bindHub(relationDetails)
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
                        // A null result gets the same toast as an error.
                        if (result == null) {
                            ToastUtils.show(getActivity(), getString(R.string.bind_hub_error), Toast.LENGTH_SHORT);
                        } else {
                            sHelper.setRelationDetails(result);
                            launchMain();
                        }
                    }

                }));
    }


    private void onAccountSelected(RelationDetails account) {
        // Online accounts switch without a request; offline accounts are bound only if their type
        // is LOCATION, and any other offline account is ignored.
        if (account.status == EmployeeStatus.ONLINE) {
            sHelper.setRelationDetails(account);
            launchMain();
        } else if (account.type == RelationType.LOCATION) {
            bindAccount(account);
        }
    }

    private void launchMain() {
        // Clears the database and the order display state before starting the main screen with
        // EXTRA_CHANGE_USER true; CLEAR_TOP brings an existing main screen forward and closes the
        // activities above it.
        dbManager.deleteAll();
        sHelper.clearOrderDisplayState();
        final Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_CHANGE_USER", true);
        context.startActivity(intent);
        finish();
    }
}
