package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewscastParser;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

/**
 * Fetches newscast items missed since a start date and binds them to a news adapter shown inside a
 * swipe-refresh layout. The request carries the user ID and start date, and the response is parsed
 * with NewscastParser.
 */
public final class GetMissedNewscastTask extends BaseAsyncTask<News> {

    /* used during processing */
    private final NewsAdapter mAdapter;
    private final String mStartDate;
    private final BrararoSwipeRefreshLayout mSwipeRefreshLayout;

    public GetMissedNewscastTask(Context context, BrararoSwipeRefreshLayout swipeRefreshLayout, NewsAdapter adapter, String startDate) {
        super(context);
        mSwipeRefreshLayout = swipeRefreshLayout;
        mAdapter = adapter;
        mStartDate = startDate;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetMissedNewscast_V2";
        mParser = new NewscastParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("StartDate", mStartDate)
                .generate();
    }

    /**
     * Clears the refresh spinner and the adapter's loading snackbar whatever the result. It then
     * hands the list, even if null, to the shared bindNewscast helper together with the adapter,
     * the start date and the MISSED_NEWSCAST cache type.
     */
    @Override
    protected void onPostExecute(List<News> newscast) {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.dismissLoadingSnackbar();
        bindNewscast(newscast, mAdapter, mStartDate, BrararoCacheManager.Type.MISSED_NEWSCAST);
    }
}
