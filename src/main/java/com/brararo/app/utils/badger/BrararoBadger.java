package com.brararo.app.utils.badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Sets the count on the app's launcher icon through the badge broadcast that launchers with icon
 * badges listen for. It needs no permission; launchers without badges ignore it.
 */
public final class BrararoBadger {

    private static final String TAG = "BrararoBadger";

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_BADGE_COUNT = "badge_count";
    private static final String EXTRA_BADGE_PACKAGE_NAME = "badge_count_package_name";
    private static final String EXTRA_BADGE_CLASS_NAME = "badge_count_class_name";

    private BrararoBadger() {
    }

    /**
     * Shows count on the launcher icon; 0 clears it. Safe from any thread; never throws.
     */
    public static void setBadge(Context context, int count) {
        if (context == null) {
            return;
        }

        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;
            if (component == null) {
                return;
            }

            Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
            intent.putExtra(EXTRA_BADGE_COUNT, Math.max(0, count));
            intent.putExtra(EXTRA_BADGE_PACKAGE_NAME, component.getPackageName());
            intent.putExtra(EXTRA_BADGE_CLASS_NAME, component.getClassName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
        }
    }
}
