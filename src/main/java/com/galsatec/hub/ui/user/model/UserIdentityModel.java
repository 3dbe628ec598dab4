/*
 * Sends identity data to the UserRepository as RxJava 1 observables, for the identity presenter to
 * use. Each call runs its repository work on the io scheduler and delivers results on the Android
 * main thread. The Resources value goes to the IUserInfoModel base.
 */
package com.galsatec.hub.ui.user.model;

import android.content.res.Resources;

import com.galsatec.comm.bean.e_signature.IdentityFile;
import com.galsatec.comm.bean.e_signature.UserIdentityInfo;
import com.galsatec.comm.ui.user.model.IUserInfoModel;
import com.galsatec.hub.data.repository.UserRepository;
import com.galsatec.hub.ui.user.contract.UserIdentityContract;

import java.io.File;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserIdentityModel extends IUserInfoModel implements UserIdentityContract.Model {

    /**
     * Injected through the constructor; every request goes through this repository.
     */
    UserRepository dataRepository;

    /**
     * Resources are passed to the base model, which the presenter uses for getString.
     */
    @Inject
    public UserIdentityModel(UserRepository dataRepository, Resources resources) {
        super(resources);
        this.dataRepository = dataRepository;
    }

    /**
     * Uploads one identity photo and emits the IdentityFile the repository returns.
     */
    public Observable<IdentityFile> uploadIdentityFile(File file) {
        return dataRepository
                .uploadIdentityFile(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the full identity info, including photos, and emits the stored UserIdentityInfo.
     */
    public Observable<UserIdentityInfo> submitIdentityInfo(UserIdentityInfo info) {
        return dataRepository
                .updateUserESignInfo(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
