/*
 * Lists news for one hashtag, taken from the HASHTAG_TEXT extra, with pull-to-refresh and endless
 * scrolling. onRefresh loads the first page with no start date and replaces the adapter contents.
 * loadMore uses the date of the last item shown as the start date and appends the next page.
 * onResume triggers a refresh while the list is short, and finish removes the adapter from the
 * shared news synchronizer.
 */
package com.brararo.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.listeners.EndlessRecyclerScrollListener;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetHashTagSearchResultsTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

public final class HashtagActivity
	extends BaseActivity
	implements SwipeRefreshLayout.OnRefreshListener
{
	// Constants:
	public static final String TAG = "HashtagActivity";
	public static final String HASHTAG_TEXT = "hashtag_text";
	
	// Attributes:
	private BrararoSwipeRefreshLayout mSwipeRefreshLayout;
	private NewsAdapter mAdapter;
	private String mHashtag;
	private String mStartDate;
	
	@Override
	protected int getResourceId()
	{
		return R.layout.view_generic_list_with_toolbar;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		mHashtag = getIntent().getStringExtra(HASHTAG_TEXT);
		// The hashtag is read before super.onCreate so the title is ready when the base class's
		// onCreate runs.
		mTitle = "#" + mHashtag;
		super.onCreate(savedInstanceState);
		
		mSwipeRefreshLayout = (BrararoSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		
		BrararoRecyclerView recyclerView = (BrararoRecyclerView) findViewById(R.id.recyclerView);
		mAdapter = new NewsAdapter(this, recyclerView);
				
		EndlessRecyclerScrollListener scrollListener = new EndlessRecyclerScrollListener((LinearLayoutManager) recyclerView.getLayoutManager())
		{
			@Override
			public void onLoadMore()
			{
				loadMore();
			}
		};
		
		recyclerView.setEmptyText((TextView) findViewById(R.id.empty), getResources().getString(R.string.error_empty_newscast));
		recyclerView.addOnScrollListener(scrollListener);
		recyclerView.setAdapter(mAdapter);
		
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}
	
	@Override
	protected void initializeToolbar()
	{
		super.setUpSupportive();
	}
	
	/**
	 * Loading more news:
	 */
	private void loadMore()
	{
		if (mAdapter != null)
		{
			// An empty adapter has no last item, and a null date sends no request, so paging only
			// continues once a first page is loaded.
			mStartDate = (mAdapter.getLastItem() != null) ? mAdapter.getLastItem().getDate() : null;
			if (mStartDate != null)
			{
				mAdapter.showLoadingSnackbar();
				
				new GetHashTagSearchResultsTask(this, mHashtag, mStartDate, new BaseAsyncTask.AsyncFinalizer<News>()
				{
					@Override
					public void runFinalization(String method, List<News> newscast)
					{
						// The snackbar is dismissed whatever comes back; a null or empty page
						// leaves the list as it was.
						mAdapter.dismissLoadingSnackbar();
						
						if (newscast != null && !newscast.isEmpty())
						{
							mAdapter.extend(newscast);
						}
					}
				}).execute();
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		/**
		 * Load the list only if it holds few items AND if 'mHashtag' is filled.
		 */
		if ((mAdapter != null && mAdapter.getItemCount() <= 15) && (mHashtag != null && mHashtag.length() > 0))
		{
			// Refresh through the swipe layout's message queue.
			mSwipeRefreshLayout.post(new Runnable()
			{
				@Override
				public void run()
				{
					onRefresh();
				}
			});
		}
	}
	
	@Override
	public void onRefresh()
	{
		mSwipeRefreshLayout.setRefreshing(true);
		// Swiping is disabled while the request runs, so no second refresh can start until the
		// finalizer re-enables it.
		mSwipeRefreshLayout.setEnabled(false);
		
		// Clearing the start date resets paging, and the request passes null so the newest results
		// come first.
		mStartDate = null;
		new GetHashTagSearchResultsTask(this, mHashtag, null, new BaseAsyncTask.AsyncFinalizer<News>()
		{
			@Override
			public void runFinalization(String method, List<News> newscast)
			{
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setEnabled(true);
				if (newscast != null)
				{
					mAdapter.set(newscast);
				}
			}
		}).execute();
	}
	
	@Override
	public void finish()
	{
		// Runs before super.finish so the adapter is removed from the synchronizer singleton as
		// the screen closes.
		BrararoNewsSycnhronizer.getInstance().remove(mAdapter);
		super.finish();
	}
}
