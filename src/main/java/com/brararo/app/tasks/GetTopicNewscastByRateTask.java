/*
 * Loads a topic's articles, ranked by rating, through "TopicArticleListByRaiting". NewscastParser
 * parses the response. Parameters are the session user's id and the topic id. The base
 * onPostExecute passes the News list to the finalizer from the constructor.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewscastParser;

import java.util.List;

public final class GetTopicNewscastByRateTask extends BaseAsyncTask<News> {
    
    private final long mTopicId;
    
    public GetTopicNewscastByRateTask(Context context, long topicId, AsyncFinalizer<News> finalizer) {
        super(context, finalizer);
        mTopicId = topicId;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "TopicArticleListByRaiting";
        mParser = new NewscastParser();
        // Sends only the user and topic ids, with no start date, unlike the paged topic list task.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("TopicId", mTopicId)
                .generate();
    }

    @Override
    protected final void onPostExecute(List<News> list) {
        super.onPostExecute(list);
    }
}
