/*
 * Shows a topic's news list ordered by date, reloaded by swipe-to-refresh and extended by endless
 * scrolling. A newInstance method packs the task type, an optional id and optional text into the
 * arguments bundle. onCreateView unpacks that bundle and finds the views, and onViewCreated wires
 * the adapter, scroll listener and refresh listener. onRefresh replaces the adapter's contents
 * with a first page, while loadMore uses the date of the last shown item as mStartDate to ask for
 * older items and appends them. Requests are made only for the TOPIC_BY_DATE type with a positive
 * extra id.
 */
package com.brararo.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.data.NewscastTaskType;
import com.brararo.app.listeners.EndlessRecyclerScrollListener;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetTopicNewscastTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

/**
 * Fragment to get newscast (news) order by date
 */
public final class NewscastByDateFragment extends BaseFragment {

    /**
     * Newscast task type tag to bundle
     */
    private static final String TAG_NEWSCAST_TASK_TYPE = "NewscastTaskType";

    /**
     * Extra text tag to bundle
     */
    private static final String TAG_EXTRA_TEXT = "ExtraText";

    /**
     * Extra id tag to bundle
     */
    private static final String TAG_EXTRA_ID = "ExtraId";

    /**
     * News adapter instance
     */
    private NewsAdapter mAdapter;

    /**
     * Start date for loading more of the older items
     */
    private static String mStartDate;

    /**
     * Extra id from arguments
     */
    private long mExtraId;

    /**
     * Extra text from arguments
     */
    private String mExtraText;

    /**
     * Recycler view instance
     */
    private BrararoRecyclerView mRecyclerView;

    /**
     * Newscast task type from arguments
     */
    private NewscastTaskType mTaskType;

    /**
     * Fragment object instance
     * @return  Returns NewscastByDateFragment
     */
    public static NewscastByDateFragment newInstance(@NonNull NewscastTaskType taskType) {
        // Passes 0L as the id, which the four-argument form leaves out of the bundle.
        return newInstance(taskType, 0L, null);
    }
    public static NewscastByDateFragment newInstance(@NonNull NewscastTaskType taskType, String extraText) {
        return newInstance(taskType, 0L, extraText);
    }
    public static NewscastByDateFragment newInstance(@NonNull NewscastTaskType taskType, long extraId) {
        return newInstance(taskType, extraId, null);
    }
    /**
     * Only positive ids and non-null text are stored, so onCreateView gets its defaults of 0L and
     * null for anything left out; for example, an extraId of -5 is read back as 0, and no task is
     * started.
     */
    public static NewscastByDateFragment newInstance(@NonNull NewscastTaskType taskType, long extraId, @Nullable String extraText) {
        final NewscastByDateFragment newscastByDateFragment = new NewscastByDateFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_NEWSCAST_TASK_TYPE, taskType);
        if (extraId > 0L) bundle.putLong(TAG_EXTRA_ID, extraId);
        if (extraText != null) bundle.putString(TAG_EXTRA_TEXT, extraText);
        newscastByDateFragment.setArguments(bundle);
        return newscastByDateFragment;
    }

    /**
     * Overrides fragment's view creation
     * @param inflater           Layout inflater
     * @param container          View Group
     * @param savedInstanceState Bundle for saved values
     * @return returns Create view
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_newscast, container, false);
        mSwipeRefreshLayout = (BrararoSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (BrararoRecyclerView) rootView.findViewById(R.id.recyclerView);
        mTxtEmpty = (TextView) rootView.findViewById(R.id.empty);
        // The type is fetched with get() and cast; if the key is missing, this gives null, and
        // onRefresh and loadMore then make no request.
        mTaskType = (NewscastTaskType) getArguments().get(TAG_NEWSCAST_TASK_TYPE);
        mExtraId = getArguments().getLong(TAG_EXTRA_ID, 0L);
        mExtraText = getArguments().getString(TAG_EXTRA_TEXT, null);
        return rootView;
    }

    /**
     * Overrides onViewCreated event of fragment
     * @param view               Root view of fragment
     * @param savedInstanceState Saved values bundle
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mTitle = null;
        mAdapter = new NewsAdapter(getActivity(), mRecyclerView);
        // The cast requires the recycler's layout manager to be a LinearLayoutManager; any other
        // kind throws ClassCastException here.
        final EndlessRecyclerScrollListener scrollListener = new EndlessRecyclerScrollListener(((LinearLayoutManager)mRecyclerView.getLayoutManager())) {
            @Override
            public void onLoadMore() {
                // Scrolling near the end triggers the next page through loadMore, which sets the
                // date cursor itself.
                loadMore();
            }
        };
        mRecyclerView.setEmptyText(mTxtEmpty, getResources().getString(R.string.error_empty_newscast));
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Get newscast data
     */
    @Override
    public void onRefresh() {
        if (mTaskType != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // Clears the date cursor for a fresh first page; loadMore later recomputes it from the
            // last item in the adapter.
            mStartDate = null;
            switch (mTaskType) {
                case TOPIC_BY_DATE:
                    // Without a positive id, no request is made and the refresh indicator is
                    // switched off at once.
                    if (mExtraId > 0L)
                        new GetTopicNewscastTask(getActivity(), mExtraId, new BaseAsyncTask.AsyncFinalizer<News>() {
                            @Override
                            public void runFinalization(String s, List<News> newsList) {
                                // The indicator stops whether or not a list arrived; a null list
                                // leaves the current items untouched.
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (mAdapter != null && newsList != null) {
                                    // Clearing before set replaces the whole list rather than
                                    // appending, and notifyDataSetChanged redraws every row.
                                    mAdapter.clear();
                                    mAdapter.set(newsList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }).execute();
                    else mSwipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    }

    /**
     * When tab is reselect, scroll to top
     */
    @Override
    public void onTabReselected() {
        // The view is null until onCreateView has run, so a reselect before that does nothing.
        if (mRecyclerView != null)
            mRecyclerView.toTheTop();
    }

    /**
     * Load more for endless scroll
     */
    private void loadMore() {
        if (mAdapter != null && mTaskType != null) {
            // The cursor is the date of the last shown item, so each page continues from where the
            // list ends; with an empty adapter or a dateless last item it is null, and nothing
            // loads.
            mStartDate = mAdapter.getLastItem() != null ? mAdapter.getLastItem().getDate() : null;
            if (mStartDate != null) {
                switch (mTaskType) {
                    case TOPIC_BY_DATE:
                        if (mExtraId > 0L)
                            new GetTopicNewscastTask(getActivity(), mExtraId, mStartDate, new BaseAsyncTask.AsyncFinalizer<News>() {
                                @Override
                                public void runFinalization(String s, List<News> newsList) {
                                    mAdapter.dismissLoadingSnackbar();
                                    if (mAdapter != null && newsList != null) mAdapter.extend(newsList);
                                }
                            }).execute();
                        else mAdapter.dismissLoadingSnackbar();
                        break;
                }
                // The loading snackbar is shown after the request is started, and the finalizer
                // dismisses it when the answer comes.
                mAdapter.showLoadingSnackbar();
            }
        }

    }
}
