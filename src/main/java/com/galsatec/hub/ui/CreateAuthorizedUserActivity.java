/*
 * Screen for adding or removing one authorized user of the current account. onCreate picks the
 * mode from the intent and shows either editable fields with the save button, or read-only fields
 * with the delete button. Each button builds a server call and hands it to submit, which chains it
 * with a reload of the list on the IO scheduler and shows a progress dialog. On the main thread it
 * then stores the new count, posts the list and closes the screen. A reply without success becomes
 * a RefusedException, so the reply's own message is shown instead of a generic one.
 */
package com.galsatec.hub.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.AuthorizedUser;
import com.galsatec.hub.model.AuthorizedUserList;
import com.galsatec.hub.model.response.BaseResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Creates an authorized user ("type" CREATE) or shows one and deletes it ("type" EDIT, with the
 * user in "authorizedUser"). After a change the list is fetched again and posted on the event bus.
 */
public class CreateAuthorizedUserActivity extends BaseActivity {

    @Inject
    ApiService apiService;

    EditText nameEdit;
    EditText remarksEdit;
    Button saveButton;
    Button deleteButton;

    private AuthorizedUser authorizedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills apiService, which createUser and deleteUser use; it runs before the buttons are
        // wired below.
        getActivityComponent().inject(this);
        setContentView(R.layout.create_authorized_user_activity);
        setTitle(R.string.authorized_users);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nameEdit = (EditText) findViewById(R.id.edt_licensee_name);
        remarksEdit = (EditText) findViewById(R.id.edt_remarks);
        saveButton = (Button) findViewById(R.id.btn_save);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        // Only the exact text EDIT selects edit mode; a missing or different type, or EDIT without
        // a parcelled user, falls through to create mode.
        boolean editing = "EDIT".equals(getStringExtra("type"));
        authorizedUser = (AuthorizedUser) getParcelableExtra("authorizedUser");
        if (editing && authorizedUser != null) {
            // The server keeps no edits of a user, so an existing one can only be deleted.
            nameEdit.setText(authorizedUser.getLicenseeName());
            remarksEdit.setText(authorizedUser.getRemarks());
            nameEdit.setEnabled(false);
            remarksEdit.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                createUser();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                deleteUser();
            }
        });
    }

    private void createUser() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.licensee_name_empty));
            return;
        }
        AuthorizedUser user = new AuthorizedUser();
        user.setLicenseeName(name);
        user.setRemarks(remarksEdit.getText().toString().trim());
        // Only the name is required; the remarks may be empty.
        submit(apiService.createAuthorizationUser(sHelper.getCurrentUserId(), user));
    }

    private void deleteUser() {
        // Reached only from the delete button, which is made visible only when authorizedUser is
        // non-null, so its id is read without a check.
        submit(apiService.deleteAuthorizationUser(sHelper.getCurrentUserId(), authorizedUser.getId()));
    }

    /**
     * Runs the change, then reloads the list; a refused change stops before the reload.
     */
    private void submit(Observable<BaseResponse> change) {
        // Read once, so the reload asks for the same user as the change did.
        final String userId = sHelper.getCurrentUserId();
        mRxManage.add(change
                .flatMap(new Func1<BaseResponse, Observable<BaseResponse<List<AuthorizedUser>>>>() {
                    @Override
                    public Observable<BaseResponse<List<AuthorizedUser>>> call(BaseResponse response) {
                        // Ending the stream with an error here skips the reload and sends control
                        // to onError.
                        if (response == null || !response.isSuccess()) {
                            return Observable.error(new RefusedException(response));
                        }
                        return apiService.getAuthorizationUseList(userId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<AuthorizedUser>>>() {
                    @Override
                    public void onStart() {
                        // onStart runs synchronously on the subscribing thread before subscribeOn
                        // takes effect, so when submit is called from a click the dialog is shown
                        // from the main thread.
                        getProgressDialog().show();
                    }

                    @Override
                    public void onCompleted() {
                        // Dismissed in both onCompleted and onError, because a stream ends with
                        // exactly one of them.
                        getProgressDialog().dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getProgressDialog().dismiss();
                        // A null reply also becomes a RefusedException but carries no response, so
                        // it falls to the generic status message.
                        if (e instanceof RefusedException && ((RefusedException) e).response != null) {
                            ToastUtils.show(getContext(), getString(((RefusedException) e).response.getCodeMsgRid()));
                        } else {
                            // Any other error, such as a network failure, is mapped by
                            // ExceptionHandler to a status whose string resource is shown.
                            ToastUtils.show(getContext(), getString(ExceptionHandler.toStatusCode(e).getrId()));
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<List<AuthorizedUser>> response) {
                        onListReloaded(response);
                    }
                }));
    }

    private void onListReloaded(BaseResponse<List<AuthorizedUser>> response) {
        // A reply without data leaves the stored count and the event bus untouched, but the screen
        // still finishes.
        if (response != null && response.data != null) {
            // The stored count follows the reloaded list; e.g. three users after a create gives 3.
            sHelper.setAuthorizedUserCount(response.data.size());
            AuthorizedUserList list = new AuthorizedUserList();
            list.setAuthorizedUserList(response.data);
            EventBus.getDefault().post(list);
        }
        finish();
    }

    /**
     * A reply that reports no success.
     */
    private static class RefusedException extends RuntimeException {
        /**
         * The refused reply, which may be null, carried through to onError.
         */
        final BaseResponse response;

        RefusedException(BaseResponse response) {
            this.response = response;
        }
    }
}
