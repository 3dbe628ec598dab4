/*
 * Supplies a fixed web page address for the settings screen and logs it. Unlike the contact
 * presenter, it uses neither the injected preferences nor the context to build the address. init
 * and startLogic do nothing.
 */
package com.galsatec.hub.ui.settings.presenter;

import android.content.Context;

import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.hub.ui.settings.contract.SettingsContract;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import javax.inject.Inject;

public class ServicePresenter extends SettingsContract.BaseSettingsPresenter {

    private static final String TAG = "ServicePresenter";
    private Context context;
    @Inject AppPreferences session;

    @Inject
    public ServicePresenter(@ContextLife("Activity") Context context) {
        this.context = context;
    }

    @Override
    public void init() {
    }

    @Override
    public void startLogic() {
    }


    /**
     * Returns the same constant on every call, whatever server host is stored in preferences.
     */
    public String getServiceUrl() {
        String contactUrl = "https://login.carrier-portal.example/#/user/eula";
        LogUtil.info2(TAG, " Platform Service h5 url : " + contactUrl);
        return contactUrl;
    }
}
