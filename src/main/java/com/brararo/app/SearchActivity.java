/*
 * Shows news search results for a query typed into the toolbar field or passed in the launching
 * intent, and loads further results as the list scrolls. onCreate wires the field, the suggestion
 * adapter and an endless-scroll listener. search starts a fresh query and loadMore continues it.
 * Both run a GetSearchNewsResultTask that fills the one news adapter, with mSearchText and
 * mStartDate holding the current query and the paging cursor.
 */
package com.brararo.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.adapters.SearchNewspaperResultAdapter;
import com.brararo.app.listeners.EndlessRecyclerScrollListener;
import com.brararo.app.listeners.UserSearchTextWatcher;
import com.brararo.app.modules.BrararoKeyboardManager;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.tasks.GetSearchNewsResultTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.pnikosis.materialishprogress.ProgressWheel;

public final class SearchActivity extends BaseActivity
{
	public static final String SEARCH_TEXT = "search_text";

	private BrararoRecyclerView mRecyclerView;
	private NewsAdapter mNewscastAdapter;
	private SearchNewspaperResultAdapter mNewspapersAdapter;

	private TextView mTxtEmpty;
	private AutoCompleteTextView mTxtSearch;
	private ProgressWheel mLoader;

	private EndlessRecyclerScrollListener mScrollListener;

	/**
	 * The query that paging requests reuse. It is set by search, not by typing, so loadMore keeps
	 * fetching the last submitted query even after the field has been edited.
	 */
	private String mSearchText = null;
	/**
	 * Paging cursor: null asks for results from the start, otherwise it holds the date of the last
	 * loaded item.
	 */
	private String mStartDate;

	@Override
	protected final int getResourceId()
	{
		return R.layout.activity_search;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		mTitle = getTitle().toString();
		super.onCreate(savedInstanceState);

		mLoader = (ProgressWheel) findViewById(R.id.loader);

		mSearchText = getIntent().getStringExtra(SEARCH_TEXT);

		mLoader.setVisibility(View.GONE);
		mRecyclerView = (BrararoRecyclerView) findViewById(R.id.recyclerView);

		mTxtEmpty = (TextView) findViewById(R.id.empty);

		mRecyclerView.setEmptyText(mTxtEmpty, getResources().getString(R.string.txt_empty_search_list));
		mNewscastAdapter = new NewsAdapter(this, mRecyclerView);
		mRecyclerView.setAdapter(mNewscastAdapter);
		// Suggestions start with no data; the text watcher fills this adapter as the user types,
		// and search empties it again.
		mNewspapersAdapter = new SearchNewspaperResultAdapter(this, null);

		final UserSearchTextWatcher textWatcher = new UserSearchTextWatcher(this, mNewspapersAdapter);
		// mTxtSearch is assigned only in initializeToolbar, so these calls rely on that having run
		// by the time super.onCreate returns.
		mTxtSearch.setHintTextColor(Color.LTGRAY);
		mTxtSearch.addTextChangedListener(textWatcher);
		mTxtSearch.setAdapter(mNewspapersAdapter);

		mTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
					SearchActivity.this.search(mTxtSearch.getText().toString(), true);

				// Returns true for every editor action, so the field consumes non-search actions
				// too; only the search action starts a query, with the full-screen loader.
				return true;
			}
		});

		// Created here but added to the list only by search, so scrolling cannot trigger loadMore
		// before a first query has run.
		mScrollListener = new EndlessRecyclerScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager())
		{
			@Override
			public void onLoadMore()
			{
				SearchActivity.this.loadMore();
			}
		};

		// A non-empty query from the intent is put in the field and searched at once; a null or
		// empty one leaves the screen waiting for input.
		if(mSearchText != null && mSearchText.length() > 0)
		{
			mTxtSearch.setText(mSearchText);
			search(mSearchText, true);
		}
	}

	private void loadMore()
	{
		if(mNewscastAdapter != null)
		{
			// The last loaded item's date becomes the cursor, so the next request continues from
			// that item. If there are no items, or the last item has a null date, nothing is
			// requested.
			mStartDate = mNewscastAdapter.getLastItem() != null ? mNewscastAdapter.getLastItem().getDate() : null;

			if(mStartDate != null)
			{
				// Paging shows a snackbar instead of the loader, and its task gets no loader to
				// hide.
				mNewscastAdapter.showLoadingSnackbar();
				new GetSearchNewsResultTask(SearchActivity.this, mNewscastAdapter, mSearchText, mStartDate).execute();
			}
		}
	}

	@Override
	protected void initializeToolbar()
	{
		mToolbar.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mTxtSearch = (AutoCompleteTextView) mToolbar.findViewById(R.id.txtSearch);
	}

	private void search(String searchText, boolean progress)
	{
		// Clearing the cursor and resetting the listener make the new query start again from the
		// first page.
		mStartDate = null;
		mScrollListener.reset();
		mRecyclerView.addOnScrollListener(mScrollListener);
		mTxtEmpty.setVisibility(View.GONE);

		// The list is cleared only when the loader is newly shown; if the loader is already
		// visible, the previous results stay until the task replaces them.
		if(progress && mLoader != null && !mLoader.isShown())
		{
			mLoader.setVisibility(View.VISIBLE);
			mNewscastAdapter.clear();
		}

		mTxtSearch.clearFocus();
		mSearchText = searchText;
		// Empties the suggestion list once a query is submitted.
		mNewspapersAdapter.setData(null);
		mNewspapersAdapter.notifyDataSetChanged();

		BrararoKeyboardManager.getInstance().hide(mTxtSearch.getWindowToken());

		new GetSearchNewsResultTask(SearchActivity.this, mNewscastAdapter, searchText, mStartDate, mLoader).execute();
	}

	@Override
	protected void onPause()
	{
		// Hides the keyboard using the decor view's window token, which does not depend on which
		// view has focus.
		BrararoKeyboardManager.getInstance().hide(getWindow().getDecorView().getWindowToken());
		super.onPause();
	}

	@Override
	public void finish()
	{
		// Unregisters the news adapter from the shared synchronizer before the activity finishes,
		// so the singleton no longer holds it.
		BrararoNewsSycnhronizer.getInstance().remove(mNewscastAdapter);
		super.finish();
	}
}
