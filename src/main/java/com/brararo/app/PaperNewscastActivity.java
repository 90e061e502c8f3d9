/*
 * Shows one user's paper newscast as a list that pages as it scrolls, with pull-to-refresh. A
 * refresh starts GetPaperNewscastTask with a null start date. Reaching the end of the list starts
 * the same task with the date of the adapter's last item, so each request continues from where the
 * loaded list stops. isRefreshing and completeRefresh expose the swipe indicator to outside
 * callers, and finish detaches the adapter from the news synchronizer.
 */
package com.brararo.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.listeners.EndlessRecyclerScrollListener;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.tasks.GetPaperNewscastTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

public final class PaperNewscastActivity
        extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    private BrararoSwipeRefreshLayout mSwipeRefreshLayout;

    private NewsAdapter mAdapter;

    /**
     * User whose newscast is listed, taken from the UserID extra; 0 when the extra is absent.
     */
    private long mUserId;

    /**
     * Paging cursor: null for the first page, otherwise the date of the last loaded item.
     */
    private String mStartDate;

    @Override
    protected int getResourceId() {
        return R.layout.view_generic_list_with_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mUserId     = getIntent().getLongExtra("UserID", 0);
        mTitle      = getResources().getString(R.string.title_paper_newscast_activity);

        super.onCreate(savedInstanceState);

        mSwipeRefreshLayout     = (BrararoSwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        BrararoRecyclerView recyclerView          = (BrararoRecyclerView)findViewById(R.id.recyclerView);
        EndlessRecyclerScrollListener scrollListener= new EndlessRecyclerScrollListener((LinearLayoutManager)recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        };

        mAdapter                = new NewsAdapter(this, recyclerView);

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting the first refresh makes it run from the layout's message queue after onCreate
        // returns, rather than inside onCreate, so the spinner turned on in onRefresh is applied
        // to a laid-out view.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Refresh the recycler view.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);

        // The task below receives null in place of the cursor. loadMore recomputes the cursor from
        // the adapter each time, whatever value this field holds.
        mStartDate = null;

        new GetPaperNewscastTask(this, mUserId, mAdapter, null).execute();
    }

    @Override
    protected void initializeToolbar() {
        super.setUpSupportive();
    }

    /**
     * Load more items.
     */
    private void loadMore() {

        // Paging only goes ahead when the adapter has a last item with a non-null date. On an
        // empty list no request is made and no loading snackbar appears.
        if (mAdapter != null) {

            if (mAdapter.getLastItem() != null) {
                mStartDate = mAdapter.getLastItem().getDate();
            } else {
                mStartDate = null;
            }

            if (mStartDate != null) {
                mAdapter.showLoadingSnackbar();

                new GetPaperNewscastTask(this, mUserId, mAdapter, mStartDate).execute();
            }

        }
    }

    public boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    public void completeRefresh() {
        // Goes through the custom layout's completeRefreshing rather than setRefreshing(false).
        mSwipeRefreshLayout.completeRefreshing();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Remove the adapter from synchronizer.
     */
    @Override
    public void finish() {
        // Removing the adapter before finishing means the synchronizer no longer refers to this
        // screen's adapter once the screen closes.
        BrararoNewsSycnhronizer.getInstance().remove(mAdapter);

        super.finish();
    }
}
