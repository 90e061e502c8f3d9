/*
 * Shows the missed newscast with the same layout and paging pattern as the home list. The cached
 * MISSED_NEWSCAST list is shown first. Refresh and paging hand the swipe layout and adapter to
 * GetMissedNewscastTask, which updates them itself. A null start date asks for the first page, and
 * the last item's date asks for the page that follows it.
 */
package com.brararo.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.listeners.EndlessRecyclerScrollListener;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.tasks.GetMissedNewscastTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

public final class MissedFragment extends BaseFragment {

	public static final int ADAPTER_ID = 2;

	public static MissedFragment newInstance() {
		return new MissedFragment();
	}

	/**
	 * A static field, so its value is shared by every instance of this fragment. It holds the
	 * cursor last passed to the task.
	 */
	private static String mStartDate;
	private NewsAdapter mAdapter;
	private BrararoRecyclerView mRecyclerView;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_newscast, container, false);
		mSwipeRefreshLayout = (BrararoSwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
		mRecyclerView = (BrararoRecyclerView) root.findViewById(R.id.recyclerView);
		mTxtEmpty = (TextView) root.findViewById(R.id.empty);
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		mTitle = getResources().getString(R.string.title_missed_newscast_fragment);

		mAdapter = new NewsAdapter(getActivity(), mRecyclerView, ADAPTER_ID);

		EndlessRecyclerScrollListener scrollListener = new EndlessRecyclerScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		};

		mRecyclerView.setEmptyText(mTxtEmpty, getResources().getString(R.string.error_empty_newscast));
		mRecyclerView.addOnScrollListener(scrollListener);
		mRecyclerView.setAdapter(mAdapter);

		mSwipeRefreshLayout.setOnRefreshListener(this);

		List<News> newscast = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.MISSED_NEWSCAST);
		if (newscast != null) {
			mAdapter.set(newscast);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onRefresh() {
		// Unlike the home list, the layout is not disabled here while the request runs.
		mSwipeRefreshLayout.setRefreshing(true);

		mStartDate = null;

		new GetMissedNewscastTask(getActivity(), mSwipeRefreshLayout, mAdapter, null).execute();
	}

	@Override
	public void onTabReselected() {
		if (mRecyclerView != null) {
			mRecyclerView.toTheTop();
		}
	}

	private void loadMore() {
		if (mAdapter != null) {
			// With an empty list, or a last item that has no date, no request is made and no
			// snackbar is shown.
			mStartDate = mAdapter.getLastItem() != null ? mAdapter.getLastItem().getDate() : null;
			if (mStartDate != null) {
				new GetMissedNewscastTask(getActivity(), mSwipeRefreshLayout, mAdapter, mStartDate).execute();
				mAdapter.showLoadingSnackbar();
			}
		}
	}
}
