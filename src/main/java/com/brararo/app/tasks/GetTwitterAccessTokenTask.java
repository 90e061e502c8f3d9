/*
 * Exchanges an OAuth verifier for a Twitter access token through twitter4j's shared TwitterFactory
 * singleton, on a background thread. The exchange relies on state left in that singleton by an
 * earlier request-token step. On success the account's screen name is shown in a toast.
 */
package com.brararo.app.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.brararo.app.modules.BrararoToast;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public final class GetTwitterAccessTokenTask extends AsyncTask<String, Void, AccessToken> {

    private final Activity activity;

    public GetTwitterAccessTokenTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected AccessToken doInBackground(String... params) {
        AccessToken accessToken = null;
        // Expects the verifier as the first argument, so execute() with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String verifier = params[0];
        try {
            accessToken = TwitterFactory.getSingleton().getOAuthAccessToken(verifier);
        } catch (TwitterException e) {
            // On failure the exception message is shown and null is returned.
            BrararoToast.display(activity, e.getMessage());
        }
        return accessToken;
    }

    @Override
    protected void onPostExecute(AccessToken accessToken) {
        // No token when the exchange failed in doInBackground
        if (accessToken == null) {
            return;
        }
        // Names the account signed in; its token and secret are never shown.
        BrararoToast.display(activity, accessToken.getScreenName());
    }
}
