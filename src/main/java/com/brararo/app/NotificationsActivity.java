/*
 * Shows notifications in a pull-to-refresh list. The list is filled at once from the notification
 * cache, then fetched by GetNotificationsTask on every resume and every pull. mLock lets
 * ReadAllNotificationsTask run on the first pull only: it starts true, onCreate sets it to false,
 * and the first onRefresh sets it back to true.
 */
package com.brararo.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.brararo.app.adapters.NotificationAdapter;
import com.brararo.app.data.Notification;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.tasks.GetNotificationsTask;
import com.brararo.app.tasks.ReadAllNotificationsTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

public final class NotificationsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /** View */
    private BrararoSwipeRefreshLayout mSwipeRefreshLayout;

    /** Adapter */
    private NotificationAdapter mAdapter;

    /** Lock */
    private boolean mLock = true;

    @Override
    protected int getResourceId() {
        return R.layout.view_generic_list_with_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Setting intent title */
        mTitle = getTitle().toString();

        /* Initializing */
        super.onCreate(savedInstanceState);

        /* Getting view references */
        mSwipeRefreshLayout = (BrararoSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        BrararoRecyclerView recyclerView = (BrararoRecyclerView) findViewById(R.id.recyclerView);

        /* Setup list */
        recyclerView.setDividerHeight(1);
        recyclerView.setFirstItemHasSpace(false);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new NotificationAdapter(this);

        /* Setting the adapter */
        recyclerView.setAdapter(mAdapter);

        /* Getting the notifications in the cache */
        List<Notification> notifications = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.NOTIFICATIONS);

        // Cached notifications, when present, fill the list before any request; both branches
        // leave mLock false.
        if (notifications != null) {
            mAdapter.setData(notifications);
            mLock = false;
        } else {
            mLock = false;
        }
    }

    @Override
    protected void initializeToolbar() {
        setUpSupportive();
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        new GetNotificationsTask(this, mAdapter).execute();
        // Example: the first pull fetches and marks all as read; later pulls only fetch, since
        // nothing here sets mLock to false again.
        if (!mLock) {
            mLock = true;
            new ReadAllNotificationsTask(this).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches on every resume, including the first one after onCreate, so any cached rows are
        // followed by fresh data.
        new GetNotificationsTask(this, mAdapter).execute();
    }

    /**
     * Stops the spinner started in onRefresh; nothing in this class calls it.
     */
    public void completeRefresh() {
        mSwipeRefreshLayout.completeRefreshing();
    }
}
