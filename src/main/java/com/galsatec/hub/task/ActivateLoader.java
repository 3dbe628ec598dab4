/*
 * Activates the device with the user's code. loadData fails early with an IOException when the
 * network is down; otherwise it sends the code with a Device from buildDevice. It wraps the reply,
 * or any IO or HTTP failure, in a LoaderResult instead of throwing. buildDevice is shared with
 * RelationDetailsLoader.
 */
package com.galsatec.hub.task;

import android.content.Context;
import android.os.Build;

import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ParamLoader;
import com.galsatec.hub.model.Device;
import com.galsatec.hub.model.response.ActivateCode;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.util.AppPreferences;

import java.io.IOException;

/**
 * Activates this device with the code the user received; the answer carries the new device
 * token.
 */
public class ActivateLoader extends ParamLoader<BaseResponse<ActivateCode>> {
    private final String activationCode;

    public ActivateLoader(Context context, String userId, String activationCode) {
        // The second argument is null here, where EmailNotifyLoader and RelationDetailsLoader pass
        // a device id.
        super(context, null, userId);
        this.activationCode = activationCode;
    }

    @Override
    public LoaderResult<BaseResponse<ActivateCode>, Exception> loadData() {
        try {
            if (!isNetworkAvailable()) {
                // Thrown by hand so that having no network ends in the same catch, and the same
                // failed result, as a failed request.
                throw new IOException("network unavailable");
            }
            return new LoaderResult<>(HubApi.activateDevice(activationCode, buildDevice(getContext(), activationCode)));
        } catch (IOException | HttpException2 e) {
            e.printStackTrace();
            return new LoaderResult<>(e);
        }
    }

    /**
     * The device description sent with an activation.
     */
    static Device buildDevice(Context context, String activationCode) {
        Device device = new Device();
        device.osName = "Android";
        device.osVersion = Build.VERSION.RELEASE;
        device.activationCode = activationCode;
        device.appName = context.getPackageName();
        device.appVersion = com.galsatec.hub.util.device.DeviceInfo.getInfo(context);
        // The phone number saved in preferences is sent as the user name.
        device.userName = new AppPreferences(context).getPhoneNumber();
        return device;
    }
}
