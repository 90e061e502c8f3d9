/*
 * Shows the home newscast in a paging recycler view with an optional header card. On view
 * creation, any cached newscast is shown at once, then the posted onRefresh fetches the first
 * page, stores it in the cache and fills the adapter. After that it requests the header card using
 * the device registration id. Scrolling near the end calls loadMore, which requests items starting
 * from the last item's date and appends them. Both header actions record the choice through
 * SaveHomeHeaderAction and hide the header, and the button also opens a screen chosen by the
 * header type.
 */
package com.brararo.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brararo.app.BaseActivity;
import com.brararo.app.BrowserActivity;
import com.brararo.app.NewsDetailActivity;
import com.brararo.app.NotificationsActivity;
import com.brararo.app.ProfileActivity;
import com.brararo.app.R;
import com.brararo.app.SettingsActivity;
import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.adapters.BrararoBaseAdapter;
import com.brararo.app.data.HomeHeader;
import com.brararo.app.data.News;
import com.brararo.app.listeners.EndlessRecyclerScrollListener;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.modules.BrararoSoundManager;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetHomeHeaderTask;
import com.brararo.app.tasks.GetNewscastTask;
import com.brararo.app.tasks.SaveHomeHeaderAction;
import com.brararo.app.utils.GCMUtils;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

public final class HomeFragment extends BaseFragment implements BrararoBaseAdapter.HeaderActionListener {

	public static final int ADAPTER_ID = 1;

	private BrararoRecyclerView mRecyclerView;
	public NewsAdapter mAdapter;

	/**
	 * Holds the paging cursor. It is set to the current local time on view creation, cleared on
	 * refresh, and set to the last item's date before each load-more request.
	 */
	private String mDateTime;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_home, container, false);
		mSwipeRefreshLayout = (BrararoSwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
		mRecyclerView = (BrararoRecyclerView) root.findViewById(R.id.recyclerView);
		mTxtEmpty = (TextView) root.findViewById(R.id.empty);
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		mTitle = getResources().getString(R.string.title_home_fragment);

		mAdapter = new NewsAdapter(getActivity(), mRecyclerView, ADAPTER_ID);
		mAdapter.setHasStableIds(true);
		mAdapter.setHeaderActionListener(this);
		// The pattern gives a local date-time with a 'T' separator and no time zone.
		mDateTime = BrararoLocalizationManager.getInstance().getDateTimeStringWithFormat("yyyy-MM-dd'T'HH:mm:ss");

		EndlessRecyclerScrollListener scrollListener = new EndlessRecyclerScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		};

		mRecyclerView.setEmptyText(mTxtEmpty, getResources().getString(R.string.error_empty_newscast));
		mRecyclerView.addOnScrollListener(scrollListener);
		mRecyclerView.setAdapter(mAdapter);

		// A cached list is shown before the refresh finishes, so the screen is not empty while the
		// request runs.
		List<News> newscast = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.NEWSCAST);
		if (newscast != null) {
			mAdapter.set(newscast);
		}

		// The super call comes last because it posts onRefresh, which uses mAdapter, so the
		// adapter must already exist.
		super.onViewCreated(view, savedInstanceState);
	}

	private void loadMore() {
		// With fewer than 15 items, no further page is requested.
		if (mAdapter != null && mAdapter.getItems().size() >= 15) {
			final News n = mAdapter.getItem(mAdapter.getItems().size() - 1);

			if (n != null) {
				// The last item's date becomes the cursor, so the next page continues from it.
				mDateTime = n.getDate();

				new GetNewscastTask(getActivity(), new BaseAsyncTask.AsyncFinalizer<News>() {
					@Override
					public void runFinalization(String method, List<News> newscast) {
						mAdapter.dismissLoadingSnackbar();
						mAdapter.extend(newscast);
					}
				}, mDateTime).execute();

				// The loading snackbar is shown after the task starts, and the finalizer dismisses
				// it before appending the results.
				mAdapter.showLoadingSnackbar();
			}
		}
	}

	@Override
	public void onRefresh() {
		mDateTime = null;

		BrararoSoundManager.getInstance().playRefreshSound();

		// Disabling the layout blocks a second pull while this request runs. The finalizer turns
		// it back on only if the spinner is still showing.
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);

		new GetNewscastTask(getActivity(), new BaseAsyncTask.AsyncFinalizer<News>() {
			@Override
			public void runFinalization(String method, List<News> newscast) {
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
					mSwipeRefreshLayout.setEnabled(true);
				}

				// A null result leaves the list as it is, unless the cache is also null or empty,
				// in which case the adapter is cleared.
				if (newscast == null) {
					List<News> cache = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.NEWSCAST);
					if (cache == null || cache.isEmpty()) {
						mAdapter.clear();
					}
				} else {
					// Any non-null result, including an empty list, overwrites the cache.
					BrararoCacheManager.getInstance().put(newscast, BrararoCacheManager.Type.NEWSCAST);
					if (mAdapter != null) {
						if (newscast.isEmpty()) {
							mAdapter.clear();
						} else {
							mAdapter.set(newscast);
						}
					}
				}

				// The header request starts only after the newscast request has finished, so the
				// two run one after the other. Only the first element is used, and a null or empty
				// list removes the header.
				new GetHomeHeaderTask(getActivity(), new BaseAsyncTask.AsyncFinalizer<HomeHeader>() {
					@Override
					public void runFinalization(String method, List<HomeHeader> list) {
						if (mAdapter != null) {
							final HomeHeader header = list == null || list.isEmpty() ? null : list.get(0);
							mAdapter.setHeader(header);
						}
					}
				}, GCMUtils.getRegistrationId(getActivity())).execute();
			}
		}).execute();
	}

	@Override
	public void onTabReselected() {
		if (mRecyclerView != null) {
			mRecyclerView.toTheTop();
		}
	}

	private void hideHeader() {
		mAdapter.setHeader(null);
	}

	@Override
	public void onHeaderCloseClick(@NonNull HomeHeader header) {
		// Closing saves the header with false, while the button path saves it with true. Both then
		// hide the header.
		new SaveHomeHeaderAction(getActivity(), header.getHeaderId(), false).execute();
		hideHeader();
	}

	@Override
	public void onHeaderButtonClick(@NonNull HomeHeader header) {
		new SaveHomeHeaderAction(getActivity(), header.getHeaderId(), true).execute();
		hideHeader();

		switch (header.getHeaderType()) {
			case NOTIFICATIONS:
				startActivity(new Intent(getActivity(), NotificationsActivity.class));
				((BaseActivity) getActivity()).startTransition();
				break;

			case NEWSPAPER:
				Intent newspaperIntent = new Intent(getActivity(), ProfileActivity.class);
				newspaperIntent.putExtra("Username", header.getData());
				startActivity(newspaperIntent);
				((BaseActivity) getActivity()).startTransition();
				break;

			case ARTICLE:
				Intent newsIntent = new Intent(getActivity(), NewsDetailActivity.class);
				// For this type, the header data must be a decimal number, because it is parsed as
				// a long article id.
				newsIntent.putExtra("IcerikID", Long.parseLong(header.getData()));
				startActivity(newsIntent);
				((BaseActivity) getActivity()).startTransition();
				break;

			case BROWSER:
				Intent browserIntent = new Intent(getActivity(), BrowserActivity.class);
				browserIntent.putExtra(BrowserActivity.KEY_URL, header.getData());
				startActivity(browserIntent);
				// The browser opens with a slide-up animation instead of the shared
				// startTransition.
				getActivity().overridePendingTransition(R.anim.slide_in_up_translate, R.anim.activity_close_scale);
				break;

			case SETTINGS:
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				((BaseActivity) getActivity()).startTransition();
				break;
		}
	}
}
