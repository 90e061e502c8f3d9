/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService (not served by
 * any registry here). A plain Service: whatever it is started with (a push, as the GcmReceiver
 * would hand it over) goes to onMessageReceived(from, data) on a worker thread.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null) {
                        final Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
                        final String from = data.getString("from");
                        data.remove("from");
                        onMessageReceived(from, data);
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmListenerService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
