/*
 * Shared base for the app's activities. onCreate builds a per-activity dependency component and
 * the preference, location, loader and waiting-dialog helpers. It registers the activity on the
 * default EventBus and subscribes to location updates; each fix is reposted as a
 * RefreshLocationEvent and caught by onEvent, which caches it for getLocation. setContentView
 * binds R.id.toolbar as the action bar and sets context, so subclasses rely on calling it.
 * Subscriptions in mRxManage and the bus registration end in onDestroy. Helpers read intent extras
 * with fallbacks and start or restart loaders, and logout runs push deregistration,
 * GrowingIoUtil.emptySC1, a MainActivity launch and a wipe of stored data.
 */
package com.galsatec.hub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baidu.location.BDLocation;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.di.module.ActivityModule;
import com.galsatec.comm.tools.RxBaiduLocation;
import com.galsatec.comm.ui.base.RxManage;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.di.ActivityComponent;
import com.galsatec.hub.di.ActivityComponent2;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.model.GrowingIoUtil;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.UserInfo;
import com.galsatec.hub.model.event.MessageEvent;
import com.galsatec.hub.model.event.RefreshLocationEvent;
import com.galsatec.hub.model.event.TerminateEvent;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.service.NotificationService;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.IntentExtras;
import com.galsatec.hub.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BaseActivity extends AppCompatActivity   {

	private MaterialDialog progressDialog;

    public static Class getActtivityToBack() {
		return acttivityToBack;
	}

	public static void setActtivityToBack(Class acttivityToBack) {
		BaseActivity.acttivityToBack = acttivityToBack;
	}

	/**
	 * Static, so one value is shared by every activity in the process rather than kept per
	 * instance; it starts as MainActivity.class.
	 */
	static Class acttivityToBack = MainActivity.class;

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so both
	 * references are taken from ServiceLocator at that moment.
	 */
	public HubDao dbManager = ServiceLocator.getInstance().getDataAccessor();
    public UserInfo userInfo = ServiceLocator.getInstance().getUserInfo();
    public Context context;
    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    public String TAG = getClass().getSimpleName();

    public LoaderManager lm;
    public Toolbar mToolbar;
    protected AppPreferences sHelper;
    public RxBaiduLocation rxLocation;
    public BDLocation location;

    public IntentExtras intentUtils;
    /**
     * Subscriptions added here, including those from subclasses, are all cleared together in
     * onDestroy.
     */
    public RxManage mRxManage = new RxManage();
    private StatusDialog statusDialog;
    private ActivityComponent mActivityComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate, so the component already exists while the superclass's
		// creation runs and is ready for subclasses right after they call super.onCreate.
		mActivityComponent = ActivityComponent2.builder()
                            .activityModule(new ActivityModule(this))
                            .appComponent(getAppComponent())
                            .build();
        intentUtils = new IntentExtras(this);
        super.onCreate(savedInstanceState);
        sHelper = new AppPreferences(BaseActivity.this);
        rxLocation = new RxBaiduLocation(getContext());
        lm = LoaderManager.getInstance(this);
        // Registration has to come before the location subscription below, because each fix is
        // posted as a RefreshLocationEvent that this same activity receives in onEvent.
        EventBus.getDefault().register(this);
        initProgressDialog();

        mRxManage.add(rxLocation.getLocation()
                .subscribe(new RxBaiduLocation.LocationObserver() {
                    @Override
                    public void onNext(BDLocation bdLocation) {
                        super.onNext(bdLocation);
                        // Posted on the default bus, so every registered activity, not only this
                        // one, updates its cached location field.
                        EventBus.getDefault().post(new RefreshLocationEvent(bdLocation));
                    }
                }));

    }
	/* 获取当前应用程序的AppComponent. */
	protected AppComponent getAppComponent() {
		return ((HubApplication)getApplication()).getAppComponent();
	}
	/* 获取当前Activity的ActivityComponent.*/
	protected ActivityComponent getActivityComponent(){
		return mActivityComponent;
	}

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // context is assigned here rather than in onCreate, so it stays null until setContentView
        // is called; QrHandshakeActivity relies on it being set before it builds its repository.
        context = this;
        // If the layout has no R.id.toolbar view, mToolbar is null and no toolbar is installed as
        // the action bar.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        invalidateOptionsMenu();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }



	@Override
	protected void onResume() {
		super.onResume();
        // Paired with the decrement in onPause, so the counter is one higher only while a
        // BaseActivity is between onResume and onPause.
        NotificationService.lastNotificationId++;

    }

	@Override
	protected void onPause() {
		super.onPause();
        NotificationService.lastNotificationId--;
	}
	
	@Override
	protected void onStop() {
        super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location stream and pending logout work so they no longer call into this
		// destroyed activity; unregistering matters because the bus keeps a reference to each
		// registered subscriber.
		mRxManage.clear();
        EventBus.getDefault().unregister(this);
        if(statusDialog!=null){
            statusDialog.dismiss();
        }
	}

	@Subscribe
    public void onEvent(RefreshLocationEvent event) {
        // The event's location is stored even when null, which clears an earlier fix; getLocation
        // then falls back to the one saved in preferences.
        location = event.getLocation();
        if (location == null) {
            LogUtil.info2(TAG, "Listen RefreshLocationEvent location is null.");
            return;
        }
        LogUtil.info2(TAG, "Listen RefreshLocationEvent location: " + location.getLatitude() + "," + location.getLongitude());
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event){}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Home finishes the activity, yet the superclass is still asked and its result is what
        // gets reported and returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

    /**
     * Returns null both when the intent has no extras bundle and when the key is absent.
     */
    protected Parcelable getParcelableExtra(String key) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }
        return bundle.getParcelable(key);
    }

    protected Serializable getSerializableExtra(String key) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }
        return bundle.getSerializable(key);
    }


	/**
	 * With no extras bundle this returns an empty string, but a bundle lacking the key makes
	 * Bundle.getString return null, so callers can get either.
	 */
	protected String getStringExtra(String key) {
		Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return "";
        }
        return bundle.getString(key);
	}

	/**
	 * Returns 0 both with no extras bundle and when the key is absent, so a stored 0 cannot be
	 * told apart from a missing value; getBooleanExtra behaves the same with false.
	 */
	protected int getIntegerExtra(String key) {
		Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(key);
	}

    protected boolean getBooleanExtra(String key) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(key);
    }

    protected ArrayList<String> getStringArrayListExtra(String key) {
        // Unlike the readers above there is no bundle check; Intent.getStringArrayListExtra
        // returns null when nothing is stored under the key.
        return getIntent().getStringArrayListExtra(key);
    }

    /**
     * Uses initLoader the first time an id is seen and restartLoader afterwards, so the callback
     * always gets a fresh load instead of an earlier result; no argument bundle is passed.
     */
    protected void requestLoader(int loaderID, LoaderManager.LoaderCallbacks callback) {
        Loader loader = lm.getLoader(loaderID);
        if (loader == null) {
            lm.initLoader(loaderID, null, callback);
        } else {
            lm.restartLoader(loaderID, null, callback);
        }
    }

    protected Activity getActivity() {
		return this;
	}
	
	protected Context getContext() {
		return this;
	}

	private void initProgressDialog() {
		// Indeterminate light-themed dialog showing R.string.waiting; it is only built here, and
		// callers show it through getProgressDialog.
		progressDialog = new MaterialDialog.Builder(getContext())
				.theme(Theme.LIGHT)
				.content(R.string.waiting)
				.progress(true, 0)
				.build();

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

	public MaterialDialog getProgressDialog() {
		return progressDialog;
	}

	protected void logout() {
        // Started first because it reads the user id and device token from sHelper when its
        // io-thread work begins, while clearCacheData wipes sHelper only after a 50 ms delay.
        deregisterJpush();
        GrowingIoUtil.emptySC1();
        MainActivity.launch(getActivity());
        clearCacheData();
    }

    private void clearCacheData() {
   		// Observable.just(null) emits a single item; after the delayed subscription it is
   		// delivered on the main thread, where both stores are cleared.
   		mRxManage.add(Observable.just(null)
   				.subscribeOn(Schedulers.io())
   				.observeOn(AndroidSchedulers.mainThread())
   				.delaySubscription(50, TimeUnit.MILLISECONDS)
   				.subscribe(new Action1<Object>() {
   					@Override
   					public void call(Object isOk) {
   						dbManager.clearAll();
   						sHelper.clearAll();
   					}
   				}));
   	}

    private void deregisterJpush() {
        mRxManage.add(Observable.create(new Observable.OnSubscribe<BaseResponse>() {

            @Override
            public void call(Subscriber<? super BaseResponse> subscriber) {
                try {
                    // Any exception from the request is routed to onError, which only prints the
                    // stack trace.
                    BaseResponse data = HubApi.deregisterJpush(sHelper.getUserId(), sHelper.getDeviceToken());
                    subscriber.onNext(data);
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                handleResponse(baseResponse);
            }

            public void handleResponse(BaseResponse data) {

            }
        }));

    }

    public String getOrderIdText(OrderDetail data) {
        // Passes the preference flag together with both the ERP number and the order number to
        // CommonUtils.getTitle, which chooses the text.
        return CommonUtils.getTitle(sHelper.isShowErpNum(), data.erpNumber, data.orderNumber);
    }

    @Subscribe
    public void onEventMainThread(TerminateEvent e) {
        // Only a forced terminate closes the activity; because every live BaseActivity is
        // registered, one posted event finishes all of them.
        if (e.isForceTerminate()) {
            finish();
        }
    }

    protected StatusDialog getStatusDialog(){
        // A dialog still showing is dismissed and a new one is always created; only the latest is
        // tracked, so onDestroy and dimissStatusDialog dismiss just that one.
        if(null!=statusDialog&&statusDialog.isShowing()){
            statusDialog.dismiss();
        }
        statusDialog = new StatusDialog(getContext());
        return statusDialog;
    }
    protected void dimissStatusDialog(){
        if(null!=statusDialog){
            statusDialog.dismiss();
        }
    }

    protected BDLocation getLocation() {
        // Prefers the fix last received over the bus, then the location stored in preferences, and
        // returns null when neither exists.
        if(location!=null) return location;
        BDLocation loc = sHelper.getLocation();
        LogUtil.info2(TAG,"loc is " + loc);
        if(loc!=null) return loc;
        LogUtil.info2(TAG, "get location is null.");
        return null;
    }
}
