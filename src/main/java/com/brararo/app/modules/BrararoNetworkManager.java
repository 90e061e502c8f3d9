/*
 * Reports the active network as one of three int codes or their string names, and holds one Wi-Fi
 * lock that lockWifi acquires and releaseWifi releases. The lock sits in a static field, so both
 * calls act on the latest lock across the app.
 */
package com.brararo.app.modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.brararo.app.BrararoApplication;

public final class BrararoNetworkManager {

    public final static int TYPE_WIFI = 1;
    public final static int TYPE_MOBILE = 2;
    public final static int TYPE_NOT_CONNECTED = 0;

    private static WifiManager.WifiLock mWifiLock;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        int result = TYPE_NOT_CONNECTED;
        if (null != activeNetwork) {
            // Only Wi-Fi and mobile networks get their own code; any other active type, such as
            // Ethernet, is reported as TYPE_NOT_CONNECTED.
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                result = TYPE_WIFI;
            } else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = TYPE_MOBILE;
            }
        }
        return result;
    }

    public static String getConnectivityStatusString(Context context) {
        String result = null;
        // The three cases cover every value getConnectivityStatus can return, so the result is
        // never null.
        switch(getConnectivityStatus(context)) {
            case TYPE_WIFI: result = "WIFI"; break;
            case TYPE_NOT_CONNECTED: result = "NOT CONNECTED"; break;
            case TYPE_MOBILE: result = "MOBILE"; break;
        }
        return result;
    }

    public static void lockWifi() {
        WifiManager wifiManager = (WifiManager) BrararoApplication.getContext().getSystemService(Context.WIFI_SERVICE);

        // Each call makes a new lock and overwrites the field, and releaseWifi only sees the
        // newest one.
        mWifiLock = wifiManager.createWifiLock("WifiLock");
        mWifiLock.acquire();
    }

    public static void releaseWifi() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

}
