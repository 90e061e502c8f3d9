/*
 * Turns a JSON object of nine boolean notification flags into one comma-separated string of codes,
 * returned as the single element of a list. Each true flag adds its fixed code, 1 to 9 in the
 * order checked, so codes always come out ascending. Any exception, such as a missing key or a
 * non-boolean value, yields null instead of a list.
 */
package com.brararo.app.parsers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class NotificationSettingParser implements GenericParser<String> {

    @Override
    public List<String> parse(final String jsonStr) {
        final List<String> result;
        try {
            result = new ArrayList<>();
            String notificationSetting = "";
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.getBoolean("AboneNoti")) {
                notificationSetting += "1,";
            }
            if (jsonObject.getBoolean("AlkisNoti")) {
                notificationSetting += "2,";
            }
            if (jsonObject.getBoolean("MesajNoti")) {
                notificationSetting += "3,";
            }
            if (jsonObject.getBoolean("MesajIcerikNoti")) {
                notificationSetting += "4,";
            }
            if (jsonObject.getBoolean("YorumNoti")) {
                notificationSetting += "5,";
            }
            if (jsonObject.getBoolean("YorumaTorumNoti")) {
                notificationSetting += "6,";
            }
            if (jsonObject.getBoolean("FavoriNoti")) {
                notificationSetting += "7,";
            }
            if (jsonObject.getBoolean("FacebookFriendNoti")) {
                notificationSetting += "8,";
            }
            if (jsonObject.getBoolean("MentionNoti")) {
                notificationSetting += "9,";
            }
            // Example: with only AboneNoti and YorumNoti true, the string built is "1,5,", and
            // this step trims it to "1,5". With every flag false the string stays empty, so the
            // list holds one empty string.
            if (notificationSetting.endsWith(",")) {
                notificationSetting = notificationSetting.substring(0, notificationSetting.length() - 1);
            }
            result.add(notificationSetting);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            return null;
        }
        return result;
    }
}
