/*
 * Registers the device's push token and unique id for the current user with the SaveDeviceID_V3
 * method. It also sends a fixed version string, the device's default language and an empty Locate
 * value. A "True" reply, ignoring case, produces two info log lines, and any other reply is
 * dropped silently.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;
import java.util.Locale;

public final class SendGCMTokenTask extends BaseAsyncTask<String> {

    private final String mAuthToken;
    private final String mDeviceUniqueId;

    public SendGCMTokenTask(final Context context, final String authenticationToken, final String deviceUniqueId) {
        super(context);
        mAuthToken = authenticationToken;
        mDeviceUniqueId = deviceUniqueId;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SaveDeviceID_V3";
        mParser = new PureJsonParser();
        // The push token goes under DeviceID, and Locale.getDefault().getLanguage() gives a
        // lowercase language code such as "en" for the device's current default locale.
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("DeviceID", mAuthToken)
                .add("DeviceUniqueID", mDeviceUniqueId)
                .add("Version", "3.4.0")
                .add("Lang", Locale.getDefault().getLanguage())
                .add("Locate", "")
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        if (result == null || result.isEmpty() || !result.get(0).equalsIgnoreCase("True")) return;
        // Logging happens only on confirmed success and records the unique id that was registered.
        Log.i(TAG, "Saved successfully");
        Log.i(TAG, "DeviceUniqueID : " + mDeviceUniqueId);
    }
}
