/*
 * Runs a one-shot alpha fade on a view, then removes it from layout. The setters store duration
 * and interpolator and return the same object so calls chain. animate() reads them when it builds
 * the ObjectAnimator, so they must be set before it is called.
 */
package com.brararo.app.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Fades a view out, then takes it out of the layout.
 */
public final class FadeOutAnimation {

    private final View mView;
    private TimeInterpolator mInterpolator;
    /**
     * Default of 500 ms, used when setDuration is never called.
     */
    private long mDuration = 500;

    public FadeOutAnimation(View view) {
        this.mView = view;
    }

    public FadeOutAnimation setInterpolator(TimeInterpolator interpolator) {
        this.mInterpolator = interpolator;
        return this;
    }

    public FadeOutAnimation setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public void animate() {
        // Starting from getAlpha() rather than 1 lets a partly faded view continue without jumping
        // back to opaque.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "alpha", mView.getAlpha(), 0f);
        animator.setDuration(mDuration);
        // With null, ObjectAnimator keeps its own default interpolator.
        if (mInterpolator != null) {
            animator.setInterpolator(mInterpolator);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE rather than INVISIBLE lets siblings take the freed space. Alpha stays at 0,
                // so showing the view again also needs its alpha restored.
                mView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
