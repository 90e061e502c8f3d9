/*
 * Handles incoming GCM data messages for the signed-in user and turns each valid one into a system
 * notification. onMessageReceived checks that the cached user exists and that the message's
 * TargetId equals that user's id, then requires a positive known type, non-empty text and a
 * non-empty badge before parsing the Data JSON. processNotification may start a badge-count
 * refresh, then picks the activity and back stack for the type. sendNotification posts the
 * notification and passes the badge string to the launcher badge manager.
 */
package com.brararo.app.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.brararo.app.HashtagActivity;
import com.brararo.app.MessageActivity;
import com.brararo.app.NewsDetailActivity;
import com.brararo.app.NotificationsActivity;
import com.brararo.app.ProfileActivity;
import com.brararo.app.R;
import com.brararo.app.SplashActivity;
import com.brararo.app.UpdateAppActivity;
import com.brararo.app.data.Notification;
import com.brararo.app.modules.BrararoLauncherBadgeManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoSoundManager;
import com.brararo.app.tasks.GetBadgeCountsTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link GcmListenerService} subclass that receives GCM messages
 * and shows them as notifications.
 */
public final class GCMIntentService extends GcmListenerService {

    private static final String TAG = "GCMIntentService";
    /**
     * Keys read directly from the message bundle.
     */
    private static final String TAG_TYPE = "Type";
    private static final String TAG_NOTIFICATION_TEXT = "NotificationText";
    private static final String TAG_BADGE = "Badge";
    private static final String TAG_DATA = "Data";

    private static final String TAG_TARGET_ID = "TargetId";

    /**
     * Keys read from inside the Data JSON object, depending on the notification type.
     */
    private static final String TAG_NEWS_ID = "NewsId";
    private static final String TAG_USER_ID = "UserId";
    private static final String TAG_USERNAME = "UserName";

    private static final String TAG_HASHTAG = "Hashtag";

    /**
     * The deleted, sent and send-error callbacks only log; they change no state.
     */
    @Override
    public void onDeletedMessages() {
        Log.d(TAG, "onDeletedMessages()");
    }

    @Override
    public void onMessageSent(String msgId) {
        Log.d(TAG, "onMessageSent()");
    }

    @Override
    public void onSendError(String msgId, String error) {
        Log.d(TAG, "onSendError()");
    }

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        // A null bundle is ignored with no log.
        if (bundle != null) {
            Log.d(TAG, "Received notification " + bundle.toString());

            if (BrararoSessionManager.getInstance().getUser() != null) {
                try {
                    // A missing TargetId leaves 0, so such a message passes the next check only
                    // for a user whose id is 0.
                    long targetId = 0L;
                    String targetIdText = bundle.getString(TAG_TARGET_ID);
                    if (!TextUtils.isEmpty(targetIdText)) {
                        // Non-numeric text throws NumberFormatException, caught below, and the
                        // message is dropped.
                        targetId = Long.valueOf(targetIdText);
                    }

                    if (targetId == BrararoSessionManager.getInstance().getUser().getUserId()) {
                        // A missing Type gives 0, which fails the positive check, so nothing is
                        // shown.
                        int typeId = 0;
                        String typeIdAsString = bundle.getString(TAG_TYPE);
                        if (!TextUtils.isEmpty(typeIdAsString)) {
                            typeId = Integer.valueOf(typeIdAsString);
                        }

                        if (typeId > 0) {
                            // valueOf returns null for an id with no matching type, and the
                            // message is dropped.
                            Notification.Type type = Notification.Type.valueOf(typeId);
                            if (type != null) {
                                String notificationText = bundle.getString(TAG_NOTIFICATION_TEXT);
                                if (!TextUtils.isEmpty(notificationText)) {
                                    String badge = bundle.getString(TAG_BADGE);
                                    // Without a badge value the notification is not posted at all.
                                    if (!TextUtils.isEmpty(badge)) {
                                        // Data must parse as a JSON object. Malformed JSON is
                                        // caught as JSONException; a missing Data reads as empty.
                                        JSONObject data = new JSONObject(bundle.getString(TAG_DATA, "{}"));
                                        processNotification(type, notificationText, badge, data);
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "User is not authorized for this notification");
                    }
                } catch (JSONException | NumberFormatException exception) {
                    Log.e(TAG, "Exception : " + exception.getMessage());
                }
            } else {
                Log.e(TAG, "There is no user in cache");
            }
        }
    }

    /**
     * Check if Brararo is still running
     *
     * @return true if brararo is running on background or foreground, otherwise false
     */
    private boolean isApplicationRunning() {
        // Scans the running processes and stops at the first whose name matches the app's process
        // name, ignoring case.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.processName.equalsIgnoreCase("com.brararo.app")) {
                isRunning = true;
                // Only foreground and background importance count as running: a process at service
                // importance or any other level, for example visible, gives false, and no match at
                // all also gives false.
                if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(TAG, "Brararo is in foreground");
                } else if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i(TAG, "Brararo is in background");
                } else if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    Log.i(TAG, "Brararo is only run at service");
                    isRunning = false;
                } else {
                    isRunning = false;
                }
                break;
            }
        }

        return isRunning;
    }

    /**
     * Processes GCM notification
     * @param type one of {@link com.brararo.app.data.Notification.Type}
     * @param notificationText message reference
     * @param badge the count of the notifications to be displayed
     * @param data {@link JSONObject} which contains data according to notification
     */
    private void processNotification(@NonNull Notification.Type type, @NonNull String notificationText,
            @NonNull String badge, @NonNull JSONObject data) {
        // The badge counts are refreshed only when the app's process is in the foreground or
        // background; otherwise only a log line is written.
        if(isApplicationRunning()) {
            new GetBadgeCountsTask(GCMIntentService.this).execute();
        } else {
            Log.i(TAG, "Brararo is not running right now");
        }

        // A required Data field that is missing or of the wrong type throws JSONException from
        // getLong or getString; no notification is posted, though the badge task may already have
        // started.
        try {
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            if (!TextUtils.isEmpty(notificationText)) {
                switch(type) {
                    case NEWS:
                        Intent intent = new Intent(this, NewsDetailActivity.class);
                        // NEWS needs a numeric NewsId in Data, passed to the detail screen as a
                        // long extra.
                        intent.putExtra("IcerikID", data.getLong(TAG_NEWS_ID));

                        // addParentStack adds the manifest parent activities so Back from the
                        // opened screen goes up the app's hierarchy rather than leaving the app.
                        taskStackBuilder.addParentStack(NewsDetailActivity.class);
                        taskStackBuilder.addNextIntent(intent);
                        sendNotification(1, notificationText, badge, taskStackBuilder);
                        break;
                    case FEED:
                    // FEED and POPULAR both open the splash screen, with no parent stack and no
                    // Data fields read.
                    case POPULAR:
                        Intent splashIntent = new Intent(this, SplashActivity.class);
                        taskStackBuilder.addNextIntent(splashIntent);
                        sendNotification(1, notificationText, badge, taskStackBuilder);
                        break;
                    case NOTIFICATIONS:
                        Intent notificationIntent = new Intent(this, NotificationsActivity.class);
                        taskStackBuilder.addNextIntent(notificationIntent);
                        sendNotification(1, notificationText, badge, taskStackBuilder);
                        break;
                    case CONVERSATIONS:
                        Intent conversationIntent = new Intent(this, MessageActivity.class);
                        // CONVERSATIONS needs both UserId (long) and UserName in Data.
                        conversationIntent.putExtra("key_uid", data.getLong(TAG_USER_ID));
                        conversationIntent.putExtra("key_username", data.getString(TAG_USERNAME));
                        taskStackBuilder.addParentStack(MessageActivity.class);
                        taskStackBuilder.addNextIntent(conversationIntent);
                        // Conversations use notification id 2 and every other type uses 1, so a
                        // new message replaces the last message notification and any other type
                        // replaces the last non-message one.
                        sendNotification(2, notificationText, badge, taskStackBuilder);
                        break;
                    case PAPER:
                        Intent profileIntent = new Intent(this, ProfileActivity.class);
                        // PAPER opens the profile screen for the UserId in Data.
                        profileIntent.putExtra("UserID", data.getLong(TAG_USER_ID));
                        taskStackBuilder.addParentStack(ProfileActivity.class);
                        taskStackBuilder.addNextIntent(profileIntent);
                        sendNotification(1, notificationText, badge, taskStackBuilder);
                        break;
                    case HASHTAG:
                        Intent hashtagIntent = new Intent(this, HashtagActivity.class);
                        hashtagIntent.putExtra("hashtag_text", data.getString(TAG_HASHTAG));
                        taskStackBuilder.addParentStack(HashtagActivity.class);
                        taskStackBuilder.addNextIntent(hashtagIntent);
                        sendNotification(1, notificationText, badge, taskStackBuilder);
                        break;
                    case TOPIC:
                        // TOPIC is routed the same way as NEWS, reading NewsId.
                        Intent topicIntent = new Intent(this, NewsDetailActivity.class);
                        topicIntent.putExtra("IcerikID", data.getLong(TAG_NEWS_ID));
                        taskStackBuilder.addParentStack(NewsDetailActivity.class);
                        taskStackBuilder.addNextIntent(topicIntent);
                        sendNotification(1, notificationText, badge, taskStackBuilder);
                        break;
                    default:
                        // Any type without its own case opens the update screen.
                        Intent updateIntent = new Intent(this, UpdateAppActivity.class);
                        taskStackBuilder.addParentStack(UpdateAppActivity.class);
                        taskStackBuilder.addNextIntent(updateIntent);
                        sendNotification(1, notificationText, badge, taskStackBuilder);
                        break;
                }
            }
        } catch (JSONException exception) {
            Log.e(TAG, "JSONException");
        }
    }

    private void sendNotification(int notificationId, String msg, String badge, @NonNull TaskStackBuilder taskStackBuilder) {
        // Every notification uses request code 1; FLAG_UPDATE_CURRENT replaces the extras of a
        // matching existing PendingIntent, and FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent contentIntent = taskStackBuilder.getPendingIntent(1,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Vibration and lights are always on. Sound is added only when
        // isMuted(SOUND_NOTIFICATION) returns false.
        int defaults = NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS;
        // Example: unmuted gives vibrate, lights and sound; muted gives vibrate and lights only.
        if(!BrararoSoundManager.getInstance().isMuted(BrararoSoundManager.SOUND_NOTIFICATION)) {
            defaults = defaults | NotificationCompat.DEFAULT_SOUND;
        }

        // Auto-cancel removes the notification when tapped, and the big text style shows the whole
        // message when expanded, beyond the one-line content text.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_action_logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setTicker(msg)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentText(msg)
                .setDefaults(defaults)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already shown updates that notification in place instead of adding a
        // new one.
        notificationManager.notify(notificationId, notificationBuilder.build());
        // The badge string from the message is passed through unchanged after the notification is
        // posted.
        BrararoLauncherBadgeManager.getInstance().set(badge);
    }
}
