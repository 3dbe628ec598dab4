/*
 * Routes the app at startup. onCreate requests camera, location and storage permissions, and
 * routeNext runs only from the granted callback. First run goes to the guide and an unactivated
 * user goes to sign-up. An activated user with no stored relations first fetches user details, and
 * both results of that fetch lead to checkLastRelation. That method opens the home screen when the
 * last selected relation still exists locally; otherwise chooseRelation adopts a single usable
 * relation, binds it first if it is not online, or opens account selection.
 */
package com.galsatec.hub.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;

import com.galsatec.comm.tools.PermissionManager;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.repository.UserRepository;
import com.galsatec.hub.model.EmployeeStatus;
import com.galsatec.hub.model.GrowingIoUtil;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.model.UserDetail;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.guide.GuideActivity;
import com.galsatec.hub.ui.signup.SelectAccountActivity;
import com.galsatec.hub.ui.signup.SignupActivity;
import com.galsatec.hub.util.AppPreferences;

import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends com.galsatec.hub.ui.BaseActivity {

    /**
     * Requested together in onCreate. Nothing in this class routes onward unless PermissionManager
     * reports them granted.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String CLASS_NAME = WelcomeActivity.class.getName();

    @Inject
    UserRepository repository;

    private PermissionManager permissionManager;

    private RelationDetails lastRelation;

    /**
     * Set in onCreate from EXTRA_IS_DELAY: 1500 when the extra is true, otherwise 0.
     */
    int delayMillis = 0;

    public static void start(Context context,boolean isDelay) {
        // A null context makes start return without launching anything.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("EXTRA_IS_DELAY",isDelay);
        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing WelcomeActivity in the task
        // are removed when it is brought back.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so repository is set before any routing uses it. sHelper and lm
        // are then given fresh instances before lastRelation is read from preferences.
        getActivityComponent().inject(this);
        setContentView(R.layout.welcome_activity);
        sHelper = new AppPreferences(this);
        lm = LoaderManager.getInstance(this);
        // Captured once here. checkLastRelation compares against this value, not whatever
        // preferences hold after the user-detail fetch.
        lastRelation = sHelper.getRelationDetails();
        if (getBooleanExtra("EXTRA_IS_DELAY")){
            delayMillis = 1500;
        }else{
            delayMillis = 0;
        }
        permissionManager = new PermissionManager(this);
        // The listener is registered before getPermissions is called, because routeNext is reached
        // only through onPermissionsGranted.
        permissionManager.setRequestListener(
                new PermissionManager.PermissionsRequestListener() {
                    @Override
                    public void onPermissionsGranted() {
                        routeNext();
                    }
                }
        );
        permissionManager.getPermissions(PERMISSIONS);
    }

    private void routeNext() {
        //首次引导
        if (sHelper.isFirstGuide()) {
            GuideActivity.start(this);
            finish();
            return;
        }

        //没有登录
        if (!sHelper.isActivated()) {
            startActivity(new Intent(this, SignupActivity.class));
            finish();
            return;
        }


        //已经登录
        if (dbManager.getRelations().isEmpty()) {
            loadUserDetail();
        } else {
            checkLastRelation();
        }
    }

    public void loadUserDetail() {
        // The fetch runs on the io scheduler and its callbacks on the main thread, where starting
        // activities is allowed. The subscription is registered with mRxManage.
        mRxManage.add(
                repository.fetchUserDetails()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseResponse<UserDetail>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed fetch still routes, using whatever relations are stored
                                // locally.
                                checkLastRelation();
                            }

                            @Override
                            public void onNext(BaseResponse<UserDetail> baseResponse) {
                                handleUserDetail(baseResponse);

                            }

                            public void handleUserDetail(BaseResponse<UserDetail> baseResponse) {
                                // The response only feeds GrowingIoUtil.setGrowingIoCS here.
                                // Missing data skips that call, but checkLastRelation still runs
                                // afterwards.
                                if (baseResponse != null && baseResponse.data != null) {
                                    UserDetail details = baseResponse.data;
                                    if (details != null) {
                                        if (details.relations != null && details.relations.size() > 0) {
                                            List<RelationDetails> list = details.relations;
                                            final StringBuffer emailBuffer = new StringBuffer();
                                            final StringBuffer locationBuffer = new StringBuffer();

                                            for (int i = 0; i < list.size(); i++) {
                                                RelationDetails relationDetails = list.get(i);
                                                // A relation is counted only if it has a non-empty
                                                // name, isAvailableUser returns true and its type is
                                                // set. LOCATION names and XTTEMAIL names go to
                                                // separate buffers and other types are dropped. Each
                                                // name gets a trailing comma, so names A and B give
                                                // "A,B,".
                                                if (!TextUtils.isEmpty(list.get(i).getName())
                                                        && relationDetails.isAvailableUser()
                                                        && relationDetails.type != null) {
                                                    if (relationDetails.type == RelationType.LOCATION) {
                                                        locationBuffer.append(list.get(i).getName())
                                                                .append(",");
                                                    } else if (relationDetails.type == RelationType.XTTEMAIL) {
                                                        emailBuffer.append(list.get(i).getName())
                                                                .append(",");
                                                    }
                                                }
                                            }
                                            GrowingIoUtil.setGrowingIoCS(
                                                    sHelper.getPhoneNumber(),
                                                    sHelper.getUserId(),
                                                    emailBuffer.toString(),
                                                    locationBuffer.toString(),
                                                    String.valueOf(sHelper.isTestAccount()),
                                                    sHelper.getServerHost(),
                                                    sHelper.getRegisterDays() < 90 ? "fresh" : "not-fresh"
                                            );
                                        }
                                    }
                                }
                                checkLastRelation();
                            }
                        }));
    }


    private void checkLastRelation() {
        // The saved relation is reused only if its id still exists in the local database;
        // otherwise a relation is chosen again.
        if (lastRelation != null && dbManager.existsRelation(lastRelation.getId())) {
            goHome();
        } else {
            chooseRelation();
        }
    }


    /**
     * 只有一个可用地采用选择的话，直接进入系统主界面。
     * 注：仓库地点有多个时候，优先启动仓库地点数据
     */
    private void chooseRelation() {
        // Relations from getActiveRelations are considered first. Those from getAllRelations
        // matter only when the first list is null or empty.
        List<RelationDetails> xttEmails = dbManager.getAllRelations();
        List<RelationDetails> locations = dbManager.getActiveRelations();

        if (locations == null || locations.isEmpty()) {
            if (xttEmails == null || xttEmails.isEmpty()) {
                // With no relations of either kind, the user is sent back to sign-up.
                ToastUtils.show(getContext(), "没有可用的用户");
                startActivity(new Intent(this, SignupActivity.class));
                finish();
            } else {
                if (xttEmails.size() == 1) {
                    // Adopting a relation always clears the order display state and deletes all
                    // local data before storing the relation and going home. The lists were read
                    // beforehand, so deleteAll does not affect this choice.
                    sHelper.clearOrderDisplayState();
                    dbManager.deleteAll();
                    sHelper.setRelationDetails(xttEmails.get(0));
                    goHome();
                } else {
                    openAccountSelect(RelationType.XTTEMAIL);
                }
            }
        } else {
            if (locations.size() == 1) {
                final RelationDetails relationDetails = locations.get(0);
                // A single relation whose status is ONLINE is adopted directly. Any other status
                // is first bound on the server through bindRelation.
                if (relationDetails.status == EmployeeStatus.ONLINE) {
                    sHelper.clearOrderDisplayState();
                    dbManager.deleteAll();
                    sHelper.setRelationDetails(relationDetails);
                    goHome();
                } else {
                    bindRelation(relationDetails);
                }
            } else {
                openAccountSelect(RelationType.LOCATION);
            }
        }
    }


    private void goHome() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void openAccountSelect(RelationType relationType) {
        Intent intent = new Intent(this, SelectAccountActivity.class);
        // The relation type travels as the enum constant's name string.
        intent.putExtra("EXTRA_RELATION_TYPE",
                relationType.name());
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Every route that leaves this screen calls finish, so each exit gets the fade transition
        // set here before super.finish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.finish();
    }

    private void bindRelation(final RelationDetails relationDetails) {
        // The bind runs on the io scheduler with results on the main thread. An error or a null
        // relation shows a toast and leaves the user on this screen without routing.
        mRxManage.add(repository.bindHub(relationDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RelationDetails>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(WelcomeActivity.this, getString(R.string.bind_hub_error), Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onNext(RelationDetails relationDetails) {
                        handleRelation(relationDetails);
                    }

                    public void handleRelation(RelationDetails relation) {
                        if (relation == null) {
                            ToastUtils.show(WelcomeActivity.this, getString(R.string.bind_hub_error), Toast.LENGTH_SHORT);
                            return;
                        }
                        // The same reset-and-store steps as chooseRelation, applied to the
                        // relation the server returned rather than the one that was sent.
                        sHelper.clearOrderDisplayState();
                        dbManager.deleteAll();
                        sHelper.setRelationDetails(relation);
                        goHome();
                    }
                }));
    }

}
