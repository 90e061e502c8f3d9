/*
 * Loads a newspaper owner's newscast from a start date for PaperNewscastActivity and binds it to
 * that screen's news adapter. After the base setup, the request sends the signed-in user's ID, the
 * owner ID and the start date, and the response is parsed with NewscastParser.
 */
package com.brararo.app.tasks;

import android.annotation.SuppressLint;

import com.brararo.app.PaperNewscastActivity;
import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewscastParser;

import java.util.List;

public final class GetPaperNewscastTask extends BaseAsyncTask<News> {

    /* used during processing */
    private final NewsAdapter mAdapter;
    private final String mStartDate;
    private final long mUserId;

    /**
     * Takes PaperNewscastActivity rather than Context because onPostExecute casts the context back
     * to it to manage the refresh state.
     */
    public GetPaperNewscastTask(PaperNewscastActivity context, long userId, NewsAdapter adapter, String startDate) {
        super(context);
        mUserId = userId;
        mAdapter = adapter;
        mStartDate = startDate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mMethod = "GetPaperNewscast_News_V2";
        mParser = new NewscastParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("OwnerID", mUserId)
                .add("StartDate", mStartDate)
                .generate();
    }

    /**
     * Dismisses the loading snackbar and ends a running refresh. It then passes the list, the
     * adapter, the start date and no cache type to the shared bindNewscast helper.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onPostExecute(List<News> newscast) {
        mAdapter.dismissLoadingSnackbar();
        if (((PaperNewscastActivity) getContext()).isRefreshing())
            ((PaperNewscastActivity) getContext()).completeRefresh();
        bindNewscast(newscast, mAdapter, mStartDate, null);
    }
}
