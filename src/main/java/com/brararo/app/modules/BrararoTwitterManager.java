package com.brararo.app.modules;

import android.content.Context;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The Twitter sign-in flow: a request token for the browser, then the access token for its
 * verifier. Uses the same consumer pair as TwitterPostTask.
 */
public final class BrararoTwitterManager {

    private static final String TAG = "BrararoTwitterManager";

    private static final BrararoTwitterManager mInstance = new BrararoTwitterManager();

    private TwitterFactory mFactory;
    private Twitter mTwitter;
    private RequestToken mRequestToken;

    private BrararoTwitterManager() { }

    public static BrararoTwitterManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        final ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
        cb.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
        mFactory = new TwitterFactory(cb.build());
        Log.i(TAG, "Initialization completed");
    }

    /** A new instance, without a user's token, for each sign-in flow. */
    public synchronized Twitter getTwitter() {
        mTwitter = mFactory.getInstance();
        return mTwitter;
    }

    public synchronized void setRequestToken(RequestToken requestToken) {
        mRequestToken = requestToken;
    }

    /** Fails with a TwitterException when no sign-in flow of this process is waiting for it. */
    public synchronized AccessToken getAccessToken(String verifier) throws TwitterException {
        if (mTwitter == null || mRequestToken == null) {
            throw new TwitterException("No Twitter sign-in in progress");
        }
        return mTwitter.getOAuthAccessToken(mRequestToken, verifier);
    }
}
