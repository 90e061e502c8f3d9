package com.brararo.app.utils;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {

    /**
     * Cihazla ilgili bilgileri JSON türüne çevir
     *
     * @return JSON türüne çevrilmiş cihaz bilgileri döner
     */
    public static String getDeviceInfo() {

        // Stays null if building the JSON throws JSONException, so callers can get null back.
        String deviceInfo = null;

        try {

            final JSONObject json = new JSONObject();

            // Produces an object like {"platform":"Android","model":...,"os_version":...}.
            json.put("platform", "Android");

            json.put("model", Build.MODEL);

            json.put("os_version", Build.VERSION.RELEASE);

            deviceInfo = json.toString();

        } catch (JSONException ex) {
            // işleme devam et
        }

        return deviceInfo;

    }

}
