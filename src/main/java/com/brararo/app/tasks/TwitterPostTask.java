/*
 * Posts one tweet for a news item on a background thread, using a twitter4j client built on each
 * call from the given access token. The boolean outcome is only logged in onPostExecute.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brararo.app.R;
import com.brararo.app.data.News;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * İçeriği Twitter üzerinde paylaşır
 */
public final class TwitterPostTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "TwitterPostTask";

    private final Context mContext;

    private final News mNews;

    private final AccessToken mToken;

    public TwitterPostTask(final Context context, final News news, final AccessToken token) {
        mContext = context;
        mNews = news;
        mToken = token;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(final Void... params) {

        return post();

    }

    @Override
    protected void onPostExecute(final Boolean result) {

        super.onPostExecute(result);

        // result cannot be null because post returns a primitive boolean that is autoboxed.
        Log.i(TAG, result.toString());

    }

    private boolean post() {

        try {

            // Parts are joined with single spaces; for example, title "A" and link "l" give "A l
            // #Brararo " followed by the localized string resource.
            final String tweet = mNews.getShortTitle() + " " + mNews.getLink() + " #Brararo " + mContext.getString(R.string.txt_via_brararo);

            final ConfigurationBuilder cb = new ConfigurationBuilder();

            cb.setDebugEnabled(true);

            cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");

            cb.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

            // mToken must be non-null, because its token and secret authorize the post as the
            // signed-in user.
            cb.setOAuthAccessToken(mToken.getToken());

            cb.setOAuthAccessTokenSecret(mToken.getTokenSecret());

            final TwitterFactory tf = new TwitterFactory(cb.build());

            final Twitter twitter = tf.getInstance();

            Log.i(TAG, twitter.updateStatus(tweet).getText());

            return true;

        } catch (final TwitterException ex) {
            // Only TwitterException is caught, and the task then reports false.
            Log.e(TAG, ex.getMessage());
        }

        return false;

    }

}
