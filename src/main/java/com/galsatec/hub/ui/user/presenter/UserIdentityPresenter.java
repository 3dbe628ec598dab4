/*
 * Handles the identity screen's done action and its server images. onClickDone checks the entered
 * data, uploads the front and back photos, collects the results into a typed list, submits the
 * identity info, and shows loading, error or success dialogs. Once the success dialog is
 * dismissed, the view exits and a NotiUserInfoChange event is posted. startLogic keeps the latest
 * location in currentLocation, and loadServerImage fetches images from the configured host with
 * custom headers.
 */
package com.galsatec.hub.ui.user.presenter;

import android.content.DialogInterface;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.galsatec.comm.bean.e_signature.IdentityFile;
import com.galsatec.comm.bean.e_signature.IdentityFileType;
import com.galsatec.comm.bean.e_signature.UserIdentityInfo;
import com.galsatec.comm.bean.event.NotiUserInfoChange;
import com.galsatec.comm.tools.RxBaiduLocation;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.ui.user.contract.UserIdentityContract;
import com.galsatec.hub.ui.user.model.UserIdentityModel;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Model, preferences and location provider are set by UserIdentityPresenter_MembersInjector or
 * UserIdentityPresenter_Factory.
 */
public class UserIdentityPresenter extends UserIdentityContract.UserIdentityBasePresenter<UserIdentityContract.View2> {

    @Inject
    UserIdentityModel model;

    @Inject
    public UserIdentityPresenter() {
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void setupView() {
        super.setupView();
    }

    @Override
    public void startLogic() {
        super.startLogic();
        // Each location emission overwrites currentLocation, so only the most recent one is kept.
        this.locationProvider.getLocation().subscribe(new RxBaiduLocation.LocationObserver() {
            @Override
            public void onNext(BDLocation location) {
                super.onNext(location);
                currentLocation = location;
            }
        });
    }


    @Override
    public void onClickDone() {
        // Nothing is uploaded unless the inherited checkUserInfo passes.
        if (!checkUserInfo()) return;
        // Final so the zip and flatMap callbacks can fill in and submit the same object.
        final UserIdentityInfo info = new UserIdentityInfo();
        info.setRealName(getRealName());
        info.setIdNumber(getIdNumber());
        // Each photo observable emits one item, so zip produces one list; if either upload fails,
        // the chain goes straight to onError.
        Observable
                .zip(getPhotoObservable(getFrontPhotoPath()), getPhotoObservable(getBackPhotoPath()), new Func2<IdentityFile, IdentityFile, List<IdentityFile>>() {
                    @Override
                    public List<IdentityFile> call(IdentityFile frontIdentity, IdentityFile backIdentity) {
                        List<IdentityFile> images = new ArrayList<>();
                        // A null entry means no photo was given; for example, with only a front
                        // photo the list holds one ID_CARD_FRONT file.
                        if (frontIdentity != null) {
                            frontIdentity.setType(IdentityFileType.ID_CARD_FRONT);
                            images.add(frontIdentity);
                        }
                        if (backIdentity != null) {
                            backIdentity.setType(IdentityFileType.ID_CARD_BACK);
                            images.add(backIdentity);
                        }
                        return images;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<IdentityFile>, Observable<UserIdentityInfo>>() {
                    @Override
                    public Observable<UserIdentityInfo> call(List<IdentityFile> identityFiles) {
                        // The images are attached only after both uploads finish, and the submit
                        // then uses the model's own schedulers.
                        info.setImages(identityFiles);
                        return model.submitIdentityInfo(info);
                    }
                })
                .subscribe(new Subscriber<UserIdentityInfo>() {
                               @Override
                               public void onStart() {
                                   // onStart runs when subscribe is called, on the calling thread,
                                   // so the loading dialog appears before any upload starts.
                                   mView.showStatusDialog(StatusDialog.StatusType.LOADING, "", null);
                               }

                               // Success is handled in onNext, so nothing happens here.
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   LogUtil.error("UserInfoPresenter", "", e);
                                   // The error text comes from the string resource for the status
                                   // code that ExceptionHandler maps the error to.
                                   mView.showStatusDialog(StatusDialog.StatusType.ERROR, model.getString(ExceptionHandler.toStatusCode(e).getrId()), null);
                               }

                               @Override
                               public void onNext(final UserIdentityInfo identityInfo) {
                                   // The exit and the change event wait until the user dismisses
                                   // the success dialog.
                                   mView.showStatusDialog(StatusDialog.StatusType.SUCCESS, model.getString(R.string.common_submit_success), new DialogInterface.OnDismissListener() {
                                       @Override
                                       public void onDismiss(DialogInterface dialogInterface) {
                                           mView.onExit();
                                           // The event carries the info returned by the server,
                                           // not the local info object.
                                           org.greenrobot.eventbus.EventBus.getDefault().post(new NotiUserInfoChange(identityInfo));
                                       }
                                   });
                               }
                           }
                );
    }

    private Observable<IdentityFile> getPhotoObservable(String filePath) {
        // An empty path or a missing file gives a single null instead of an upload.
        if (StringUtils.isEmpty(filePath)) return Observable.just(null);
        File file = new File(filePath);
        if (!file.exists()) return Observable.just(null);
        // An existing file is uploaded, and the result is the single IdentityFile the model emits.
        return model.uploadIdentityFile(file);
    }


    @Override
    protected void loadServerImage(String path, ImageButton view) {
        // Builds the image URL from the stored host, which is read again on every call.
        String serverHost = appSettings.getServerHost();
        // Makes sure there is exactly one slash before the fixed path: "h" and "h/" both become
        // "h/".
        if (!serverHost.endsWith("/")) {
            serverHost += "/";
        }
        serverHost = serverHost + "ws/mobile/xtt/v1";

        // path is appended without a separator, so it must start with "/"; "/a.jpg" gives
        // "h/ws/mobile/xtt/v1/a.jpg".
        String imgUrl = serverHost + path;
        LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
        // Every image request carries the device token as deviceId and a fixed version of "1.0".
        headerBuilder.addHeader("deviceId", appSettings.getDeviceToken());
        headerBuilder.addHeader("version", "1.0");
        LazyHeaders headers = headerBuilder.build();
        GlideUrl imgGlideUrl = new GlideUrl(imgUrl, headers);

        // Crops the image to fill the button and turns off Glide's fade-in.
        RequestOptions options = new RequestOptions().centerCrop().dontAnimate();
        Glide.with(view.getContext()).load(imgGlideUrl).apply(options).into(view);
    }

    @Inject
    AppPreferences appSettings;
    @Inject
    RxBaiduLocation locationProvider;
    /**
     * Written only by the location subscription in startLogic and null until the first fix
     * arrives.
     */
    BDLocation currentLocation;

}
