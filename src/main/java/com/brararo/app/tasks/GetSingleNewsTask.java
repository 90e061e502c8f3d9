/*
 * Requests one news item by id through "GetNewsByID" for NewsDetailActivity. PureJsonParser
 * returns the result as a String list. The base onPreExecute runs before this task sets its
 * method, parser and parameters. The result is passed unchanged to the base onPostExecute, which
 * has the finalizer given to the constructor.
 */
package com.brararo.app.tasks;

import com.brararo.app.NewsDetailActivity;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class GetSingleNewsTask extends BaseAsyncTask<String> {

    private final long mNewsId;

    public GetSingleNewsTask(NewsDetailActivity context, AsyncFinalizer<String> finalizer, long newsId) {
        super(context, finalizer);
        mNewsId = newsId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mMethod = "GetNewsByID";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("NewsID", mNewsId)
                .generate();
    }

    @Override
    protected final void onPostExecute(List<String> result) {
        super.onPostExecute(result);
    }
}
