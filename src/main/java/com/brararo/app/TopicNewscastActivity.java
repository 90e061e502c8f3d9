/*
 * Shows the news of one topic, passed in the intent under the Topic key, in two tabs: newest first
 * and best rated. Both tab fragments get the same topic id and share a pager that the tab layout
 * drives. The toolbar's more button opens a two-item menu to follow or unfollow the topic, or to
 * write a news item for it. Following or unfollowing flips the topic's local flag and then starts
 * the matching task.
 */
package com.brararo.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brararo.app.adapters.FilterableNewscastPagerAdapter;
import com.brararo.app.data.NewscastTaskType;
import com.brararo.app.data.Topic;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.fragments.BaseFragment;
import com.brararo.app.fragments.NewscastByDateFragment;
import com.brararo.app.fragments.NewscastByRatingFragment;
import com.brararo.app.tasks.FollowTopicTask;
import com.brararo.app.tasks.UnfollowTopicTask;
import com.brararo.app.views.BrararoViewPager;

import java.util.ArrayList;
import java.util.List;

public final class TopicNewscastActivity extends BaseActivity
{
	public static final String TAG = "TopicNewscastActivity";
	/**
	 * Topic from the intent. Its followed flag sets the first menu label and decides which task
	 * runs, and it is updated locally as soon as either task starts.
	 */
	private Topic mTopic;
	private BrararoListDialog mListDialog;

	private BrararoViewPager mPager;
	private FilterableNewscastPagerAdapter mPagerAdapter;

	@Override
	protected int getResourceId()
	{
		return R.layout.activity_topic_newscast;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		mTopic = getIntent().getParcelableExtra("Topic");
		// Read before super.onCreate, so mTitle already holds the topic name when the base
		// onCreate runs.
		mTitle = mTopic.getName();

		super.onCreate(savedInstanceState);

		mPager = (BrararoViewPager) findViewById(R.id.pager);
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

		// Falls back to id 0 when no topic was passed.
		final long id = mTopic != null ? mTopic.getId() : 0;

		final FilterableNewscastPagerAdapter.FragmentWrapper w1 = FilterableNewscastPagerAdapter.FragmentWrapper
				.newInstance(NewscastByDateFragment.newInstance(NewscastTaskType.TOPIC_BY_DATE, id),
						getString(R.string.title_tab_newscast_by_date));

		final FilterableNewscastPagerAdapter.FragmentWrapper w2 = FilterableNewscastPagerAdapter.FragmentWrapper
				.newInstance(NewscastByRatingFragment.newInstance(NewscastTaskType.TOPIC_BY_RATE, id),
						getString(R.string.title_tab_newscast_by_rate));

		mPagerAdapter = new FilterableNewscastPagerAdapter(getSupportFragmentManager(), w1, w2);

		final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		mPager.setAdapter(mPagerAdapter);
		// With one page kept offscreen, the other of the two tabs stays alive, so switching tabs
		// does not recreate it.
		mPager.setOffscreenPageLimit(1);

		if(tabLayout != null)
		{
			tabLayout.setupWithViewPager(mPager);
			tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
			{
				@Override
				public void onTabSelected(TabLayout.Tab tab)
				{
					mPager.setCurrentItem(tab.getPosition(), true);
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab)
				{

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab)
				{
					// Looks up the fragment for the tapped tab through the pager adapter; only
					// BaseFragment instances get the reselect call.
					final Fragment f = mPagerAdapter.getItem(tab.getPosition());

					if(f != null && f instanceof BaseFragment)
					{
						// The app bar is expanded without animation before the fragment handles
						// the reselect, so the toolbar and tabs are fully shown again.
						if(appBarLayout != null)
							appBarLayout.setExpanded(true, false);

						((BaseFragment) f).onTabReselected();
					}
				}
			});

		}
	}

	@Override
	protected void initializeToolbar()
	{
		super.setUpSupportive();

		if(mToolbar != null)
		{
			final TextView txtTitle = (TextView) mToolbar.findViewById(R.id.action_title);
			if(txtTitle != null)
				txtTitle.setTextSize(14);

			final FrameLayout frameMoreButton = (FrameLayout) mToolbar.findViewById(R.id.action_more);
			if(frameMoreButton != null)
			{
				frameMoreButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						final List<String> items = new ArrayList<>();
						// The first label is chosen on each tap from the current followed flag, so
						// it reflects the last follow or unfollow.
						final int followLabel = mTopic.isFollowed() ? R.string.txt_unfollow : R.string.txt_follow;
						items.add(getString(followLabel));
						items.add(getString(R.string.txt_add_news_to_topic));

						mListDialog = new BrararoListDialog(TopicNewscastActivity.this, items, new BrararoListDialog.BrararoListItemClickListener()
						{
							@Override
							public void onItemClick(int position, View view)
							{
								// Positions follow the order in which items were added: 0 is
								// follow or unfollow, 1 opens news creation.
								switch(position)
								{
									case 0:
										if(mTopic.isFollowed())
											unfollowTopic();
										else
											followTopic();
										break;

									case 1:
									{
										final Intent intent = new Intent(TopicNewscastActivity.this, CreateNewsActivity.class);
										// News creation opens as a post tied to this topic,
										// without its own entry animation, and slides up over this
										// screen.
										intent.putExtra(CreateNewsActivity.FLAG_ANIMATION, false);
										intent.putExtra(CreateNewsActivity.NEWS_TYPE, CreateNewsActivity.PageType.POST);
										intent.putExtra("Topic", mTopic);
										startActivity(intent);

										overridePendingTransition(R.anim.slide_in_up_translate, R.anim.activity_close_scale);
									}
									break;
								}
							}
						});

						mListDialog.setCancelable(true);
						mListDialog.setCanceledOnTouchOutside(true);
						mListDialog.show();
					}
				});
			}
		}
	}

	private void followTopic()
	{
		if(mTopic != null)
		{
			// The flag is set before the task runs, so the menu offers Unfollow on the next tap
			// even if the request has not finished yet.
			mTopic.setFollowed(true);
			new FollowTopicTask(this, mTopic.getId()).execute();
		}
	}

	private void unfollowTopic()
	{
		if(mTopic != null)
		{
			mTopic.setFollowed(false);
			new UnfollowTopicTask(this, mTopic.getId()).execute();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void finish()
	{
		super.finish();
	}
}
