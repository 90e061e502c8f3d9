/*
 * Wraps the system NotificationManager in a lazily created singleton, so callers can cancel all of
 * the app's notifications or those with ids 1 and 2. init must run first.
 */
package com.brararo.app.modules;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public final class BrararoNotificationManager {

    private static final String TAG = "BrararoBadgeManager";
    private static BrararoNotificationManager mInstance;
    private NotificationManager notificationManager;

    private BrararoNotificationManager() { }

    /**
     * Marked synchronized so that two threads calling at once still get one instance.
     */
    public static synchronized BrararoNotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new BrararoNotificationManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.i(TAG, "Initialization completed");
    }

    public void clearAll() {
        // Has no null check, so it needs init to have run; the two methods below do nothing before
        // init.
        notificationManager.cancelAll();
    }

    public void clearNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }

    public void clearMessage() {
        if (notificationManager != null) {
            notificationManager.cancel(2);
        }
    }

}
