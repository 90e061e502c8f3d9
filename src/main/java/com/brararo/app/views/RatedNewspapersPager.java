/*
 * Watches each touch in dispatchTouchEvent before ViewPager handles it. The down point is stored
 * first. Once a move goes farther sideways than the touch slop, and more sideways than down, the
 * pager asks its parent not to intercept and disables the swipe layout. Up or cancel enables that
 * layout again. mDragging records that this pager did the disabling, so only such a gesture
 * re-enables it. setSwipeRefreshLayout re-enables an old layout if it is replaced mid-drag.
 */
package com.brararo.app.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Horizontal pager of the top newspapers. While the user drags it sideways, the given swipe layout
 * is disabled so a sideways drag does not start a refresh; it is enabled again on release.
 */
public final class RatedNewspapersPager extends ViewPager {

    /**
     * May be null; then only the parent's interception is blocked.
     */
    private BrararoSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Distance in pixels a touch must move before it counts as a drag.
     */
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;

    // True while this pager holds the swipe layout disabled
    private boolean mDragging = false;

    public RatedNewspapersPager(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RatedNewspapersPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeRefreshLayout(@Nullable BrararoSwipeRefreshLayout swipeRefreshLayout) {
        // Without this, a layout swapped out mid-drag would stay disabled, since the release
        // re-enables only the current one.
        if (mDragging && mSwipeRefreshLayout != null && mSwipeRefreshLayout != swipeRefreshLayout) {
            mSwipeRefreshLayout.setEnabled(true);
        }
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    // Distances are measured from the down point, not the last move. With a slop
                    // of 24px, a move reaching dx 30 and dy 10 starts the drag, while dx 30 and dy
                    // 40 does not.
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    // The check repeats on every move while mDragging is false, so a gesture that
                    // starts vertically can still become a sideways drag later.
                    if (dx > mTouchSlop && dx > dy) {
                        mDragging = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            // The request holds for the rest of the gesture, so ancestors such as
                            // the swipe layout cannot take it over.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setEnabled(false);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }
                break;
        }

        // Every event still reaches ViewPager, which does the paging; this method only observes.
        return super.dispatchTouchEvent(ev);
    }
}
