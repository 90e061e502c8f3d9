/*
 * Shows a user's profile: a collapsing header with the newspaper name, and below it the user's
 * news feed with pull-to-refresh and paging. Each resume sets the static mUserId from the User
 * extra or the UserID extra and posts a refresh. That refresh resets the scroll listener and
 * starts GetUserDetailTask, while scrolling to the end starts GetUserFeedTask from the last item's
 * date. The mDetailOnly flag is set on pause and cleared after the posted refresh has started.
 * Back and finish reset mUserId to 0, and finish also detaches the adapter from the news
 * synchronizer.
 */
package com.brararo.app;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.User;
import com.brararo.app.listeners.EndlessRecyclerScrollListener;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.tasks.GetUserDetailTask;
import com.brararo.app.tasks.GetUserFeedTask;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

public final class ProfileActivity
        extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        AppBarLayout.OnOffsetChangedListener {
    private BrararoSwipeRefreshLayout  mSwipeRefreshLayout;
    private EndlessRecyclerScrollListener mScrollListener;
    private NewsAdapter                 mAdapter;
    private String                      mStartDate;
    private String                      mUsername;
    private AppBarLayout                mAppBarLayout;
    private CollapsingToolbarLayout     mCollapsingToolbarLayout;
    private View mHeader;

    private User mUser;

    /**
     * True only from onPause until the next posted refresh has handed it to the detail task. On
     * first creation it is false, so the first load passes false.
     */
    private boolean mDetailOnly = false;

    /**
     * Static, so it is shared by every ProfileActivity instance. A second profile opened on top
     * overwrites it in its onResume, and back or finish on either one resets it to 0.
     */
    public static long mUserId;

    @Override
    protected int getResourceId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The User extra may be absent when the profile is opened by id or username. The title is
        // then null until the profile loads.
        mUser       = getIntent().getParcelableExtra("User");
        mUsername   = getIntent().getStringExtra("Username");

        mTitle      = (mUser != null) ? mUser.getNewspaperName() : null;

        super.onCreate(savedInstanceState);

        mSwipeRefreshLayout         = (BrararoSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mAppBarLayout               = (AppBarLayout) findViewById(R.id.appbar);
        BrararoRecyclerView  recyclerView             = (BrararoRecyclerView) findViewById(R.id.recyclerView);
        mHeader                     = findViewById(R.id.profileHeader);
        mCollapsingToolbarLayout    = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);

        setToolbarTitle(mTitle);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mScrollListener = new EndlessRecyclerScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        };

        recyclerView.setEmptyText((TextView)findViewById(R.id.empty), getResources().getString(R.string.error_empty_newscast));
        recyclerView.addOnScrollListener(mScrollListener);

        mAdapter = new NewsAdapter(this, recyclerView);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Set title of toolbar.
     * @param title Title to be set on the collapsing toolbar.
     */
    public void setToolbarTitle(String title) {
        mCollapsingToolbarLayout.setTitle(title);
        // With a transparent expanded title color, the title only shows once the toolbar has
        // collapsed.
        mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void initializeToolbar() {
        super.setUpBackButton();
        super.sendScreenName();
    }

    /**
     * Refresh the recycler view.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);

        // The scroll listener is reset together with the cursor because the whole list is about to
        // be reloaded.
        mScrollListener.reset();
        mStartDate = null;

        // When the screen was opened with only a Username extra, mUserId is 0 on this call and the
        // username is the other identifier passed.
        new GetUserDetailTask(this, mHeader, mUserId, mAdapter, mUsername, mDetailOnly).execute();
    }

    /**
     * Let the activity knows that the refresh has finished.
     */
    public void completeRefresh() {
        mSwipeRefreshLayout.completeRefreshing();
    }

    /**
     * Load more items.
     */
    private void loadMore() {
        // mUserId is the profile's id, also when it was opened by username or id.
        if (mAdapter != null && mUserId != 0) {
            // No request is made when the list is empty or when its last item has no date.
            if (mAdapter.getLastItem() != null) {
                mStartDate = mAdapter.getLastItem().getDate();
            } else {
                mStartDate = null;
            }

            if (mStartDate != null) {
                mAdapter.showLoadingSnackbar();

                new GetUserFeedTask(this, mUserId, mAdapter, mStartDate).execute();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Marks the refresh on the next resume as detail-only. The runnable posted in onResume
        // clears the flag again after that refresh has started.
        mDetailOnly = true;
    }

    @Override
    public void onBackPressed() {
        mUserId = 0;

        super.onBackPressed();
    }

    /**
     * Return to previous activity.
     * Set member user id to 0.
     * Remove the adapter from synchronizer.
     */
    @Override
    public void finish() {
        mUserId = 0;

        BrararoNewsSycnhronizer.getInstance().remove(mAdapter);

        super.finish();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removed on each stop and added again in onResume, which pairs with the registration made
        // there.
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Set member user id.
     * If there is no user, set to the value from the intent.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The User extra takes precedence over UserID. With neither present, mUserId is 0 and
        // loadMore requests nothing.
        mUserId = (mUser != null) ? mUser.getUserId() : getIntent().getLongExtra("UserID", 0);

        mAppBarLayout.addOnOffsetChangedListener(this);
        // The refresh is posted, so it runs after onResume returns. The flag is cleared only after
        // onRefresh has passed the current value of mDetailOnly to the task.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();

                mDetailOnly = false;
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only at offset 0, when the app bar is fully expanded, so
        // pulling down while the header is partly collapsed does not start a refresh.
        mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
    }
}
