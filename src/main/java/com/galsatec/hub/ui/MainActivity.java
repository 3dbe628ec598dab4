/*
 * Starts by checking the stored relation and the logout flag, and sends the user to sign-up when
 * either calls for it. Otherwise it wires the drawer and the left menu, then lets showRolePages
 * pick the list fragment and setting accessor for the current role. After that it initialises
 * server data, uploads the log when a day has passed, and loads notifications and the unread
 * count. onNewIntent and the menu's role switch rerun the same role setup. EventBus subscribers
 * handle logout, unread refreshes and rating: a rating search is resolved to driver info,
 * re-posted as RatingViewEvent, and handled here only for the MAIN page by one
 * BatchRatingController at a time.
 */
package com.galsatec.hub.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.OrderRatingInfo;
import com.galsatec.comm.bean.request.LogInfoRequest;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.scan.ScanManager;
import com.galsatec.comm.tools.db.Closure;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.controller.BackupSettingAccessor;
import com.galsatec.hub.controller.CacheSettingAccessor;
import com.galsatec.hub.controller.DefaultSettingAccessor;
import com.galsatec.hub.controller.PickupSettingAccessor;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.data.repository.LogReporter;
import com.galsatec.hub.data.repository.UserRepository;
import com.galsatec.hub.model.MsgLoader;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.event.LogoutEvent;
import com.galsatec.hub.model.event.MsgLoadEvent;
import com.galsatec.hub.model.event.OnBackgroundRefreshOrderListEvent;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.event.ReportLogEvent;
import com.galsatec.hub.model.event.SearchRatingDriverByOrdersEvent;
import com.galsatec.hub.model.request.BatchRatingDriverRequest;
import com.galsatec.hub.ui.fragments.consignee.ConsigneeViewPagerFragment;
import com.galsatec.hub.ui.fragments.hubConsignee.HubConsigneeViewPagerFragment;
import com.galsatec.hub.ui.fragments.hubShipper.HubShipperViewPagerFragment;
import com.galsatec.hub.ui.fragments.shipper.ShipperViewPagerFragment;
import com.galsatec.hub.ui.guide.GuideActivity;
import com.galsatec.hub.ui.scan.ScanCodeActivity;
import com.galsatec.hub.ui.settings.ContactActivity;
import com.galsatec.hub.ui.signup.SignupActivity;
import com.galsatec.hub.ui.view.residemenu.LeftMenuView;
import com.galsatec.hub.util.BatchRatingController;
import com.galsatec.hub.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Home screen of the chosen account: the order-list tabs of the current role, a side menu
 * (notifications, settings, invitation, help, contact, role switch), search and scan in the bar.
 * It also turns rating searches from other screens into rating dialogs and sends the device log
 * once a day.
 */
public class MainActivity extends BaseActivity implements LeftMenuView.MenuItemClickListener {

    /**
     * Read in both onCreate and onNewIntent, so a logout reaches sign-up whether the activity is
     * recreated or reused.
     */
    private static final String EXTRA_LOGOUT = "EXTRA_LOGOUT";
    /**
     * Read in onNewIntent to rebuild the screen for another account.
     */
    private static final String EXTRA_CHANGE_USER = "EXTRA_CHANGE_USER";
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long LOG_UPLOAD_INTERVAL = 24L * 3600 * 1000;

    /**
     * The injected fields are set by the inject call at the start of onCreate.
     */
    @Inject
    SettingManager settingManager;
    @Inject
    UserRepository userRepository;
    @Inject
    LogReporter logRepository;
    @Inject
    HubRepository orderRepository;
    @Inject
    ApiService apiService;

    DrawerLayout drawerLayout;
    LeftMenuView leftMenuView;
    /**
     * At most one controller is kept; the previous one is disposed before a new one replaces it,
     * and the last one is disposed in onDestroy.
     */
    private BatchRatingController ratingController;

    /**
     * Used by logout: returns to this screen, which leaves for sign-up.
     */
    public static void launch(Activity activity) {
        // CLEAR_TOP removes the screens above an existing MainActivity, and the flag makes it
        // leave for sign-up.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_LOGOUT, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens even on the sign-up path, before the early return.
        getActivityComponent().inject(this);
        // Returning before setContentView leaves drawerLayout and leftMenuView null, which is why
        // onBackPressed and the unread-count callback check them.
        if (getBooleanExtra(EXTRA_LOGOUT) || sHelper.getRelationDetails() == null) {
            openSignup();
            return;
        }
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        leftMenuView = findViewById(R.id.left_menu);
        // The toggle ties the drawer to the toolbar from the base class; syncState shows the
        // matching icon.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar,
                R.string.menu_open, R.string.menu_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        leftMenuView.setMenuItemClickListener(this);

        // Role setup comes first because it sets the accessor and fragment that the following
        // loads feed.
        showRolePages();
        // The subscription is kept in mRxManage together with this screen's other requests.
        mRxManage.add(userRepository.initServerData());
        reportLogIfDue();
        MsgLoader.getInstance().getNewNotification();
        refreshUnreadCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest launch.
        setIntent(intent);
        if (intent.getBooleanExtra(EXTRA_LOGOUT, false)) {
            openSignup();
        } else if (intent.getBooleanExtra(EXTRA_CHANGE_USER, false)) {
            // Another account was chosen: its role's tabs replace the current ones.
            leftMenuView.setupView();
            showRolePages();
            MsgLoader.getInstance().getNewNotification();
            refreshUnreadCount();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen: the lists fetch changes quietly.
        EventBus.getDefault().post(new OnBackgroundRefreshOrderListEvent());
    }

    /**
     * Finishes so that back from sign-up does not return to an empty home screen.
     */
    private void openSignup() {
        startActivity(new Intent(this, SignupActivity.class));
        finish();
    }

    /**
     * Shows the tabs of the current role and uses that role's list settings.
     */
    private void showRolePages() {
        // Shipper, HubShipper and HubConsignee each get their own accessor and pages; Consignee
        // and any other role get the cache accessor and consignee pages.
        TokenOwnerRole role = sHelper.getCurrentTokenOwnerRole();
        Fragment pages;
        switch (role) {
            case Shipper:
                settingManager.setAccessor(new PickupSettingAccessor());
                pages = new ShipperViewPagerFragment();
                break;
            case HubShipper:
                settingManager.setAccessor(new BackupSettingAccessor());
                pages = new HubShipperViewPagerFragment();
                break;
            case HubConsignee:
                settingManager.setAccessor(new DefaultSettingAccessor());
                pages = new HubConsigneeViewPagerFragment();
                break;
            case Consignee:
            default:
                settingManager.setAccessor(new CacheSettingAccessor());
                pages = new ConsigneeViewPagerFragment();
                break;
        }
        // replace swaps the pages, so a role switch does not stack fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pages).commit();
        RelationDetails relation = sHelper.getRelationDetails();
        // Falls back to the app name when there is no relation or it has no name.
        setTitle(relation != null && relation.getName() != null ? relation.getName() : getString(R.string.app_name));
        leftMenuView.setHeaderView(role);
    }

    /**
     * The count arrives later, and the callback skips the update when the menu view was never
     * created.
     */
    private void refreshUnreadCount() {
        MsgLoader.getInstance().getUnreadCount(new Closure<Integer>() {
            @Override
            public void execute(Integer count) {
                if (leftMenuView != null) {
                    leftMenuView.updateUnreadCount(count);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Search opens its own screen; scan starts a capture with ScanCodeActivity as the scanner
        // screen.
        if (id == R.id.menu_search) {
            VdsAgent.onOptionsItemSelected(this, item);
            startActivity(new Intent(this, SearchOrderActivity.class));
            VdsAgent.handleClickResult(Boolean.TRUE);
            return true;
        }
        if (id == R.id.menu_scan) {
            VdsAgent.onOptionsItemSelected(this, item);
            ScanManager.getInstance(this).setCaptureActivity(ScanCodeActivity.class).initiateScan();
            VdsAgent.handleClickResult(Boolean.TRUE);
            return true;
        }
        // The drawer toggle owns the home button here, so BaseActivity must not finish on it.
        if (id == android.R.id.home) {
            return true;
        }
        // Anything else goes to the base class handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer first; menu types without a case only close it.
     */
    @Override
    public void onItemClick(View v, com.galsatec.hub.model.MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.type) {
            case NOTIFICATION:
                startActivity(new Intent(this, NotificationMenuActivity.class));
                break;
            case SETTING:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case INVITE:
                InviteTruckQRActivity.start(this);
                break;
            case HELP:
                GuideActivity.start(this);
                break;
            case CS:
                startActivity(new Intent(this, ContactActivity.class));
                break;
        }
    }

    /**
     * The menu has already stored the new role.
     */
    @Override
    public void onClickSwitchUserMode(String switchText) {
        // Rebuilds the pages and the counts for the role the menu has just stored.
        drawerLayout.closeDrawer(GravityCompat.START);
        ToastUtils.show(this, switchText);
        showRolePages();
        MsgLoader.getInstance().getNewNotification();
        refreshUnreadCount();
    }

    @Override
    public void onBackPressed() {
        // A null drawer, on the early sign-up path, goes straight to moving the task back.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // The home screen stays alive in the background instead of closing.
            moveTaskToBack(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // The toast is shown only when the event carries a status code; logout happens in every
        // case.
        if (event.getStatusCode() != null) {
            ToastUtils.show(this, getString(event.getStatusCode().getrId()));
        }
        logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgLoadEvent(MsgLoadEvent event) {
        // Any message load can change the unread total, so it is fetched again.
        refreshUnreadCount();
    }

    /**
     * Other screens name the orders whose driver may be rated; the driver is looked up and the
     * rating is shown by the screen the event names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchRatingDriver(final SearchRatingDriverByOrdersEvent event) {
        // Null or empty order lists send no request.
        if (event.getOrders() == null || event.getOrders().isEmpty()) {
            return;
        }
        BatchRatingDriverRequest request = new BatchRatingDriverRequest();
        // Copies the orders into the request's own list.
        request.orderTokenIds = new ArrayList<>(event.getOrders());
        // Runs on the io scheduler with results on the main thread; errors are only logged, so the
        // user sees nothing when the lookup fails.
        mRxManage.add(orderRepository.getBatchRatingDriverInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderRatingInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error3(TAG, "getBatchRatingDriverInfo", e);
                    }

                    @Override
                    public void onNext(OrderRatingInfo info) {
                        // Without a driver there is nobody to rate.
                        if (info.id != null) {
                            // The page from the search event travels with the rating, so only the
                            // screen named there reacts.
                            EventBus.getDefault().post(new RatingViewEvent(info, event.getPage()));
                        }
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRatingViewEvent(RatingViewEvent event) {
        // Ratings meant for other pages are left to those pages.
        if (event.getPage() != RatingViewEvent.Page.MAIN) {
            return;
        }
        // An earlier controller still alive is disposed so that two ratings never run at once.
        if (ratingController != null) {
            ratingController.dispose();
        }
        ratingController = new BatchRatingController(this);
        ratingController.submitRating(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportLogEvent(ReportLogEvent event) {
        reportLog();
    }

    /**
     * Uploads when the last stored time is a day or more old. For example, a stored 0 always
     * qualifies, while an upload ten hours ago is skipped.
     */
    private void reportLogIfDue() {
        if (System.currentTimeMillis() - sHelper.getLastUploadLogTime() >= LOG_UPLOAD_INTERVAL) {
            reportLog();
        }
    }

    /**
     * Sends the device log quietly; the time is kept whenever the server answered.
     */
    private void reportLog() {
        // The log info is built first, and flatMap then sends it with reportLog.
        mRxManage.add(logRepository.createLogInfo()
                .flatMap(new Func1<LogInfoRequest, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(LogInfoRequest request) {
                        return logRepository.reportLog(request);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error3(TAG, "reportLog", e);
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // Any answer, false included, stores the time, so the next automatic
                        // upload waits another full day; an error stores nothing.
                        sHelper.setLastUploadLogTime(System.currentTimeMillis());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposes the active rating controller before the activity goes away.
        if (ratingController != null) {
            ratingController.dispose();
        }
        super.onDestroy();
    }
}
