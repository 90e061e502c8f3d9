/*
 * Shows a drawable through an image matrix that starts fitted and centred in the padded view, then
 * lets a pinch change its scale and a drag move it. fit() rebuilds mMatrix whenever the drawable
 * or the view size changes and records the fitted scale in mMinScale. zoom() and the scroll
 * handler edit the same mMatrix and pass through constrain() before handing it to setImageMatrix.
 * Each touch event goes to both the scale detector and the gesture detector, and the view consumes
 * every event itself.
 */
package com.brararo.app.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen photo view. The image is fitted whole into the view; it can be zoomed with two
 * fingers (up to four times the fitted size) and panned while zoomed. A long press still reaches
 * the view's long-click listener.
 */
public final class ScaleImageView extends ImageView {

    /**
     * Bound relative to the fitted scale, not an absolute scale: with mMinScale 0.5 the largest
     * scale reached is 2.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * The one transform that fit, zoom and the scroll handler all edit in place before passing it
     * to setImageMatrix.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused on every scale event so none is allocated per
     * event.
     */
    private final float[] mValues = new float[9];
    /**
     * Scale at which the whole drawable fits the padded view; it stays 1 until fit() gets past its
     * guard.
     */
    private float mMinScale = 1f;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The image matrix only takes effect under the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the image point between the fingers in
                // place, before constrain() shifts it.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector delivers the later scroll and long-press callbacks of a gesture
                // only when onDown returns true.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so negating them
                // moves the image with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                constrain();
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // onTouchEvent consumes every event itself, so the long-click listener is reached
                // only through this call.
                performLongClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Does nothing while the view has no size yet; onSizeChanged fits the drawable once it has
        // one.
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the move and up events of each gesture coming to this view.
        return true;
    }

    /**
     * Scales the image to fit the view whole and centres it.
     */
    private void fit() {
        final Drawable drawable = getDrawable();
        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Leaves the matrix as it is when there is no drawable, the view is not measured, or the
        // drawable has no intrinsic size (a ColorDrawable reports -1).
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }

        final float drawableWidth = drawable.getIntrinsicWidth();
        final float drawableHeight = drawable.getIntrinsicHeight();
        // A 1000x500 drawable in a 400x400 view gets min(0.4, 0.8) = 0.4, so it is drawn 400x200
        // and shifted down by (400 - 200) / 2 = 100.
        mMinScale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);

        // Resetting drops any earlier zoom and pan.
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);
        mMatrix.postTranslate((viewWidth - drawableWidth * mMinScale) / 2f,
                (viewHeight - drawableHeight * mMinScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }

        mMatrix.getValues(mValues);
        // MSCALE_X serves as the current scale because only uniform scales and translations are
        // ever applied.
        final float scale = mValues[Matrix.MSCALE_X];
        // With mMinScale 0.4, scale 1.5 and factor 1.2, the 1.8 asked for is clamped to 0.4 * 4 =
        // 1.6.
        final float target = Math.max(mMinScale, Math.min(scale * factor, mMinScale * MAX_ZOOM));
        // postScale multiplies the current scale, so the ratio is applied: 1.6 / 1.5 gives about
        // 1.067.
        final float applied = target / scale;

        mMatrix.postScale(applied, applied, focusX, focusY);
        constrain();
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the image over the view: an axis smaller than the view is centred, a larger one may
     * not leave a gap at either edge.
     */
    private void constrain() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        final RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's intrinsic bounds through the matrix to get where it is drawn now.
        mMatrix.mapRect(rect);

        final float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float dx = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }

        float dy = 0;
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }

        // Translation only; the scale set by fit or zoom is kept.
        mMatrix.postTranslate(dx, dy);
    }
}
