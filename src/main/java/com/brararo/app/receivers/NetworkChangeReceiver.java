/*
 * Logs each connectivity change and shows a long toast with the network error text when the device
 * has no connection, ignoring the boot-completed broadcast.
 */
package com.brararo.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoNetworkManager;
import com.brararo.app.modules.BrararoToast;

/**
 * BroadcastReceiver for detecting internet connections
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The status is read before the action is checked, so it is looked up even for the boot
        // broadcast, whose result is then unused.
        int connectionStatus = BrararoNetworkManager.getConnectivityStatus(context);

        String action = intent.getAction();
        // Boot completion is skipped so no toast or log appears at startup; every other action
        // received is treated as a connectivity change.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            if (connectionStatus == BrararoNetworkManager.TYPE_NOT_CONNECTED) {
                Log.i(TAG, "Connection closed");

                BrararoToast.display(context,
                        context.getResources().getString(R.string.error_network_connection),
                        Toast.LENGTH_LONG);
            } else {
                Log.i(TAG, "Connection opened");
            }
        }
    }
}
