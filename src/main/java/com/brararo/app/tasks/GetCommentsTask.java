/*
 * Loads comments for one news item through the server's "GetComments_V2" method, and CommentParser
 * turns the reply into Comment objects. The finalizer goes to the base constructor and
 * onPostExecute isn't overridden, so delivering the list is left to the base class.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Comment;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.CommentParser;

public final class GetCommentsTask extends BaseAsyncTask<Comment> {

    private final News mNews;
    private final String mFirstCommentDate;

    public GetCommentsTask(Context context, News news, String firstCommentDate, AsyncFinalizer<Comment> finalizer) {
        super(context, finalizer);
        this.mNews = news;
        this.mFirstCommentDate = firstCommentDate;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetComments_V2";
        // ContentId is the news item's feed id and DataStart is the date the caller passed in;
        // both are sent along with the signed-in user's id.
        mProperties = BrararoParameterizer.getInstance().add("ContentId", mNews.getFeedId())
                .add("DataStart", mFirstCommentDate).add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId()).generate();
        mParser = new CommentParser();
    }
}
