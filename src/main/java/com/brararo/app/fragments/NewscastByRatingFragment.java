/*
 * Shows a topic's news list ordered by rating, reloaded only by swipe-to-refresh. A newInstance
 * method stores the task type, an optional id and optional text in the arguments bundle.
 * onCreateView reads them back and finds the views, and onViewCreated attaches the adapter and the
 * refresh listener. Unlike the date-ordered fragment, there is no scroll listener or paging
 * cursor, so each refresh fetches one list and replaces the adapter's contents. A request is made
 * only for the TOPIC_BY_RATE type with a positive extra id.
 */
package com.brararo.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.data.NewscastTaskType;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetTopicNewscastByRateTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

/**
 * Fragment to get newscast (news) order by rating
 */
public final class NewscastByRatingFragment extends BaseFragment {

    /**
     * News adapter instance
     */
    private NewsAdapter mAdapter;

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
     *
     * @return Returns NewscastByRatingFragment
     */
    public static NewscastByRatingFragment newInstance(@NonNull NewscastTaskType taskType) {
        // A 0L id is not stored in the bundle, so onCreateView reads the default 0L back.
        return newInstance(taskType, 0L, null);
    }
    public static NewscastByRatingFragment newInstance(@NonNull NewscastTaskType taskType, String extraText) {
        return newInstance(taskType, 0L, extraText);
    }
    public static NewscastByRatingFragment newInstance(@NonNull NewscastTaskType taskType, long extraId) {
        return newInstance(taskType, extraId, null);
    }
    /**
     * Only ids above zero and non-null text are put in the bundle; for example, newInstance(type,
     * 0L, null) stores just the type.
     */
    public static NewscastByRatingFragment newInstance(@NonNull NewscastTaskType taskType, long extraId, @Nullable String extraText) {
        final NewscastByRatingFragment newscastByRatingFragment = new NewscastByRatingFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_NEWSCAST_TASK_TYPE, taskType);
        if (extraId > 0L) bundle.putLong(TAG_EXTRA_ID, extraId);
        if (extraText != null) bundle.putString(TAG_EXTRA_TEXT, extraText);
        newscastByRatingFragment.setArguments(bundle);
        return newscastByRatingFragment;
    }

    /**
     * Overrides fragment's view creation
     *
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
        // A missing type key gives null here, and onRefresh then starts no task.
        mTaskType = (NewscastTaskType) getArguments().get(TAG_NEWSCAST_TASK_TYPE);
        mExtraId = getArguments().getLong(TAG_EXTRA_ID, 0L);
        mExtraText = getArguments().getString(TAG_EXTRA_TEXT, null);
        return rootView;
    }

    /**
     * Overrides onViewCreated event of fragment
     *
     * @param view               Root view of fragment
     * @param savedInstanceState Saved values bundle
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mTitle = null;
        // The adapter gets the recycler view, and no scroll listener is added, so the list grows
        // only through a refresh.
        mAdapter = new NewsAdapter(getActivity(), mRecyclerView);
        mRecyclerView.setEmptyText(mTxtEmpty, getResources().getString(R.string.error_empty_newscast));
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Get newscast data
     */
    @Override
    public void onRefresh() {
        // The indicator is switched on before the type is checked; the id check below switches it
        // off again when no request is made.
        mSwipeRefreshLayout.setRefreshing(true);
        if (mTaskType != null) {
            switch (mTaskType) {
                case TOPIC_BY_RATE:
                    // A non-positive id means no topic to load, so the else branch stops the
                    // indicator at once.
                    if (mExtraId > 0L)
                        new GetTopicNewscastByRateTask(getActivity(), mExtraId, new BaseAsyncTask.AsyncFinalizer<News>() {
                            @Override
                            public void runFinalization(String s, List<News> newsList) {
                                // The indicator stops even when newsList is null; in that case the
                                // shown items stay unchanged.
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (mAdapter != null && newsList != null) {
                                    // Clearing before set makes each refresh replace the list, and
                                    // notifyDataSetChanged redraws all rows.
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
        // The view is null until onCreateView has run, so a reselect before that is ignored.
        if (mRecyclerView != null)
            mRecyclerView.toTheTop();
    }
}
