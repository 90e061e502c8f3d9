/*
 * Runs a news search for the typed text and shows the results in a NewsAdapter, with an
 * empty-state message when nothing matches. onPreExecute fills mMethod, mParser and mProperties
 * before the request runs, and onPostExecute gets the parsed News list. onPostExecute first hides
 * the loading snackbar and page loader, then updates the list. A null start date marks the first
 * page, and it is the only case that can show the empty message.
 */
package com.brararo.app.tasks;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.SearchActivity;
import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewscastParser;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

/**
 * Runs the "SearchNewscast_V2" search: a first page (null start date) replaces the adapter's
 * items, a later page is appended to them.
 */
public final class GetSearchNewsResultTask extends BaseAsyncTask<News> {

    private final String mSearchText, mStartDate;
    private final NewsAdapter mAdapter;
    /**
     * Null when the four-argument constructor is used, so onPostExecute checks it before hiding
     * it.
     */
    private final ProgressWheel mPageLoader;

    public GetSearchNewsResultTask(SearchActivity context, NewsAdapter adapter, String searchText, String startDate) {
        super(context);
        mAdapter = adapter;
        mSearchText = searchText;
        mStartDate = startDate;
        mPageLoader = null;
    }

    public GetSearchNewsResultTask(SearchActivity context, NewsAdapter adapter, String searchText, String startDate, ProgressWheel pageLoader) {
        super(context);
        mAdapter = adapter;
        mSearchText = searchText;
        mStartDate = startDate;
        mPageLoader = pageLoader;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SearchNewscast_V2";
        mParser = new NewscastParser();
        // Sends the session user's id, the search text and the start date, and the start date is
        // sent even when it is null.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("text", mSearchText)
                .add("StartDate", mStartDate)
                .generate();
    }

    @Override
    protected void onPostExecute(List<News> newscast) {
        if (mAdapter != null && mAdapter.isLoadingSnackbarVisible()) mAdapter.dismissLoadingSnackbar();
        if (mPageLoader != null && mPageLoader.isShown()) mPageLoader.setVisibility(View.GONE);

        // Looked up in the activity's layout and used only inside the branch below, when both the
        // result and the adapter are non-null.
        TextView empty = (TextView) ((Activity) getContext()).findViewById(R.id.empty);
        // A null result or a missing adapter leaves the list and the empty view as they were.
        if (newscast != null && mAdapter != null) {
            // An empty later page goes to the else branch, which hides the empty view and extends
            // the adapter with nothing, so the items already shown stay.
            if (newscast.isEmpty() && mStartDate == null) {
                empty.setVisibility(View.VISIBLE);
                empty.setText(getContext().getResources().getString(R.string.txt_empty_search_list));
                mAdapter.clear();
            } else {
                empty.setVisibility(View.GONE);
                if (mStartDate == null) mAdapter.set(newscast); else mAdapter.extend(newscast);
            }
        }
    }
}
