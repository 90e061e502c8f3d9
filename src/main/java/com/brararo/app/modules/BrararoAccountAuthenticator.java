/*
 * Answers the account framework's requests for this app's accounts. addAccount does not create an
 * account itself: it returns an intent for LoginActivity that carries the framework's response
 * object. confirmCredentials returns null, and each remaining operation throws
 * UnsupportedOperationException.
 */
package com.brararo.app.modules;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brararo.app.LoginActivity;

/**
 * The authenticator of the "com.brararo.app" account type. Adding an account opens the app's
 * sign-in screen; the other operations are not supported.
 */
public final class BrararoAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept to build the sign-in intent in addAccount.
     */
    private final Context mContext;

    public BrararoAccountAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        final Intent intent = new Intent(mContext, LoginActivity.class);
        // The response object travels with the intent under the framework's key, so the sign-in
        // screen can answer the caller through it.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        final Bundle bundle = new Bundle();
        // A bundle holding KEY_INTENT tells AccountManager to launch that intent rather than treat
        // the call as finished.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // A null return tells the framework that any answer will come through the response object.
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
