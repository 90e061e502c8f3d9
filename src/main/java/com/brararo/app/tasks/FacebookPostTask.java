/*
 * Posts a news item to the feed of the Facebook user who owns the given access token, using a
 * blocking Graph API request on the background thread. doInBackground calls post(), which builds
 * the post parameters from the News object and sends them. post() reports success as a Boolean,
 * and onPostExecute only logs it.
 */
package com.brararo.app.tasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.brararo.app.data.News;

public final class FacebookPostTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "FacebookPostTask";

    private final News mNews;
    private final AccessToken mToken;

    public FacebookPostTask(News news, AccessToken fbToken) {
        this.mNews = news;
        this.mToken = fbToken;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return post();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.i(TAG, Boolean.toString(result));
    }

    private boolean post() {
        try {
            // "<br>" tags become newlines, so "a<br>b" is posted as "a\nb"; a null content is sent
            // as a null description.
            String description = mNews.getContent() != null ? mNews.getContent().replaceAll("<br>", "\n") : null;
            // Falls back to the author's profile image when the news image has no URL.
            String imageUrl = mNews.getImage().getURL() != null ? mNews.getImage().getURL() : mNews.getAuthor().getProfileImageUrl();

            Bundle postParams = new Bundle();
            postParams.putString("name", mNews.getTitle());
            postParams.putString("description", description);
            postParams.putString("caption", mNews.getAuthor().getNewspaperName());
            postParams.putString("picture", imageUrl);
            postParams.putString("link", mNews.getLink());
            GraphRequest request = new GraphRequest(mToken, "me/feed", postParams, HttpMethod.POST, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    Log.i(TAG, response.getRawResponse());
                }
            });
            // executeAndWait blocks until the reply arrives and runs the callback, so this must
            // stay off the UI thread. Facebook errors come back inside the response handed to the
            // callback rather than as exceptions, so the method still returns true.
            request.executeAndWait();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
