package com.brararo.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brararo.app.modules.BrararoAccountAuthenticator;

/**
 * Authentication Service. Users may start session with this service
 */
public final class BrararoAuthenticatorService extends Service {
    // Instance field that stores the authenticator object
    private BrararoAccountAuthenticator mAuthenticator;

    /**
     * The authenticator is built once per service instance in onCreate. Because onCreate runs
     * before onBind, onBind never sees null.
     */
    @Override
    public void onCreate() {
        // Creates a new Brararo Account Authenticator
        mAuthenticator = new BrararoAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the binder of that single authenticator.
        return mAuthenticator.getIBinder();
    }
}
