/*
 * Lists the user's conversations in a swipe-to-refresh list. onCreate shows any cached
 * CONVERSATIONS data at once and runs ReadAllMessagesTask. Each onResume posts onRefresh, which
 * shows the spinner, reloads the list through GetConversationListTask with the adapter, and runs
 * ReadAllMessagesTask again. completeRefresh is the public hook that stops the spinner.
 */
package com.brararo.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.adapters.ConversationAdapter;
import com.brararo.app.data.Conversation;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.tasks.GetConversationListTask;
import com.brararo.app.tasks.ReadAllMessagesTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

public final class ConversationsActivity extends BaseActivity implements
					SwipeRefreshLayout.OnRefreshListener {

	private ConversationAdapter mAdapter;
	private BrararoSwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected int getResourceId() {
		return R.layout.activity_conversations;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTitle = getTitle().toString();
		super.onCreate(savedInstanceState);

		mSwipeRefreshLayout =
				(BrararoSwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
		BrararoRecyclerView recyclerView =
				(BrararoRecyclerView)findViewById(R.id.recyclerView);
		recyclerView.setDividerHeight(1);
		recyclerView.setFirstItemHasSpace(false);
		// The empty text appears when the adapter has no conversations.
		recyclerView.setEmptyText((TextView)findViewById(R.id.empty),
				getResources().getString(R.string.txt_empty_conversation_list));

		mSwipeRefreshLayout.setOnRefreshListener(this);

		mAdapter = new ConversationAdapter(this);
		recyclerView.setAdapter(mAdapter);

		List<Conversation> data = BrararoCacheManager.getInstance()
						.get(BrararoCacheManager.Type.CONVERSATIONS);

		new ReadAllMessagesTask(this).execute();

		// Show cached conversations until the refresh completes
		if ( data != null )
			mAdapter.setData(data);

	}

	@Override
	protected void initializeToolbar() {
		setUpSupportive();
		View v = mToolbar.findViewById(R.id.action_new_message);
		if ( v != null )
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ConversationsActivity.this,
							MessageablesActivity.class));
					// The custom transition runs after the new-message screen is started.
					startTransition();
				}
			});
	}

	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.setRefreshing(true);
		// The task receives the adapter directly, so it can fill the list without going back
		// through the activity.
		new GetConversationListTask(this, mAdapter).execute();
		new ReadAllMessagesTask(this).execute();
	}

	public void completeRefresh() {
		mSwipeRefreshLayout.completeRefreshing();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh is posted to the layout's queue so the spinner is set after the view is laid
		// out, including on the first resume.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
	}

}
