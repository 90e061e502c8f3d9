/*
 * Sends a Twitter access token and its secret, with the user id, to the SaveTwitter method and
 * only logs the first reply string. The outcome changes no local state and shows nothing to the
 * user.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class SaveTwitterAccessTokenTask extends BaseAsyncTask<String> {
    /**
     * Both token fields are set once in the constructor and read only when onPreExecute builds the
     * parameters.
     */
    private String mAccessToken;
    private String mAccessTokenSecret;

    public SaveTwitterAccessTokenTask(Context context, String accessToken, String accessTokenSecret) {
        super(context);
        mAccessToken = accessToken;
        mAccessTokenSecret = accessTokenSecret;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SaveTwitter";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("AccessToken", mAccessToken)
                .add("AccessTokenSecret", mAccessTokenSecret)
                .generate();
    }

    @Override
    protected void onPostExecute(List<String> result) {
        // A null or empty reply is skipped, so result.get(0) is only called on a non-empty list.
        if (result != null && !result.isEmpty()) {
            Log.i(TAG, result.get(0));
        }
    }
}
