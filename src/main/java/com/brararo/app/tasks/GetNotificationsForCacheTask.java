/*
 * Refreshes the notification cache without touching any UI. After the base setup it makes the same
 * GetNotifications_V3 request as GetNotificationsTask and stores the parsed list under the
 * NOTIFICATIONS cache type.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Notification;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NotificationParser;

import java.util.List;

public final class GetNotificationsForCacheTask extends BaseAsyncTask<Notification> {

    public GetNotificationsForCacheTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mMethod = "GetNotifications_V3";
        mParser = new NotificationParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }

    @Override
    protected void onPostExecute(List<Notification> notifications) {
        // A null result is skipped, so a failed request keeps the previously cached notifications;
        // an empty list is still stored.
        if (notifications != null) {
            BrararoCacheManager.getInstance().put(notifications, BrararoCacheManager.Type.NOTIFICATIONS);
        }
    }
}
