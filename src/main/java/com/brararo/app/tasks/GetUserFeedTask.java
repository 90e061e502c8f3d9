package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.ProfileActivity;
import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewscastParser;

import java.util.List;

/**
 * This class loads the newscast of a newspaper owner from the API via
 * the GetPaperNewscast_V2 method and puts the result into the given
 * NewsAdapter.
 */
public final class GetUserFeedTask extends BaseAsyncTask<News> {

    private final NewsAdapter mAdapter;
    private final long mUserId;
    /**
     * Null means the first page. A non-null value pages onward from that date.
     */
    private final String mStartDate;

    public GetUserFeedTask(Context context, long userId, NewsAdapter adapter, String startDate) {

        super(context);

        mUserId = userId;
        mAdapter = adapter;
        mStartDate = startDate;
    }

    /**
     * Prepares the API method, parser and request properties
     * before the background request runs.
     */
    @Override
    protected void onPreExecute() {

        mMethod = "GetPaperNewscast_V2";
        mParser = new NewscastParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("OwnerID", mUserId)
                .add("StartDate", mStartDate).generate();
    }

    /**
     * Puts the loaded newscast into the adapter: extends it when paging
     * with a start date, otherwise replaces or clears its content.
     *
     * @param newscast List of news parsed from the API response.
     */
    @Override
    protected void onPostExecute(List<News> newscast) {

        // Refresh is completed on every outcome, including an empty or failed load.
        if (getContext() instanceof ProfileActivity) {
            ((ProfileActivity) getContext()).completeRefresh();
        }

        mAdapter.dismissLoadingSnackbar();

        // Extends only when paging onto an adapter that already has items. A paging call on an
        // empty adapter falls through to set or clear.
        if (!mAdapter.isEmpty() && mStartDate != null) {
            mAdapter.extend(newscast);
        } else
        if (newscast != null && !newscast.isEmpty()) {
            mAdapter.set(newscast);
        } else {
            // A null or empty first page removes the previous items.
            mAdapter.clear();
        }
    }
}
