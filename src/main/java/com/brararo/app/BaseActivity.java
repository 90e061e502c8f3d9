/*
 * Gives every screen a common setup: onCreate inflates the subclass layout, fills in a title,
 * finds the coordinator layout and toolbar, lets the subclass configure the toolbar, then installs
 * it as the action bar. Subclasses adjust the protected fields before calling super.onCreate, and
 * use the helpers to wire the back button and title, which also reports a screen name to the
 * tracker. Static helpers resolve an Activity from any Context and apply enter and exit
 * animations.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brararo.app.modules.BrararoToast;
import com.brararo.app.modules.BrararoTrackerManager;

public abstract class BaseActivity extends AppCompatActivity {
    protected CoordinatorLayout mCoordinatorLayout;
    protected Toolbar mToolbar;
    /**
     * Subclasses may set another toolbar id before super.onCreate, since the lookup happens right
     * after the layout is set.
     */
    protected int mToolbarResId = R.id.toolbar;

    /**
     * A null or empty value makes onCreate fall back to the activity's own title, so subclasses
     * set it before calling super.onCreate.
     */
    protected String mTitle = null;

    /**
     * This pair is passed to overridePendingTransition in finish; subclasses replace them in
     * onCreate, as CategorySelectActivity does.
     */
    protected int mOpenAnimResId = R.anim.activity_open_scale;
    protected int mCloseAnimResId = R.anim.activity_close_translate;

    /**
     * This limit bounds the unwrapping loop in getActivity, so the walk stops after at most 100
     * steps even if the chain never ends in a non-wrapper.
     */
    private static final int CONTEXT_ITERATION_LIMIT = 100; // set arbitrary Limit

    protected abstract int getResourceId();

    /**
     * This runs inside onCreate after mToolbar is looked up but before setSupportActionBar;
     * mToolbar is null when the layout lacks the id.
     */
    protected abstract void initializeToolbar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId());

        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getTitle().toString();
        }

        // Both lookups yield null when the layout lacks the ids, so later code checks them before
        // use.
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        mToolbar = (Toolbar) findViewById(mToolbarResId);
        initializeToolbar();
        setSupportActionBar(mToolbar);
    }

    /**
     * Wires the back button first, then the title, which also reports the screen name.
     */
    protected final void setUpSupportive() {
        setUpBackButton();
        setUpTitle();
    }

    /**
     * Does nothing unless the toolbar, a non-empty title and an action_title view all exist; the
     * screen name is reported only when the title is actually shown.
     */
    protected final void setUpTitle() {
        if (mToolbar != null && mTitle != null && !mTitle.isEmpty()) {
            final TextView txtTitle = (TextView) mToolbar.findViewById(R.id.action_title);
            if (txtTitle != null) {
                txtTitle.setText(mTitle);
                sendScreenName();
            } else {
                Log.w(getClass().getSimpleName(), "txtTitle is null");
            }
        }
    }

    protected final void setUpBackButton() {
        if (mToolbar != null) {
            final FrameLayout btnBack = (FrameLayout) mToolbar.findViewById(R.id.action_back);
            if (btnBack != null) {
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    protected void sendScreenName() {
        sendScreenNameToTracker(mTitle);
    }

    protected void sendScreenName(String t) {
        if (t != null && !t.isEmpty()) {
            sendScreenNameToTracker(t);
        }
    }

    /**
     * Prefixes the android string resource and a slash, so a title "Settings" is sent as
     * "<android>/Settings", the same form AboutActivity sends.
     */
    private void sendScreenNameToTracker(String t) {
        if (t != null && !t.isEmpty()) {
            final String screen =
                    getResources().getString(R.string.android) + "/" +
                    t;
            BrararoTrackerManager.getInstance().send(screen);
        }
    }

    public final Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Null or empty messages are dropped without showing anything.
     */
    protected final void showToast(final String message) {
        if (message != null && !message.isEmpty()) {
            BrararoToast.display(this, message);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this activity's own exit animation replaces the default
        // one.
        overridePendingTransition(mOpenAnimResId, mCloseAnimResId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Applies the default entry animation pair to this activity's pending transition, so it
     * belongs right after a startActivity call.
     */
    public void startTransition() {
        overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
    }

    public static void startTransition(final @NonNull Context context) {
        startTransition(context, R.anim.slide_in_left_translate, R.anim.activity_close_scale);
    }

    /**
     * When no Activity can be resolved from the context, no animation is applied.
     */
    public static void startTransition(
            final @NonNull Context context,
            final int openAnim,
            final int closeAnim) {
        final Activity activity = getActivity(context);
        if (activity != null) {
            startTransition(activity, openAnim, closeAnim);
        }
    }

    public static void startTransition(
            final @NonNull Activity activity,
            final int openAnim,
            final int closeAnim) {
        activity.overridePendingTransition(openAnim, closeAnim);
    }

    /**
     * Returns the context itself if it is an Activity; otherwise unwraps base contexts one at a
     * time until an Activity appears, stopping at the first non-wrapper or after
     * CONTEXT_ITERATION_LIMIT steps. A null context, or an Application context whose base is not
     * an Activity, yields null.
     */
    @Nullable
    public static Activity getActivity(final Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // walk down the chain of base contexts until an Activity is found
            Context baseContext = context;
            int counter = 0;
            while (baseContext instanceof ContextWrapper &&
                    counter < CONTEXT_ITERATION_LIMIT) {
                counter++;
                baseContext = ((ContextWrapper) baseContext).getBaseContext();
                if (baseContext instanceof Activity) {
                    return (Activity) baseContext;
                }
            }
        }

        return null;
    }
}
