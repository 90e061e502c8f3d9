/*
 * Fades a view in. Set the interpolator and duration through the chained setters before calling
 * animate, which reads them at that moment.
 */
package com.brararo.app.utils.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Shows a view and fades it in from transparent.
 */
public final class FadeInAnimation {

    private final View mView;
    private TimeInterpolator mInterpolator;
    /**
     * The fade length in milliseconds when setDuration is not called.
     */
    private long mDuration = 500;

    public FadeInAnimation(View view) {
        this.mView = view;
    }

    public FadeInAnimation setInterpolator(TimeInterpolator interpolator) {
        this.mInterpolator = interpolator;
        return this;
    }

    public FadeInAnimation setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public void animate() {
        // Alpha goes to zero before the view becomes visible, so it does not show at its old
        // opacity before the fade begins.
        mView.setAlpha(0f);
        mView.setVisibility(View.VISIBLE);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "alpha", 0f, 1f);
        animator.setDuration(mDuration);
        // With no interpolator set, the animator keeps its default timing.
        if (mInterpolator != null) {
            animator.setInterpolator(mInterpolator);
        }
        animator.start();
    }
}
