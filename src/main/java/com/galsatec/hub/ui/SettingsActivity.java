/*
 * Builds a settings screen whose rows open other screens and whose switches change stored
 * preferences or server-side notification flags. onCreate injects dependencies, binds views, then
 * reads cached state (authorized-user count, current role, the shared Setting), wires listeners
 * and finally shows or hides the sections that depend on the role. Turning push notifications on
 * or off goes through the user repository behind a loading dialog, and on success writes the
 * shared Setting. The three email switches go through a loader with id 19; if it fails, the switch
 * is flipped back while emailSwitchEnabled is held false. Two event-bus handlers refresh the
 * identity status and the authorized-user count when they change elsewhere.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galsatec.comm.bean.Setting;
import com.galsatec.comm.bean.e_signature.E_SignatureStatus;
import com.galsatec.comm.bean.e_signature.UserIdentityInfo;
import com.galsatec.comm.bean.event.NotiUserInfoChange;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.tools.NotificationUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.SettingItemView;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetUtil;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.UserRepository;
import com.galsatec.hub.model.AuthorizedUser;
import com.galsatec.hub.model.AuthorizedUserList;
import com.galsatec.hub.model.EmailNotifyType;
import com.galsatec.hub.model.LogHelper;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.UpdateHelper;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.task.EmailNotifyLoader;
import com.galsatec.hub.task.ErrorMessageHelper;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.loader.ResultLoader;
import com.galsatec.hub.ui.account.SwitchAccountActivity;
import com.galsatec.hub.ui.location.LocationActivity;
import com.galsatec.hub.ui.settings.ContactActivity;
import com.galsatec.hub.ui.settings.ServiceAgreementActivity;
import com.galsatec.hub.ui.user.UserIdentityActivity;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.SnackbarHelper;
import com.galsatec.hub.util.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as both the click listener and the checked-change listener, so onClick and
 * onCheckedChanged each dispatch on the id of the view that fired.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private UpdateHelper updateHelper;
    View contentView;
    SwitchCompat dispatchedSwitch;
    SwitchCompat exceptionSwitch;
    SwitchCompat milestoneSwitch;
    View orderListCustomizationView;
    View groupingView;
    TextView emailTitleView;
    LinearLayout emailSettingLayout;
    View locationView;
    View dateRangeView;
    SwitchCompat prepickupSwitch;
    SettingItemView appVersionItem;
    SettingItemView feedbackItem;
    SettingItemView serviceItem;
    SettingItemView userInfoItem;
    SettingItemView orderLineCustomItem;
    TextView notificationsTitleView;
    TextView orderPromptView;
    LinearLayout notificationsLayout;
    SwitchCompat notificationsSwitch;
    SettingItemView authorizedUsersItem;
    @Inject
    UserRepository userRepository;
    private UserIdentityInfo userIdentityInfo;
    private TokenOwnerRole tokenOwnerRole;
    private Setting setting;
    @Inject
    ApiService apiService;
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    // 防止重入
    private boolean emailSwitchEnabled = true;
    /**
     * Taken once when the activity object is built; when null, the grouping row is hidden and the
     * email switch states are not loaded.
     */
    private RelationDetails relationDetails = ServiceLocator.getInstance().getRelationDetails();
    /**
     * Starts true and is never reassigned in this class. While true, loadUserIdentity returns at
     * once and setEmailSettingsVisible keeps the user-info row hidden.
     */
    private boolean identityEnabled = true;
    /**
     * Stays null until loadAuthorizedUsers or onAuthorizedUsersChangeEvent fills it. It is handed
     * as-is to AuthorizedUsersActivity, even when null.
     */
    AuthorizedUserList authorizedUserList = null;
    /**
     * Shown in the authorized-users row; comes from the cached count, or from the fetched list
     * size.
     */
    private int authorizedUserCount = 0;
    LogHelper logHelper;

    public SettingsActivity(){
        // Built with the activity before onCreate runs; the feedback row uses it through
        // reportFeedback.
        logHelper = new LogHelper(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before anything that touches userRepository or apiService; initData, called
        // below, may already call loadAuthorizedUsers, which uses apiService.
        getActivityComponent().inject(this);
        setContentView(R.layout.settings_activity);
        // Needs the layout set just above, and must come before setupListeners and
        // applyRoleVisibility, which use the bound fields.
        this.bindViews();
        setTitle(R.string.menu_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Order matters: initData sets authorizedUserCount, tokenOwnerRole and setting,
        // setupListeners writes the count into its row, and applyRoleVisibility reads
        // tokenOwnerRole.
        initData();
        setupListeners();
        applyRoleVisibility();
    }

    private void applyRoleVisibility() {
        // Only the Consignee and Shipper roles get the email, location and identity sections;
        // every other role has them hidden.
        if (tokenOwnerRole == TokenOwnerRole.Consignee || tokenOwnerRole == TokenOwnerRole.Shipper) {
            loadUserIdentity();
            setEmailSettingsVisible(true);
        } else {
            setEmailSettingsVisible(false);
        }
    }


    private void bindViews() {
        contentView = findViewById(R.id.content);
        dispatchedSwitch = (SwitchCompat) findViewById(R.id.switch_dispatched);
        exceptionSwitch = (SwitchCompat) findViewById(R.id.switch_exception);
        milestoneSwitch = (SwitchCompat) findViewById(R.id.switch_milestone_updates);
        orderListCustomizationView = findViewById(R.id.txt_order_list_customization);
        groupingView = findViewById(R.id.txt_grouping);
        emailTitleView = (TextView) findViewById(R.id.tv_email_title);
        emailSettingLayout = (LinearLayout) findViewById(R.id.ll_email_setting);
        locationView = findViewById(R.id.txt_set_loc);
        dateRangeView = findViewById(R.id.txt_set_order_display_date_range);
        orderLineCustomItem = (SettingItemView) findViewById(R.id.txt_set_order_display_order_line_custom);
        prepickupSwitch = (SwitchCompat) findViewById(R.id.switch_prepickup);
        appVersionItem = (SettingItemView) findViewById(R.id.app_ver);
        feedbackItem = (SettingItemView) findViewById(R.id.feedback);
        serviceItem = (SettingItemView) findViewById(R.id.otms_service);
        userInfoItem = (SettingItemView) findViewById(R.id.siv_user_info);
        notificationsTitleView = (TextView) findViewById(R.id.tv_notifications_title);
        orderPromptView = (TextView) findViewById(R.id.tv_order_prompt);
        notificationsLayout = (LinearLayout) findViewById(R.id.ll_notifications);
        notificationsSwitch = (SwitchCompat) findViewById(R.id.switch_notifications);
        authorizedUsersItem = (SettingItemView) findViewById(R.id.authorized_users);
    }

    private void initData() {
        int cachedUserCount = sHelper.getAuthorizedUserCount();
        // -1 means no count is cached. The list is then fetched in the background and the row
        // shows 0 until it arrives. A cached value such as 3 is used directly, and
        // authorizedUserList stays null.
        if (cachedUserCount == -1) {
            loadAuthorizedUsers();
        } else {
            authorizedUserCount = cachedUserCount;
        }
        updateHelper = new UpdateHelper(this);
        updateHelper.setManually(true);
        String roleName = sHelper.getCurrentMode();
        // Enum.valueOf throws IllegalArgumentException if the stored mode name matches no
        // TokenOwnerRole constant, and NullPointerException if the name is null.
        tokenOwnerRole = TokenOwnerRole.valueOf(roleName);
        // The same Setting object is read by refreshNotificationState and changed and saved by the
        // register and deregister subscribers.
        setting = SettingManager.getInstance().getSetting();
    }

    private void showLogoutSheet() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.log_out));
        XBottomSheetUtil.showBottomSheet(this, items, new XBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(BottomSheetDialog dialog, int position) {
                // The sheet is dismissed before acting. With one item, position 0 is the only
                // choice and logs out; after logout, case 0 falls through to the empty default.
                dialog.dismiss();
                switch (position) {
                    case 0:
                        logout();
                    default:
                        break;
                }
            }
        });
    }

    private void setupListeners() {
        appVersionItem.setContent(DeviceInfo.getInfo(this));
        // Formats the count known at this point, which is 0 while a fetch is pending;
        // refreshAuthorizedUserCount rewrites it later with the same format.
        authorizedUsersItem.setContent(String.format(getString(R.string.authorized_user_num), authorizedUserCount));
        findViewById(R.id.txt_swtich_account).setOnClickListener(this);
        authorizedUsersItem.setOnClickListener(this);
        groupingView.setOnClickListener(this);
        findViewById(R.id.txt_order_list_customization).setOnClickListener(this);
        // Both this call and the one above register this activity on the same view, so the row
        // ends up with one listener.
        orderListCustomizationView.setOnClickListener(this);
        findViewById(R.id.txt_set_order_display_date_range).setOnClickListener(this);
        findViewById(R.id.txt_set_order_display_order_line_custom).setOnClickListener(this);
        findViewById(R.id.txt_set_loc).setOnClickListener(this);
        findViewById(R.id.txt_contact).setOnClickListener(this);
        findViewById(R.id.txt_check_update).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        // A click listener rather than a checked-change listener, so the setChecked calls in
        // refreshNotificationState do not start a register or deregister. By the time onClick
        // runs, isChecked already holds the new state.
        notificationsSwitch.setOnClickListener(this);
        if (relationDetails == null) {
            groupingView.setVisibility(View.GONE);
        } else {
            groupingView.setVisibility(View.VISIBLE);
        }
        // The email switches get their stored values before their checked-change listeners are
        // attached just below, so this initial setChecked sends no email-notify request. The
        // pre-pickup switch follows the same order.
        loadRelationNotifySwitches();
        dispatchedSwitch.setOnCheckedChangeListener(this);
        exceptionSwitch.setOnCheckedChangeListener(this);
        milestoneSwitch.setOnCheckedChangeListener(this);
        prepickupSwitch.setChecked(sHelper.isPrePickupRoute());
        prepickupSwitch.setOnCheckedChangeListener(this);
        userInfoItem.setOnClickListener(this);
    }

    private void loadRelationNotifySwitches() {
        if (relationDetails == null) {
            return;
        }
        // Reloads the relation by id from the data accessor instead of using the cached object. If
        // that returns null, the switches keep their layout defaults.
        RelationDetails details = ServiceLocator.getInstance().getDataAccessor().getRelation(relationDetails.getId());
        if (null != details) {
            dispatchedSwitch.setChecked(details.notifyOnOrderDispatch);
            exceptionSwitch.setChecked(details.notifyOnException);
            milestoneSwitch.setChecked(details.notifyOnMilestoneUpdate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a change made on the system app detail page
        // opened by toggleNotifications shows up here.
        refreshNotificationState();
    }

    private void refreshNotificationState() {
        // Below API 19 the whole notification section is hidden, and neither the system check nor
        // the switch update runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setNotificationViewsVisibility(View.GONE);
        } else {
            setNotificationViewsVisibility(View.VISIBLE);
            boolean enabled = NotificationUtils.isNotificationEnabled(this);
            // When notifications are off at system level, the switch is forced off whatever the
            // stored setting says, and the prompt shows the app name put into the
            // notification_off_prompt format.
            if (!enabled) {
                notificationsSwitch.setChecked(false);
                String prompt = String.format(getString(R.string.notification_off_prompt), getString(R.string.otms_mobile));
                orderPromptView.setText(prompt);
            } else {
                // When notifications are enabled, only the prompt is hidden again after the group
                // was made visible above, and the switch mirrors the stored order-notify flag.
                orderPromptView.setVisibility(View.GONE);
                notificationsSwitch.setChecked(setting.isOrderNotifyMobile());
            }
        }
    }

    /**
     * Applies one visibility to the title, prompt and container together; callers that need the
     * prompt alone hidden do that afterwards.
     */
    private void setNotificationViewsVisibility(int visibility) {
        notificationsTitleView.setVisibility(visibility);
        orderPromptView.setVisibility(visibility);
        notificationsLayout.setVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        updateHelper.unregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on only the request code to the update helper; the result code and data are not
        // used.
        updateHelper.onActivityResult(requestCode);
    }

    private void setEmailSettingsVisible(boolean visible) {
        emailSettingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        emailTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        String signInName = sHelper.getCurrentUserName();
        // Overrides the two lines above: the email section shows only if visible is true and the
        // signed-in name contains "@". With visible true, a name like "a@b" keeps it shown and a
        // name like "ab" hides it. The location row follows visible alone.
        if (!StringUtils.contains(signInName, "@")) {
            emailSettingLayout.setVisibility(View.GONE);
            emailTitleView.setVisibility(View.GONE);
        }
        locationView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The user-info row shows only when visible is true and identityEnabled is false.
        userInfoItem.setVisibility((visible && !identityEnabled) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_swtich_account:
                startActivity(new Intent(this, SwitchAccountActivity.class));
                break;
            case R.id.txt_grouping:
                // This intent variable is scoped to the whole switch, so the later cases reuse it
                // without declaring it again.
                Intent intent = new Intent(this, GroupingManageActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_order_list_customization:
                openListCustomization();
                break;
            case R.id.feedback:
                reportFeedback();
                break;
            case R.id.txt_set_loc:
                intent = new Intent(this, LocationActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_set_order_display_order_line_custom:
                intent = new Intent(this, OrderLineCustomSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_set_order_display_date_range:
                intent = new Intent(this, OrderDisplayDateRangeSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_contact:
                intent = new Intent(this, ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.otms_service:
                Intent intentAgreement = new Intent(this, ServiceAgreementActivity.class);
                startActivity(intentAgreement);
                break;
            case R.id.txt_check_update:
                updateHelper.startUpdate();
                break;
            case R.id.siv_user_info:
                intent = new Intent(getContext(), UserIdentityActivity.class);
                // The identity extra is attached only once loadUserIdentity or onEvent has stored
                // an object; otherwise the target screen starts without it.
                if (userIdentityInfo != null) {
                    intent.putExtra("USER_IDENTITY_INFO", userIdentityInfo);
                }
                startActivity(intent);
                break;
            case R.id.btn_logout:
                showLogoutSheet();
                break;
            case R.id.switch_notifications:
                toggleNotifications();
                break;
            case R.id.authorized_users:
                intent = new Intent(this, AuthorizedUsersActivity.class);
                Bundle bundle = new Bundle();
                // This may put a null list when the count came from the cache and no fetch or
                // change event has filled authorizedUserList.
                bundle.putParcelable("authorizedUserList", authorizedUserList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void reportFeedback() {
        logHelper.report();
    }

    private void toggleNotifications() {
        // If notifications are off at system level, this opens the app detail page and sends
        // nothing. onResume later sets the switch off again while they stay disabled.
        boolean enabled = NotificationUtils.isNotificationEnabled(this);
        if (!enabled) {
            NotificationUtils.startAppDetailPage(this);
            return;
        }
        // Checked after the click means the user turned it on, so the device is registered;
        // unchecked means deregistering.
        if (notificationsSwitch.isChecked()) {
            registerNotification();
        } else {
            deregisterNotification();
        }
    }

    private void registerNotification() {
        // onStart shows a loading dialog before the request starts. Either onCompleted or onError
        // dismisses it, and onError also shows a toast built from the status code. onNext casts
        // the item to BaseResponse, stores true in the shared Setting and saves it.
        mRxManage.add(userRepository.registerJPushId()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    public void onStart() {
                        getStatusDialog().setStuteType(StatusDialog.StatusType.LOADING).setMsgInfo("").setDismissListener(null).show();
                    }

                    @Override
                    public void onCompleted() {
                        dimissStatusDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissStatusDialog();
                        ToastUtils.show(getContext(), getString(ExceptionHandler.toStatusCode(e).getrId()));
                    }

                    @Override
                    public void onNext(Object value) {
                        onRegistered((BaseResponse) value);
                    }

                    public void onRegistered(BaseResponse registerResultBase) {
                        LogUtil.info2(TAG, "Register notification success.");
                        setting.setOrderNotifyMobile(true);
                        SettingManager.getInstance().saveSetting();
                    }

                })
        );
    }

    private void deregisterNotification() {
        // Same structure as registerNotification, but the request is subscribed on the io
        // scheduler, and on success false is stored in the shared Setting and saved.
        mRxManage.add(userRepository.deregisterJPushId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    public void onStart() {
                        getStatusDialog().setStuteType(StatusDialog.StatusType.LOADING).setMsgInfo("").setDismissListener(null).show();
                    }

                    @Override
                    public void onCompleted() {
                        dimissStatusDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissStatusDialog();
                        ToastUtils.show(getContext(), getString(ExceptionHandler.toStatusCode(e).getrId()));
                    }

                    @Override
                    public void onNext(Object value) {
                        onDeregistered((BaseResponse) value);
                    }

                    public void onDeregistered(BaseResponse deregisterResultBase) {
                            LogUtil.info2(TAG, "Deregister notification success.");
                            setting.setOrderNotifyMobile(false);
                            SettingManager.getInstance().saveSetting();
                    }
                })
        );
    }

    private void openListCustomization() {
        ListItemCustomizedActivity.start(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // The pre-pickup switch only saves its state in the helper; nothing is sent over the
            // network.
            case R.id.switch_prepickup:
                sHelper.setPrePickupRoute(isChecked);
                break;
            case R.id.switch_dispatched:
                // The email switches send a request only when emailSwitchEnabled is true, which
                // keeps the revert in onLoadFinished from sending a request of its own.
                if (emailSwitchEnabled) {
                    updateEmailNotify(EmailNotifyType.ORDER_DISPATCH, isChecked);
                }
                break;
            case R.id.switch_exception:
                if (emailSwitchEnabled) {
                    updateEmailNotify(EmailNotifyType.EXCEPTION, isChecked);
                }
                break;
            case R.id.switch_milestone_updates:
                if (emailSwitchEnabled) {
                    updateEmailNotify(EmailNotifyType.MILESTONE_UPDATE, isChecked);
                }
                break;
            default:
                break;
        }
    }

    private void updateEmailNotify(EmailNotifyType type, boolean enable) {
        // All three email types share loader id 19. With no loader yet it is started; once the
        // previous one has reached Loaded it is restarted with a new callback for this type. While
        // one is still running, the change sends no request and the switch keeps its new position.
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // The double cast through the raw Loader type lets the generic ParamLoader state be read.
        ParamLoader<BaseResponse> loader = (ParamLoader<BaseResponse>) (Loader) loaderManager.getLoader(19);
        EmailNotifyLoaderCallback callback = new EmailNotifyLoaderCallback(this, type, enable);
        if (loader == null) {
            loaderManager.initLoader(19, null, callback);
        } else if (loader.getState() == ResultLoader.LoadState.Loaded) {
            loaderManager.restartLoader(19, null, callback);
        }
    }

    /**
     * Holds the requested type and state for one email-notify change. onCreateLoader builds an
     * EmailNotifyLoader from them plus the inherited userId and accessToken.
     */
    public class EmailNotifyLoaderCallback extends BaseLoader<BaseResponse> {

        private boolean enabled;
        private EmailNotifyType notifyType;

        public EmailNotifyLoaderCallback(Context context, EmailNotifyType notifyType, boolean enabled) {
            super(context);
            this.enabled = enabled;
            this.notifyType = notifyType;
        }

        @Override
        public Loader<LoaderResult<BaseResponse, Exception>> onCreateLoader(int id, Bundle args) {
            return new EmailNotifyLoader(context, userId, accessToken, notifyType, enabled);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<BaseResponse, Exception>> loader,
                                   LoaderResult<BaseResponse, Exception> data) {
            // Counts as a failure if either the loader itself failed or the server response
            // reports no success; a successful change leaves the switch as the user set it.
            if (!data.isSuccess() || !data.getResult().isSuccess()) {
                // Holding the flag false makes the setChecked below run onCheckedChanged without
                // calling updateEmailNotify. For example, if the user turns dispatch on and the
                // request fails, the switch is set back to off, and then the flag returns to true.
                emailSwitchEnabled = false;
                if (notifyType == EmailNotifyType.ORDER_DISPATCH) {
                    dispatchedSwitch.setChecked(!enabled);
                } else if (notifyType == EmailNotifyType.EXCEPTION) {
                    exceptionSwitch.setChecked(!enabled);
                } else if (notifyType == EmailNotifyType.MILESTONE_UPDATE) {
                    milestoneSwitch.setChecked(!enabled);
                }
                emailSwitchEnabled = true;
                // The message comes from the exception, with request_location_action as the
                // fallback string, and is shown in a snackbar on the content view.
                String msg = ErrorMessageHelper.getErrorMessage(context, data.getException(),
                        R.string.request_location_action);
                SnackbarHelper.showSnackbar(findViewById(R.id.content), msg);
            }
        }
    }

    private void loadUserIdentity() {
        // Returns at once while identityEnabled is true. Otherwise it fetches e-signature info on
        // io and shows its status text in the user-info row, and errors are only logged.
        if (identityEnabled) {
            return;
        }
        mRxManage.add(userRepository.fetchUserESignInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error3(TAG, "", e);
                    }

                    @Override
                    public void onNext(Object value) {
                        showUserIdentity((UserIdentityInfo) value);
                    }

                    public void showUserIdentity(UserIdentityInfo userIdentityInfo) {
                        SettingsActivity.this.userIdentityInfo = userIdentityInfo;
                        String manageIdentity;
                        // A null info object or a null status falls back to the TO_SUBMIT label.
                        // Either way the object received, even null, replaces the stored
                        // userIdentityInfo.
                        if (userIdentityInfo == null || userIdentityInfo.getStatus() == null) {
                            manageIdentity = getString(E_SignatureStatus.TO_SUBMIT.getrId());
                        } else {
                            manageIdentity = getString(userIdentityInfo.getStatus().getrId());
                        }
                        userInfoItem.setContent(manageIdentity);
                    }
                })
        );
    }

    /**
     * Delivered on the main thread, so it can write the user-info row. A null identity in the
     * event leaves both the stored object and the row unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotiUserInfoChange user) {
        if (user.getUserIdentityInfo() != null) {
            userIdentityInfo = user.getUserIdentityInfo();
            String manageIdentity = getString(user.getUserIdentityInfo().getStatus().getrId());
            userInfoItem.setContent(manageIdentity);
        }
    }

    private void loadAuthorizedUsers() {
        // Fetches the list for the current user in the background and handles the result on the
        // main thread. Completion and errors are ignored, so on failure the row keeps its earlier
        // count.
        String userId = sHelper.getCurrentUserId();
        apiService.getAuthorizationUseList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object value) {
                        onAuthorizedUsersLoaded((BaseResponse<List<AuthorizedUser>>) value);
                    }

                    public void onAuthorizedUsersLoaded(BaseResponse<List<AuthorizedUser>> data) {
                            // Wraps the returned list for passing as a parcelable and takes its
                            // size as the count; two users, for example, set authorizedUserCount
                            // to 2 and the row shows the format filled with 2.
                            authorizedUserList = new AuthorizedUserList();
                            authorizedUserList.setAuthorizedUserList(data.data);
                            authorizedUserCount = data.data.size();
                            refreshAuthorizedUserCount();
                    }
                });

    }

    private void refreshAuthorizedUserCount() {
        // Rewrites the row with the same format setupListeners used, so a count that arrives later
        // replaces the initial value.
        authorizedUsersItem.setContent(String.format(getString(R.string.authorized_user_num), authorizedUserCount));
    }

    /**
     * Carries no thread mode, so it uses the event bus default. A null list is ignored; otherwise
     * the list and its size replace the stored values and the row is refreshed.
     */
    @Subscribe
    public void onAuthorizedUsersChangeEvent(AuthorizedUserList authorizedUserList) {
        if (null != authorizedUserList) {
            this.authorizedUserList = authorizedUserList;
            authorizedUserCount = authorizedUserList.getAuthorizedUserList().size();
            refreshAuthorizedUserCount();
        }
    }

}
