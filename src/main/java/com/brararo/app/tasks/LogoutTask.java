/*
 * Ends the user's session on the server for one device token, and then locally once the server
 * confirms. onPreExecute shows the loader dialog and builds a Logout request with the session
 * user's id. onPostExecute stops the loader before it reads the first string of the reply.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;

import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * This class logs out a user for the given device token and
 * ends the local session when the API answers "True".
 */
public final class LogoutTask extends BaseAsyncTask<String> {

    private final String mDeviceToken;

    public LogoutTask(Context context, String deviceToken) {

        super(context);
        mDeviceToken = deviceToken;
    }

    @Override
    protected void onPreExecute() {

        BrararoLoaderDialogManager.getInstance().init(getContext()).start();

        mMethod = "Logout";
        mParser = new PureJsonParser();
        // A session user must exist at this point, since its id is read while the properties are
        // built.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("DeviceToken", mDeviceToken).generate();
    }

    @Override
    protected void onPostExecute(List<String> result) {

        BrararoLoaderDialogManager.getInstance().stop();

        // Only a first reply equal to True, in any letter case, ends the local session; any other
        // reply, an empty list or null keeps it.
        if (result != null && !result.isEmpty()) {
            if (result.get(0).equalsIgnoreCase("True")) {
                Log.i(TAG, "LOGOUT Succeed");

                BrararoSessionManager.getInstance().logout(getContext());
            }
        }
    }
}
