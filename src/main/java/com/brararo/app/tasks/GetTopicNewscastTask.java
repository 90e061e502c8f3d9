/*
 * Loads a topic's article list through "TopicArticleList", parsed by NewscastParser. The request
 * can start from a given date. Parameters are the session user's id, the start date and the topic
 * id. The base onPostExecute passes the News list to the finalizer from the constructor.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewscastParser;

import java.util.List;

public final class GetTopicNewscastTask extends BaseAsyncTask<News> {

    private final long mTopicId;
	private final String mStartDate;
    
    public GetTopicNewscastTask(Context context, long topicId, AsyncFinalizer<News> finalizer) {
        super(context, finalizer);
        mTopicId = topicId;
		// Without a start date, StartDate is still sent as an empty string rather than left out.
		mStartDate = "";
    }
	
	/**
	 * Use this constructor to request the page that starts at startDate.
	 */
	public GetTopicNewscastTask(Context context, long topicId, String startDate, AsyncFinalizer<News> finalizer) {
		super(context, finalizer);
		mTopicId = topicId;
		mStartDate = startDate;
	}

    @Override
    protected void onPreExecute() {
        mMethod = "TopicArticleList";
        mParser = new NewscastParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
				.add("StartDate", mStartDate)
                .add("TopicId", mTopicId)
                .generate();
    }

    @Override
    protected final void onPostExecute(List<News> list) {
        super.onPostExecute(list);
    }
}
