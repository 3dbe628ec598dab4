/*
 * Builds the contact web page address for the settings screen and logs it. The server host from
 * the injected preferences fills a string resource format. init and startLogic do nothing.
 */
package com.galsatec.hub.ui.settings.presenter;

import android.content.Context;

import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.settings.contract.SettingsContract;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import javax.inject.Inject;

public class ContactPresenter extends SettingsContract.BaseSettingsPresenter {

    private static final String TAG = "ContactPresenter";
    private Context context;

    @Inject AppPreferences session;

    @Inject
    public ContactPresenter(@ContextLife("Activity") Context context) {
        this.context = context;
    }

    @Override
    public void init() {
    }

    @Override
    public void startLogic() {
    }

    /**
     * session must be injected before this is called, because it supplies the host that fills the
     * resource format's placeholder.
     */
    public String getContactUrl() {
        String contactUrl = String.format(context.getString(R.string.contact_url), session.getServerHost());
        LogUtil.info2(TAG, " contact h5 url : " + contactUrl);
        return contactUrl;
    }
}
