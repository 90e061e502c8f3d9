/*
 * Converts a JSON array of notifications into Notification models in array order. Each element
 * supplies ids, type, photo, date, the acting user's name, the related content title and a read
 * flag, all of them required. The display text is then built from the filled model, and one bad
 * element makes the method return null.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationParser implements GenericParser<Notification> {

    @Override
    public List<Notification> parse(final String json) {
        List<Notification> notifications = new ArrayList<>();
        try {
            JSONArray jsonNotifications = new JSONArray(json);
            for (int i = 0; i < jsonNotifications.length(); i++) {
                JSONObject jsonNotification = jsonNotifications.getJSONObject(i);

                Notification notification = new Notification();
                notification.setNotificationId(jsonNotification.getLong("BildirimID"));
                // The type stays the raw integer from BildirimTipID, with no range check here.
                notification.setType(jsonNotification.getInt("BildirimTipID"));
                notification.setImage(jsonNotification.getString("UserPhoto"));
                notification.setDate(jsonNotification.getString("KayitTarihi"));
                notification.setUserId(jsonNotification.getLong("KayitKullanici_Id"));
                notification.setContentId(jsonNotification.getLong("IlgiliIcerik"));
                notification.setUsername(jsonNotification.getString("Username"));
                notification.setNewsTitle(jsonNotification.getString("IcerikBaslik"));
                notification.setRead(jsonNotification.getBoolean("Goruldu"));
                // getNotificationText reads the notification itself, so it must run after every
                // setter above.
                notification.setText(Notification.getNotificationText(notification));

                notifications.add(notification);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            notifications = null;
        }

        return notifications;
    }

}
