/*
 * Swipe-to-refresh container that sets the app's progress colours when built and stops the spinner
 * only while it is showing. Both constructors run init, so layouts inflated from XML and ones
 * built in code look the same. The touch and enable overrides just pass through to the superclass.
 */
package com.brararo.app.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brararo.app.R;

public final class BrararoSwipeRefreshLayout extends SwipeRefreshLayout {

    public BrararoSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public BrararoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // The spinner's background circle uses pr1 and its arc uses pr2.
        setProgressBackgroundColorSchemeResource(R.color.pr1);
        setColorSchemeResources(R.color.pr2);

    }

    public void completeRefreshing() {

        // Stop the refreshing indicator if it is showing
        if (isRefreshing()) {
            setRefreshing(false);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

}
