/*
 * Serves as the base for list fragments that refresh by swiping down. A subclass must assign
 * mSwipeRefreshLayout before it calls super.onViewCreated. That call registers the fragment as the
 * refresh listener and posts one onRefresh, so the first load runs after the view is attached.
 */
package com.brararo.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.views.BrararoSwipeRefreshLayout;

public abstract class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	protected BrararoSwipeRefreshLayout mSwipeRefreshLayout;
	protected String mTitle;
	protected TextView mTxtEmpty;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * The null check lets this be called before onCreateView has assigned the layout.
	 */
	public void setSwipeToRefreshEnabled(boolean enabled) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(enabled);
		}
	}

	public abstract void onTabReselected();

	@Override
	public abstract void onRefresh();
}
