/*
 * Loads notifications for display and falls back to the cache when the request fails. A successful
 * list is written to the NOTIFICATIONS cache and shown. A null result shows an error toast and the
 * cached list instead. checkEmpty then chooses between filling the adapter and showing the
 * R.id.empty text view.
 */
package com.brararo.app.tasks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.NotificationsActivity;
import com.brararo.app.R;
import com.brararo.app.adapters.NotificationAdapter;
import com.brararo.app.data.Notification;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.NotificationParser;

import java.util.List;

public final class GetNotificationsTask extends BaseAsyncTask<Notification> {

    /* used while processing */
    private final NotificationAdapter mAdapter;

    public GetNotificationsTask(Context context, NotificationAdapter adapter) {
        super(context);
        mAdapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetNotifications_V3";
        mParser = new NotificationParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }

    @Override
    protected void onPostExecute(List<Notification> notifications) {
        // Ends a pull-to-refresh only when the context is a NotificationsActivity.
        if (getContext() instanceof NotificationsActivity) {
            ((NotificationsActivity) getContext()).completeRefresh();
        }
        // The context is cast to Activity, so it must be an Activity whose layout contains a
        // TextView with id empty.
        TextView empty = (TextView) ((Activity) getContext()).findViewById(R.id.empty);
        if (notifications == null) {
            BrararoToast.display(getContext(), getContext().getResources().getString(R.string.error_network_connection));
            // The cache may also return null, which checkEmpty reports as a network error.
            notifications = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.NOTIFICATIONS);
            checkEmpty(notifications, empty);
        } else {
            BrararoCacheManager.getInstance().put(notifications, BrararoCacheManager.Type.NOTIFICATIONS);
            checkEmpty(notifications, empty);
        }
    }

    /**
     * Has three outcomes. Null shows the network error text. An empty list shows the empty-list
     * text and leaves the adapter's data unchanged. A non-empty list replaces the adapter data and
     * hides the text view.
     */
    private void checkEmpty(List<Notification> notifications, TextView empty) {
        if (notifications != null) {
            if (notifications.isEmpty()) {
                empty.setText(getContext().getResources().getString(R.string.txt_empty_notification_list));
                empty.setVisibility(View.VISIBLE);
            } else {
                mAdapter.setData(notifications);
                empty.setVisibility(View.GONE);
            }
        } else {
            empty.setText(getContext().getResources().getString(R.string.error_network_connection));
            empty.setVisibility(View.VISIBLE);
        }
    }
}
