/*
 * Starts the Twitter sign-in flow when the session user has no stored Twitter access token.
 * onPreExecute shows the shared loader dialog, then doInBackground asks twitter4j for an OAuth
 * request token, keeps it on BrararoTwitterManager and builds a BrowserActivity intent for its
 * authentication URL. onPostExecute hides the loader and launches that intent for a result. If a
 * token already exists or the request fails, the result is null and no screen opens.
 */
package com.brararo.app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.brararo.app.BaseActivity;
import com.brararo.app.BrowserActivity;
import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoTwitterManager;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Metodu çağrıldığında Twitter'a giriş yapar
 */
public final class TwitterLoginTask extends AsyncTask<Void, Void, Intent> {

    /**
     * Request code given to startActivityForResult; the calling Activity's onActivityResult must
     * compare against this value to recognise the browser returning.
     */
    public static final int REQUEST_TWITTER_OAUTH = 8;

    private static final String TAG = "TwitterLoginTask";

    private final Context mContext;

    /**
     * Tarayıcıya isAware bilgisini ekle
     */
    private final boolean mIsAware;

    /**
     * @param activity Çağrıldığı Activity
     */
    public TwitterLoginTask(final Activity activity) {

        mContext = activity;

        // The Activity constructor never asks for the isAware extra.
        mIsAware = false;

    }

    /**
     * @param context Çağrıldığı Context
     * @param isAware Twitter işleminden haberdar et
     */
    public TwitterLoginTask(final Context context,
                            final boolean isAware) {

        mContext = context;

        mIsAware = isAware;

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        BrararoLoaderDialogManager.getInstance().init(mContext).start();

    }

    @Override
    protected Intent doInBackground(final Void... params) {

        final AccessToken savedToken = BrararoSessionManager.getInstance().getUser().getTwitterToken();

        // Twitter'da kayıt var mı, kontrol et.
        if (savedToken == null) {

            Log.i(TAG, "Not authorized");

            try {

                // The request token is stored on the shared manager so it outlives this task after
                // the browser takes over.
                final RequestToken requestToken = BrararoTwitterManager.getInstance().getTwitter()
                        .getOAuthRequestToken("twitter://pr");

                BrararoTwitterManager.getInstance().setRequestToken(requestToken);

                final Intent intent = new Intent(mContext, BrowserActivity.class);

                intent.putExtra("url", requestToken.getAuthenticationURL());

                // The extra is only added when true, so a receiver finds it absent rather than
                // false.
                if (mIsAware) intent.putExtra("isAware", true);

                return intent;

            } catch (final Exception ex) {
                // Any failure, including network errors, is logged and falls through to return
                // null, so no browser is opened.
                Log.e(TAG, "Exception : " + ex.getMessage());
            }

        } else {

            Log.i(TAG, "Already authorized");

        }

        return null;

    }

    @Override
    protected void onPostExecute(final Intent intent) {

        super.onPostExecute(intent);

        BrararoLoaderDialogManager.getInstance().stop();

        if (intent != null) {

            // mContext must resolve to an Activity here, because startActivityForResult and the
            // transition both need one.
            final Activity activity = BaseActivity.getActivity(mContext);

            activity.startActivityForResult(intent, REQUEST_TWITTER_OAUTH);

            BaseActivity.startTransition(activity);

        }

    }

}
