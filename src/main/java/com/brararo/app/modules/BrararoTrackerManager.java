package com.brararo.app.modules;

import android.content.Context;
import android.util.Log;

/**
 * Screen-view reporting. No analytics service is linked, so each screen name goes to the log.
 */
public final class BrararoTrackerManager {

    private static final String TAG = "BrararoTrackerManager";

    private static final BrararoTrackerManager mInstance = new BrararoTrackerManager();

    private BrararoTrackerManager() { }

    public static BrararoTrackerManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        Log.i(TAG, "Initialization completed");
    }

    public void send(String screenName) {
        Log.i(TAG, "Screen " + screenName);
    }
}
