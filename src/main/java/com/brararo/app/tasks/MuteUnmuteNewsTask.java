/*
 * Sends a SuspendNews request for one article on behalf of the session user, with the article id
 * under ArticleId.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class MuteUnmuteNewsTask extends BaseAsyncTask<String> {

    private final long mNewsId;

    public MuteUnmuteNewsTask(Context context, long newsId) {

        super(context);

        mNewsId = newsId;
    }

    @Override
    protected void onPreExecute() {

        mMethod = "SuspendNews";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("ArticleId", mNewsId).generate();
    }

    /**
     * The returned strings are not read here, so the request itself is the task's only effect.
     */
    @Override
    protected void onPostExecute(List<String> articleMutedCodes) {
    }
}
