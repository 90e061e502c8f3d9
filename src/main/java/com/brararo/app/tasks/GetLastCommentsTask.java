/*
 * Fetches comments for one news item and hands the parsed Comment list to the finalizer. The
 * request is built in onPreExecute from the news item's feed ID as ContentId, a StartIndex fixed
 * at 0 and the signed-in user's ID.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Comment;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.CommentParser;

public final class GetLastCommentsTask extends BaseAsyncTask<Comment> {

    /* final attributes */
    private final News mNews;

    public GetLastCommentsTask(Context context, News news, AsyncFinalizer<Comment> finalizer) {
        super(context);
        mNews = news;
        // The finalizer is set on the inherited field after the one-argument super constructor, so
        // it is in place before the task runs.
        mFinalizer = finalizer;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetCommentsLastFive";
        mParser = new CommentParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("ContentId", mNews.getFeedId())
                .add("StartIndex", 0)
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }
}
