/*
 * Searches news by hashtag from a start date with the server's "SearchHashtag_ByDate" method, and
 * NewscastParser parses the reply into News. Unlike the other tasks that take a finalizer, it
 * calls the one-argument base constructor and then sets the inherited mFinalizer field directly.
 * onPostExecute just defers to the base class.
 */
package com.brararo.app.tasks;

import com.brararo.app.HashtagActivity;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewscastParser;

import java.util.List;

public final class GetHashTagSearchResultsTask extends BaseAsyncTask<News> {

    private final String mHashtag, mStartDate;

    public GetHashTagSearchResultsTask(HashtagActivity context, String hashTag, String startDate, AsyncFinalizer<News> finalizer) {
        super(context);
        mHashtag = hashTag;
        mStartDate = startDate;
        // Assigned after super(context) returns, so the finalizer is in place only once this
        // constructor finishes.
        mFinalizer = finalizer;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SearchHashtag_ByDate";
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("HashTag", mHashtag).add("StartDate", mStartDate).generate();
        mParser = new NewscastParser();
    }

    @Override
    protected void onPostExecute(List<News> result) {
        super.onPostExecute(result);
    }
}
