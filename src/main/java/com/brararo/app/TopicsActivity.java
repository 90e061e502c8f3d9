/*
 * Shows popular and new topics, with a search field that suggests topics as the user types. When
 * CreateNewsActivity starts this screen for a result, it switches to a pick mode with its own
 * animations and a close-style toolbar, and the mode is handed to both adapters. Each resume
 * reloads the data: one task decides whether search suggestions may open a topic, and another
 * loads the popular topics and then chains a request for new topics.
 */
package com.brararo.app;

import android.content.ComponentName;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brararo.app.adapters.SearchTopicResultAdapter;
import com.brararo.app.adapters.TopicAdapter;
import com.brararo.app.data.Topic;
import com.brararo.app.listeners.TopicSearchTextWatcher;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.CheckTopicPermissionTask;
import com.brararo.app.tasks.GetNewTopicsTask;
import com.brararo.app.tasks.GetTopTopicsTask;
import com.brararo.app.views.BrararoRecyclerView;

import java.util.List;

public final class TopicsActivity extends BaseActivity
{
	public static final String TAG = "TopicNewscastActivity";
	public static final int REQUEST_CODE_PICK = 7669;

	private SearchTopicResultAdapter mSearchAdapter;
	private AutoCompleteTextView mTxtSearch;

	private TopicSearchTextWatcher mTextWatcher;

	private TopicAdapter mAdapter;

	/**
	 * DEFAULT unless a create-news screen started this one for a result; other classes read it
	 * through getPageType.
	 */
	private PageType mPageType = PageType.DEFAULT;

	@Override
	protected int getResourceId()
	{
		return R.layout.activity_topics;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		mTitle = getTitle().toString();

		// getCallingActivity is non-null only when this activity was started with
		// startActivityForResult, so a normal launch keeps DEFAULT.
		final ComponentName componentName = getCallingActivity();

		if(componentName != null)
		{
			final String clz = componentName.getClassName();

			if(clz != null && clz.equalsIgnoreCase(CreateNewsActivity.class.getName()))
			{
				// The mode and animation ids are set before super.onCreate; initializeToolbar
				// reads mPageType, so the mode must already be decided.
				mPageType = PageType.FOR_RESULT;
				mOpenAnimResId = R.anim.activity_open_scale;
				mCloseAnimResId = R.anim.slide_out_bottom_translate;
			}
		}

		super.onCreate(savedInstanceState);

		mAdapter = new TopicAdapter(this, mPageType);

		final BrararoRecyclerView recyclerView = (BrararoRecyclerView) findViewById(R.id.recyclerView);

		if(recyclerView != null)
		{
			recyclerView.setDividerHeight(1);
			recyclerView.setAdapter(mAdapter);

			// The search field and its adapter and watcher are set up only when the recycler view
			// exists; otherwise they stay null and the permission result in onResume is ignored.
			mTxtSearch = (AutoCompleteTextView) findViewById(R.id.txtSearch);
			mSearchAdapter = new SearchTopicResultAdapter(this, mPageType);
			mTextWatcher = new TopicSearchTextWatcher(this, mSearchAdapter);

			if(mTxtSearch != null)
			{
				mTxtSearch.setHintTextColor(Color.DKGRAY);
				mTxtSearch.addTextChangedListener(mTextWatcher);
				mTxtSearch.setAdapter(mSearchAdapter);
			}
		}
	}

	@Override
	protected void initializeToolbar()
	{
		super.setUpSupportive();

		if(mToolbar != null && mPageType == PageType.FOR_RESULT)
		{
			mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.co1));

			final FrameLayout backButton = (FrameLayout) mToolbar.findViewById(R.id.action_back);
			if(backButton != null)
			{
				final ImageView imgBackButton = (ImageView) backButton.findViewById(R.id.action_item_back);
				if(imgBackButton != null)
					imgBackButton.setImageResource(R.drawable.ic_close);

				// removeRule needs API 17, so on older devices the title keeps its original layout
				// rules instead of being centred.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					final TextView txtTitle = (TextView) mToolbar.findViewById(R.id.action_title);
					if(txtTitle != null)
					{
						final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();

						if(layoutParams != null)
						{
							layoutParams.removeRule(RelativeLayout.END_OF);
							layoutParams.removeRule(RelativeLayout.RIGHT_OF);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
							txtTitle.setLayoutParams(layoutParams);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		new CheckTopicPermissionTask(this, new BaseAsyncTask.AsyncFinalizer<String>()
		{
			@Override
			public void runFinalization(String method, List<String> list)
			{
				// Only the first string of the result counts; a null or empty list, or any text
				// other than true in any letter case, gives false.
				final String s = list != null && !list.isEmpty() ? list.get(0) : null;

				if(mTxtSearch != null && mSearchAdapter != null && mTextWatcher != null)
				{
					final boolean canOpenTopic = s != null && Boolean.parseBoolean(s);
					mSearchAdapter.setCanOpenTopic(canOpenTopic);
					mTextWatcher.setCanOpenTopic(canOpenTopic);
				}
			}
		}).execute();

		new GetTopTopicsTask(this, new BaseAsyncTask.AsyncFinalizer<Topic>()
		{
			@Override
			public void runFinalization(String method, List<Topic> topTopics)
			{
				if(mAdapter != null)
				{
					// The adapter is cleared before the result is checked, so a failed top-topics
					// request leaves the list empty and skips the new-topics request.
					mAdapter.clear();

					if(topTopics != null)
					{
						mAdapter.setPopularTopics(topTopics);
						// New topics are requested only after the popular topics have loaded, so
						// the two sections fill in a fixed order.
						new GetNewTopicsTask(TopicsActivity.this, new BaseAsyncTask.AsyncFinalizer<Topic>()
						{
							@Override
							public void runFinalization(String method, List<Topic> newTopics)
							{
								mAdapter.setNewTopics(newTopics);
							}
						}).execute();
					}
				}
			}
		}).execute();
	}

	public PageType getPageType()
	{
		return mPageType;
	}

	public enum PageType
	{
		DEFAULT, FOR_RESULT
	}
}
