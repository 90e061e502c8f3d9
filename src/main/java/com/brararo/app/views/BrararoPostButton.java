package com.brararo.app.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.listeners.BrararoDynamicViewOnTouchListener;

/**
 * Circular button that, once clicked, grows from scale 1 toward a density-based factor and calls
 * the finalizer when its scaled size exceeds twice the screen in both directions.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class BrararoPostButton extends FrameLayout implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private static final String TAG = "BrararoPostButton";

    // Position Keys
    public static final String POSITION_X = "PrX";
    public static final String POSITION_Y = "PrY";

    // Initial X and Y Position
    private float mStartX;
    private float mStartY;

    // Touch Listener
    private BrararoDynamicViewOnTouchListener mTouchListener;

    // Icon Image View
    private ImageView mImgPost;

    // Scaled Size Limits (Twice the Screen Size)
    private int wLimit , hLimit;

    // Property Animator to Scale the Button
    private ValueAnimator mAnimator = null;

    // Animation Frozen Indicator
    private boolean mAnimFrozen = false;

    // Click Lock Indicator
    private boolean mLock = false;

    // Drawables
    private Drawable mOuterBgDrawable;
    private Drawable mInnerBgDrawable;
    private Drawable mIconDrawable;

    // Receives the touch listener's x and y as captured at click time; called at most once per run
    // because mAnimFrozen guards the call.
    public interface BrararoPostButtonFinalizer {
        void onFinalize(float x, float y);
    }

    // Animation On Release
    private static final float DEFAULT_SCALE_VALUE = 60f;
    private static final long DEFAULT_SCALE_DURATION = 400L;
    // When true, the outer background and icon get no defaults, so without those attributes the
    // outer background stays null and no animator is created.
    private boolean mImitation = false;

    // Finalizer Called Once the Scaled Button Exceeds the Limits
    private BrararoPostButtonFinalizer mFinalizer;

    public BrararoPostButton(Context context) {
        super(context);
        init(null);
    }

    public BrararoPostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BrararoPostButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {

        if (attrs != null) {

            // Get Attributes
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BrararoPostButton);

            // Get Attributes' Values
            mOuterBgDrawable = a.getDrawable(R.styleable.BrararoPostButton_buttonBackground);
            mInnerBgDrawable = a.getDrawable(R.styleable.BrararoPostButton_buttonInnerBackground);
            mIconDrawable = a.getDrawable(R.styleable.BrararoPostButton_buttonSrc);

            // Get Imitation Bool Flag
            mImitation = a.getBoolean(R.styleable.BrararoPostButton_imitation, false);

            // Recycle
            a.recycle();

        }

        // Put Default Values (For Post Button)
        if (!mImitation) {
            // Defaults apply only to the non-imitation button.
            if (mOuterBgDrawable == null) {
                mOuterBgDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_circular_create_news_button);
            }
            if (mIconDrawable == null) {
                mIconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_create_news);
            }
        }
        // The inner background always ends up with a drawable, imitation or not.
        if (mInnerBgDrawable == null) {
            mInnerBgDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_circular_active);
        }

        // Modify The Background
        setBackground(mOuterBgDrawable);

        // Set Padding
        int pad = getResources().getDimensionPixelSize(R.dimen.padding_small);
        setPadding(pad, pad, pad, pad);

        // Initial Layout
        FrameLayout frmLayoutPost = new FrameLayout(getContext());
        frmLayoutPost.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        frmLayoutPost.setBackground(mInnerBgDrawable);

        // Initial Padding
        pad = getResources().getDimensionPixelOffset(R.dimen.padding_large);
        frmLayoutPost.setPadding(pad, pad, pad, pad);

        // Initial Image
        mImgPost = new ImageView(getContext());
        pad = getResources().getDimensionPixelSize(R.dimen.icon_size_small);
        mImgPost.setLayoutParams(new LayoutParams(pad, pad, Gravity.CENTER));
        mImgPost.setMinimumWidth(pad);
        mImgPost.setMinimumHeight(pad);
        mImgPost.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgPost.setImageDrawable(mIconDrawable);

        // Add Image to Layout
        frmLayoutPost.addView(mImgPost);
        frmLayoutPost.invalidate();

        // Add Layout to the Button's Layout
        addView(frmLayoutPost);

        // Create the Property Animator
        if (mOuterBgDrawable != null) {

            // Make sure animator is not created again and again :)
            if (mAnimator == null) {

                // Get Needed Scale
                float scale = getScale();

                // Get Needed Duration
                long duration = getDuration();

                // Get Screen Size
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

                // Limits Are Twice the Screen Size
                wLimit = metrics.widthPixels * 2;
                hLimit = metrics.heightPixels * 2;

                // Limits are in pixels, e.g. a 1080x1920 screen gives 2160x3840; both must be
                // passed before finalizing.
                Log.d(TAG, "Scale Limits [Width, Height] : [" + wLimit + ", " + hLimit + "]");

                // Create A Property Animator
                mAnimator = ValueAnimator.ofFloat(1f, scale);
                // The view is both update and lifecycle listener, so cancel and end both route
                // into resetAnimation.
                mAnimator.addUpdateListener(this);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.setDuration(duration);
                mAnimator.addListener(this);

            }

        }

    }

    public void setupTouchListener(View rootLayout, BrararoPostButtonFinalizer finalizer) {

        // Assign Finalizer
        mFinalizer = finalizer;

        // Set Listeners
        mTouchListener = new BrararoDynamicViewOnTouchListener(getContext(), rootLayout, this, new OnClickListener() {
            // mLock blocks repeated clicks from restarting a running animation; it is cleared only
            // in the delayed cancel after the finalizer fires.
            @Override
            public void onClick(View v) {

                // Check for Finalizer and Animator
                if (mFinalizer != null && mAnimator != null && !mLock) {

                    // Lock
                    mLock = true;

                    // Get floating Button Position and set x and y
                    mStartX            = mTouchListener.getX();
                    // Captured before the touch listener is detached so the finalizer gets the
                    // position of this click.
                    mStartY            = mTouchListener.getY();

                    // Disable Post Button Listener
                    setOnTouchListener(null);

                    // Start the Animator With a Short Delay
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Run the Animation
                            mAnimator.start();
                        }
                    }, 100L);

                }

            }
        });

        // Set Touch Listener
        setOnTouchListener(mTouchListener);

    }

    // Called on both cancel and end; mOuterBgDrawable is non-null whenever the animator exists,
    // since the animator is only built then.
    public void resetAnimation() {

        // Reset The Tocuh Event
        setOnTouchListener(mTouchListener);

        // Reset Alpha
        mOuterBgDrawable.setAlpha(255);
        mImgPost.setImageAlpha(255);

        // Reset Scale
        setScaleX(1);
        setScaleY(1);

        // Unfreeze the Animation
        mAnimFrozen = false;

    }

    // e.g. density 3 gives a target scale of 180.
    private float getScale() {
        return DEFAULT_SCALE_VALUE * getContext().getResources().getDisplayMetrics().density;
    }

    // e.g. density 3 gives 1200 ms, so denser screens scale for longer.
    private long getDuration() {
        return (long) (DEFAULT_SCALE_DURATION * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Outer background and icon are hidden while scaling, so only the inner background is seen
        // growing.
        mOuterBgDrawable.setAlpha(0);
        mImgPost.setImageAlpha(0);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {

        float amount = (float) animation.getAnimatedValue();

        setScaleX(amount);
        setScaleY(amount);

        // getWidth is the unscaled layout size, so multiplying gives the visual size, e.g. 150 px
        // at scale 30 is 4500 px.
        int w = (int) (getWidth() * amount);
        int h = (int) (getHeight() * amount);

        // Frames keep arriving during the 250 ms before cancel; the frozen flag keeps the
        // finalizer from running again.
        if (w > wLimit && h > hLimit && !mAnimFrozen) {

            // Freeze animation
            mAnimFrozen = true;

            // Call Finalizer
            if (mFinalizer != null) {
                mFinalizer.onFinalize(mStartX, mStartY);
            }

            // Just Invoke Cancelling The Animation
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cancel fires onAnimationCancel and then onAnimationEnd, so resetAnimation
                    // runs before mLock is cleared.
                    animation.cancel();
                    mLock = false;
                }
            }, 250L);

        }

    }

    @Override public void onAnimationEnd(Animator animation) { resetAnimation(); }
    @Override public void onAnimationCancel(Animator animation) { resetAnimation(); }
    @Override public void onAnimationRepeat(Animator animation) {}

}
