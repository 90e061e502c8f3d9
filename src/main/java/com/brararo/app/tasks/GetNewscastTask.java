/*
 * Fetches the signed-in user's newscast, optionally starting from a given date, and passes the
 * parsed News items to the finalizer. The request carries the user ID, the start date and a fixed
 * VersionName value.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewscastParser;

import java.util.List;

public final class GetNewscastTask extends BaseAsyncTask<News> {

    /* used during process */
    private final String mStartDate;

    /**
     * Without a date, StartDate is sent as null.
     */
    public GetNewscastTask(Context context, AsyncFinalizer finalizer) {
        super(context, finalizer);
        mStartDate = null;
    }

    public GetNewscastTask(Context context, AsyncFinalizer finalizer, String startDate) {
        super(context, finalizer);
        mStartDate = startDate;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetNewscast_V3";
        mParser = new NewscastParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("StartDate", mStartDate)
                .add("VersionName", 25)
                .generate();
    }

    /**
     * Result delivery is left entirely to the base class.
     */
    @Override
    protected void onPostExecute(List<News> newscast) {
        super.onPostExecute(newscast);
    }
}
