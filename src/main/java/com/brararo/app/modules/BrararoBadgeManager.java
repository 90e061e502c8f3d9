/*
 * Shows unread notification and message counts in two badge TextViews and keeps them refreshed.
 * The single instance is built eagerly, and its constructor starts a background thread that blocks
 * until startPulling() is called. While pulling, and while a session user with a positive id
 * exists, that thread launches a badge-count fetch task about once a minute. The set...View
 * methods bind the badge views from a root layout and start a cache-filling fetch when the cache
 * holds nothing for that type. set() and clear() then update whichever view matches the type.
 */
package com.brararo.app.modules;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.BrararoApplication;
import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.tasks.GetBadgeCountsTask;
import com.brararo.app.tasks.GetConversationsForCacheTask;
import com.brararo.app.tasks.GetNotificationsForCacheTask;

import java.util.List;

public final class BrararoBadgeManager {
    public enum Type {
        NOTIFICATION,
        MESSAGE
    }

    private static final String TAG = "BrararoBadgeManager";

    /**
     * Built during class initialization, so the first use of the class also starts the puller
     * thread.
     */
    private static final BrararoBadgeManager mInstance = new BrararoBadgeManager();

    private final BadgePuller mBadgePuller = new BadgePuller();

    private TextView mBadgeNotification;

    private TextView mBadgeMessage;

    // region Constructors

    private BrararoBadgeManager() {
        mBadgePuller.start();
    }

    // endregion

    // region Static Methods

    public static BrararoBadgeManager getInstance() {
        return mInstance;
    }

    // endregion

    // region Worker

    public void startPulling() {
        // The flag check stops repeated calls from notifying again; a notify while the thread sits
        // in its 60-second wait would wake it early and cause an extra fetch.
        if (!mBadgePuller.mIsRunning) {
            mBadgePuller.startPulling();
        }
    }

    public void stopPulling() {
        if (mBadgePuller.mIsRunning) {
            mBadgePuller.stopPulling();
        }
    }

    // endregion

    // region Getter & Setter

    public void setNotificationBadgeView(View rootView) {
        if (rootView != null) {
            mBadgeNotification = (TextView) rootView.findViewById(R.id.badge_notification);

            // get returns null only when the file is missing or unreadable, so only then is a
            // fetch started; an empty cached list does not start one.
            List notificationList = BrararoCacheManager.getInstance()
                    .get(BrararoCacheManager.Type.NOTIFICATIONS);

            if (notificationList == null) {
                new GetNotificationsForCacheTask(rootView.getContext()).execute();
            }
        }
    }

    public void setMessageBadgeView(View rootView) {
        if (rootView != null) {
            mBadgeMessage = (TextView) rootView.findViewById(R.id.badge_message);

            List conversationList = BrararoCacheManager.getInstance()
                    .get(BrararoCacheManager.Type.CONVERSATIONS);

            if (conversationList == null) {
                new GetConversationsForCacheTask(rootView.getContext()).execute();
            }
        }
    }

    public void clear(BrararoBadgeManager.Type type) {
        // Any type other than NOTIFICATION, including null, selects the message badge.
        TextView badgeView = type == BrararoBadgeManager.Type.NOTIFICATION
                ? mBadgeNotification : mBadgeMessage;

        if (badgeView != null) {
            badgeView.setText("0");
            // GONE removes the badge from layout, unlike the INVISIBLE that set() uses for a zero
            // count.
            badgeView.setVisibility(View.GONE);
        }
    }

    public void set(String count, BrararoBadgeManager.Type type) {
        // Unparsable input such as null, "" or "5a" leaves the badge untouched.
        if (isParsable(count)) {
            int countNum = Integer.parseInt(count);

            TextView badgeView = type == BrararoBadgeManager.Type.NOTIFICATION
                    ? mBadgeNotification : mBadgeMessage;

            if (badgeView != null) {
                // "3" shows the text "3"; "0" or "-2" hides the badge but keeps its old text.
                if (countNum > 0) {
                    badgeView.setText(count);
                    badgeView.setVisibility(View.VISIBLE);
                }
                else {
                    badgeView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // endregion

    // region Private Methods

    private boolean isParsable(String input) {
        boolean parsable = true;

        if (!TextUtils.isEmpty(input)) {
            // Integer.parseInt does not trim, so " 4" counts as unparsable; values beyond int
            // range also fail here.
            try {
                int i = Integer.parseInt(input);

                Log.i(TAG, "count : " + i);
            }
            catch (final Exception e) {
                parsable = false;
            }
        }
        else {
            parsable = false;
        }

        return parsable;
    }

    // endregion

    // region Badge Puller

    private static final class BadgePuller extends Thread {
        /**
         * Shared by caller threads and the puller thread; startPulling sets it while holding this
         * thread's monitor, stopPulling sets it without the monitor.
         */
        private boolean mIsRunning = false;

        public void run() {
            while (true) {
                synchronized (this) {
                    try {
                        // A newly started thread blocks here until startPulling notifies it; the
                        // fetch below then runs at once.
                        if (!mIsRunning) {
                            wait();
                        }

                        User currentUser = BrararoSessionManager.getInstance().getUser();

                        // With no session user, or an id of 0 or less, the cycle skips the fetch
                        // but still waits, so polling resumes by itself once a user is present.
                        if (currentUser != null && currentUser.getUserId() > 0) {
                            new GetBadgeCountsTask(BrararoApplication.getContext()).execute();
                        }

                        // Releases the monitor while waiting, which lets startPulling enter and
                        // notify; such a notify ends the minute early.
                        wait(60000);
                    }
                    catch (InterruptedException e) {
                        // An interrupt is logged and the loop goes on, so it never ends the
                        // thread.
                        Log.e(TAG, "InterruptedException");
                    }
                }
            }
        }

        public void startPulling() {
            synchronized (this) {
                mIsRunning = true;
                this.notify();
            }
        }

        public void stopPulling() {
            // Only clears the flag: a wait already in progress runs its full 60 seconds, then the
            // loop sees false and blocks until the next start.
            mIsRunning = false;
        }
    }

    // endregion
}
