package com.brararo.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.adapters.TopNewsAdapter;
import com.brararo.app.adapters.TopNewspaperAdapter;
import com.brararo.app.adapters.TopTopicsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.data.Topic;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetTopNewscastTask;
import com.brararo.app.tasks.GetTopNewspapersTask;
import com.brararo.app.tasks.GetTopTopicsTask;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

/**
 * Fragment to show user popular contents.
 * <br/> Top newspapers,
 * <br/> Top topics,
 * <br/> Top news
 */
public final class PopularFragment extends BaseFragment {

    /**
     * Top newspapers adapter instance
     */
    private TopNewspaperAdapter mTopNewspaperAdapter;

    /**
     * Top topic adapter instance
     */
    private TopTopicsAdapter mTopTopicsAdapter;

    /**
     * Top news adapter instance
     */
    private TopNewsAdapter mTopNewsAdapter;

    /**
     * Nested scroll view instance
     */
    private NestedScrollView mNestedScrollView;

    /**
     * Fragment object instance
     *
     * @return Returns PopularFragment
     */
    public static PopularFragment newInstance() {
        return new PopularFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params of the layout's root are not resolved. The
        // InflateParams lint warning is suppressed above for this.
        final View rootView = inflater.inflate(R.layout.fragment_popular, null, false);
        mNestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
        mSwipeRefreshLayout = (BrararoSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mTxtEmpty = (TextView) rootView.findViewById(R.id.empty);
        mTopNewspaperAdapter = new TopNewspaperAdapter(getActivity(), mSwipeRefreshLayout);
        mTopTopicsAdapter = new TopTopicsAdapter(getActivity(), rootView);
        mTopNewsAdapter = new TopNewsAdapter(getActivity(), rootView);
        return rootView;
    }

    /**
     * Overrides onViewCreated event of fragment
     * @param view               Root view of fragment
     * @param savedInstanceState Saved values bundle
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mTitle = getResources().getString(R.string.title_popular_fragment);
        // The cached lists are bound only when all three are present. If any one is missing, none
        // of the sections is bound here.
        final List<User> topNewspaperList = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.TOP_NEWSPAPERS);
        final List<Topic> topicList = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.TOP_TOPICS);
        final List<News> newsList = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.TOP_NEWSCAST);
        if (topNewspaperList != null && topicList != null && newsList != null) {
            mTopNewspaperAdapter.setData(topNewspaperList);
            mTopNewspaperAdapter.bind();
            mTopTopicsAdapter.setData(topicList);
            mTopTopicsAdapter.bind();
            mTopNewsAdapter.setData(newsList);
            mTopNewsAdapter.bind();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Refreshes popular items.
     * <br/> Gets top newspapers
     * <br/> Gets top topics
     * <br/> Gets top news
     */
    @Override
    public void onRefresh() {
        // The three requests run independently. Only the newspapers task is given the swipe
        // layout.
        mSwipeRefreshLayout.setRefreshing(true);
        new GetTopNewspapersTask(getActivity(), mSwipeRefreshLayout, mTopNewspaperAdapter).execute();
        new GetTopTopicsTask(getActivity(), mTopicFinalizer).execute();
        new GetTopNewscastTask(getActivity(), mTopNewsAdapter).execute();
    }

    /**
     * When tab is reselect, scroll to top
     */
    @Override
    public void onTabReselected() {
        if (mNestedScrollView != null)
            mNestedScrollView.scrollTo(0, 0);
    }

    /**
     * Top topics finalization
     */
    private BaseAsyncTask.AsyncFinalizer<Topic> mTopicFinalizer = new BaseAsyncTask.AsyncFinalizer<Topic>() {
        // Does nothing once the fragment is detached, e.g. the user left the screen before the
        // answer came.
        @Override
        public void runFinalization(String s, List<Topic> topicList) {
            if (getActivity() == null) return;
            LinearLayout topTopicLayout = (LinearLayout) getActivity().findViewById(R.id.topTopics);
            // Clears the old topic views first, so that a repeated bind does not stack a second
            // set of views on top.
            if (topTopicLayout != null) topTopicLayout.removeAllViews();
            // A non-empty result replaces the cached topics. A null or empty result falls back to
            // the cached list, which may itself be null.
            if (topicList != null && !topicList.isEmpty()) {
                BrararoCacheManager.getInstance().put(topicList, BrararoCacheManager.Type.TOP_TOPICS);
            } else topicList = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.TOP_TOPICS);
            if (mTopTopicsAdapter != null) {
                mTopTopicsAdapter.setData(topicList);
                mTopTopicsAdapter.bind();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Topics are fetched again on every resume. Newspapers and news load only on a refresh.
        new GetTopTopicsTask(getActivity(), mTopicFinalizer).execute();
    }
}
