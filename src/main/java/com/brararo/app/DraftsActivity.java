/*
 * Shows the user's saved drafts in a pull-to-refresh list and lets each one be edited or deleted.
 * GetDraftsTask loads the list on creation, on each swipe refresh and after each delete, and its
 * finalizer stops the spinner and hands the drafts to the adapter. Tapping a draft opens a
 * two-item dialog. Choosing edit returns the draft to the calling activity as a result and closes
 * this screen; choosing delete runs DeleteDraftTask and then reloads the list.
 */
package com.brararo.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.adapters.DraftAdapter;
import com.brararo.app.data.Draft;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.DeleteDraftTask;
import com.brararo.app.tasks.GetDraftsTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public final class DraftsActivity
	extends BaseActivity
	implements
	SwipeRefreshLayout.OnRefreshListener,
	DraftAdapter.DraftHolderClickListener
{
	// Constants :
	public static final int REQUEST_CODE = 8751;
	
	// Attributes :
	private DraftAdapter mAdapter;
	private BrararoSwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Kept in a field so the item listener created with the dialog can dismiss that same dialog.
	 */
	private BrararoListDialog mDialog;

	@Override
	protected int getResourceId()
	{
		return R.layout.activity_drafts;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// These are set before super.onCreate so they already hold their values when the base
		// class's onCreate runs.
		mOpenAnimResId  = R.anim.activity_open_scale;
		mCloseAnimResId = R.anim.slide_out_bottom_translate;
		mTitle          = getTitle().toString();
		super.onCreate(savedInstanceState);
	
		// Swipe refresh :
		mSwipeRefreshLayout = (BrararoSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.co1);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.white);
		
		BrararoRecyclerView recyclerView = (BrararoRecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setDividerHeight(1);
		recyclerView.setFirstItemHasSpace(false);

		mAdapter = new DraftAdapter(this);
		recyclerView.setAdapter(mAdapter);		
		
		// The first load runs without turning on the refresh spinner; only onRefresh shows it.
		getDrafts();
	}

	@Override
	public void onDraftClick(View v, final Draft d)
	{
		if (d != null)
		{
			final ArrayList<String> items = new ArrayList<String>();

			final String edit   = getString(R.string.txt_edit);
			final String delete = getString(R.string.txt_delete);
			
			items.add(edit);
			items.add(delete);
			
			mDialog = new BrararoListDialog(this, items, new BrararoListDialog.BrararoListItemClickListener()
			{
				@Override
				public void onItemClick(int position, View view)
				{
					mDialog.dismiss();
					// The clicked position is mapped back to its label, which is then matched
					// against the two localized strings, ignoring case; for example, position 1
					// gives the delete label and so calls delete.
					String item = items.get(position);
					if (item != null)
					{
						if (item.equalsIgnoreCase(edit))
						{
							edit(d);
						}
						else
						if (item.equalsIgnoreCase(delete))
						{
							delete(d);
						}
					}
				}
			});
			mDialog.show();
		}
	}
	
	private void edit(Draft d)
	{
		// Drafts without a positive id are ignored, so no result is returned and the screen stays
		// open.
		if (d != null && d.getId() > 0L)
		{
			Intent i = new Intent();
			// The draft goes back under the "Draft" extra with RESULT_OK, so the activity that
			// started this one can read it in its onActivityResult.
			i.putExtra("Draft", d);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	private void delete(Draft d)
	{
		if (d != null && d.getId() > 0L)
		{
			new DeleteDraftTask(this, d, new BaseAsyncTask.AsyncFinalizer<String>()
			{
				@Override
				public void runFinalization(String method, List<String> response)
				{
					// The list is reloaded whatever the response holds, so it shows the server
					// state after the delete attempt.
					getDrafts();
				}
			}).execute();
		}
	}
	
	@Override
	protected void initializeToolbar()
	{
		// Close button holder :
    	View btnClose = mToolbar.findViewById(R.id.action_close);
		if (btnClose != null)
		{
			btnClose.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		
		TextView txtTitle = (TextView) mToolbar.findViewById(R.id.action_title);
		if (txtTitle != null)
		{
			txtTitle.setText(mTitle);
		}
	}
	
	@Override
	public void onRefresh()
	{
		mSwipeRefreshLayout.setRefreshing(true);
		getDrafts();
	}
	
	private void getDrafts()
	{
		new GetDraftsTask(this, new BaseAsyncTask.AsyncFinalizer<Draft>()
		{
			@Override
			public void runFinalization(String method, List<Draft> response)
			{
				// Dismiss the swipe-to-refresh :
		        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
		        {
		        	mSwipeRefreshLayout.setRefreshing(false);
		        }
		        
				// A null response keeps the list already shown; only a non-null list is passed to
				// setData.
				if (mAdapter != null && response != null)
				{
					mAdapter.setData(response);
				}
			}
		}).execute();
	}
}
