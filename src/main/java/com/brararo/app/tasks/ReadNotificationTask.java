/*
 * Marks a single notification as read by sending the session user's id and the notification's id
 * under "ReadNotification". The reply goes straight to BaseAsyncTask's onPostExecute.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Notification;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class ReadNotificationTask extends BaseAsyncTask<String> {

    /**
     * Must be non-null, because onPreExecute reads its id without a check.
     */
    private final Notification mNotification;

    public ReadNotificationTask(final Context context, final Notification notification) {
        super(context);
        mNotification = notification;
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "ReadNotification";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("NotificationId", mNotification.getNotificationId())
                .generate();
    }

    @Override
    protected final void onPostExecute(final List<String> list) {
        super.onPostExecute(list);
    }
}
