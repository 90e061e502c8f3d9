/*
 * Requests the home header for the signed-in user from the remote service and passes the parsed
 * HomeHeader objects to the finalizer given at construction. onPreExecute fills the base task's
 * method name, parser and SOAP property list. The properties are the current user ID, a fixed
 * version value, the caller's device ID and the device info from DeviceUtils.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.HomeHeader;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.HomeHeaderParser;
import com.brararo.app.utils.DeviceUtils;

public final class GetHomeHeaderTask extends BaseAsyncTask<HomeHeader> {

    /* final attributes */
    private final String mDeviceId;

    public GetHomeHeaderTask(Context context, AsyncFinalizer<HomeHeader> finalizer, String deviceID) {
        super(context, finalizer);
        mDeviceId = deviceID;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "WampiroDeLas4ngre";
        mParser = new HomeHeaderParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Version", "3.4.0")
                .add("DeviceID", mDeviceId)
                .add("DeviceInfo", DeviceUtils.getDeviceInfo())
                .generate();
    }
}
