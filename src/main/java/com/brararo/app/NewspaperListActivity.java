/*
 * Base for screens that list newspapers from one server method; subclasses supply the method name,
 * its request properties and the empty-list text. A pull to refresh, or onResume while the list
 * holds 50 items or fewer, reloads from the start with mLastNewspaperId at 0. Scrolling appends
 * the next batch, keyed by the last item's user id, but only once the list holds at least 50
 * items. Both paths build GetNewspapersTask with getProperties(), so that method sees the value of
 * mLastNewspaperId set just before.
 */
package com.brararo.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.brararo.app.adapters.NewspaperAdapter;
import com.brararo.app.data.User;
import com.brararo.app.listeners.EndlessRecyclerScrollListener;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetNewspapersTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

/**
 *
 * Responsible to display list of newspapers following a particular method.
 * In order to change it's behaviour is is necessary to override abstract method,
 * since it doesn't contain any specificity.
 *
 */
public abstract class NewspaperListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /** Views */
    private BrararoSwipeRefreshLayout mSwipeRefreshLayout;

    /** Adapter */
    private NewspaperAdapter mAdapter;

    /** Last Newspaper id */
    protected long mLastNewspaperId;

    /** Endless scroll listener */
    private EndlessRecyclerScrollListener mScrollListener;

    @Override
    protected final int getResourceId() {
        // Final, so every subclass uses this layout; onCreate expects swipeRefreshLayout, empty
        // and recyclerView in it.
        return R.layout.view_generic_list_with_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSwipeRefreshLayout = (BrararoSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        final TextView txtEmpty = (TextView) findViewById(R.id.empty);
        final BrararoRecyclerView recyclerView = (BrararoRecyclerView) findViewById(R.id.recyclerView);

        /* Setup list */
        recyclerView.setDividerHeight(1);
        recyclerView.setFirstItemHasSpace(false);
        recyclerView.setEmptyText(txtEmpty, getEmptyMessage());

        // The cast requires the recycler view to use a LinearLayoutManager.
        mScrollListener = new EndlessRecyclerScrollListener((LinearLayoutManager)
                recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        };


        mAdapter = new NewspaperAdapter(this, recyclerView);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(mScrollListener);
    }

    protected final void loadMore() {
        // Below 50 items nothing more is fetched. mLastNewspaperId is set before getProperties()
        // is evaluated for the task, so the request can carry the last row's user id; for example,
        // 50 rows whose last user id is 812 give 812.
        if (mAdapter != null && mAdapter.getItemCount() >= 50) {
            mAdapter.showLoadingSnackbar();
            mLastNewspaperId = mAdapter.getItem(mAdapter.getItemCount() - 1).getUserId();

            new GetNewspapersTask(this, getMethod(), getProperties(), new BaseAsyncTask.AsyncFinalizer<User>() {
                @Override
                public void runFinalization(String method, List<User> newspapers) {
                    // The snackbar is dismissed on every outcome; a null result leaves the rows as
                    // they were, and any other result is appended.
                    mAdapter.dismissLoadingSnackbar();
                    if (newspapers != null) {
                        mAdapter.extend(newspapers);
                    }
                }
            }).execute();
        }
    }

    @Override
    protected void onResume() {
        // Reloads on return only while the list is small: 50 rows or fewer are refreshed, while 51
        // or more keep the scrolled content. Posting to the layout runs onRefresh after this
        // callback returns.
        if (mAdapter != null && mAdapter.getItemCount() <= 50) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });
        }

        super.onResume();
    }

    @Override
    protected final void initializeToolbar() {
        setUpSupportive();
    }

    @Override
    public void onRefresh() {
        // Reset to 0 before getProperties() runs, so the request starts from the beginning.
        mLastNewspaperId = 0;
        mSwipeRefreshLayout.setRefreshing(true);

        new GetNewspapersTask(this, getMethod(), getProperties(), new BaseAsyncTask.AsyncFinalizer<User>() {
            @Override
            public void runFinalization(String method, List<User> newspapers) {
                // The spinner stops and the endless-scroll state resets on every result. Null
                // keeps the old rows and an empty list clears them; otherwise the rows are
                // replaced and mLastNewspaperId takes the last row's user id.
                mSwipeRefreshLayout.completeRefreshing();
                mScrollListener.reset();
                if (newspapers != null) {
                    if (!newspapers.isEmpty()) {
                        mLastNewspaperId = newspapers.get(newspapers.size() - 1).getUserId();
                        mAdapter.set(newspapers);
                    } else {
                        mAdapter.clear();
                    }
                }
            }
        }).execute();
    }


    protected final void setAdapterForBlockedNewspapers() {
        // Uses mAdapter, so it must be called after onCreate has created the adapter.
        mAdapter.setType(NewspaperAdapter.Type.BLOCKED_NEWSPAPER);
    }

    /**
     * @return server endpoint to be called
     */
    protected abstract String getMethod();

    /**
     *
     * @return properties for the neewspaper list
     */
    protected abstract List<PropertyInfo> getProperties();

    /**
     *
     * @return descriptive phrase displayed when list is empty
     */
    protected abstract String getEmptyMessage();
}
