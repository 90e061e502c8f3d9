/*
 * Draws a centred row of dots, one per page of the attached ViewPager's adapter. The current
 * page's dot is opaque white and the others half-transparent white. setViewPager registers this
 * view as the page-change listener and reads the starting page. onPageSelected then moves the
 * filled dot and redraws. onMeasure fixes the height to one dot plus padding, while the width
 * comes from the layout.
 */
package com.brararo.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a page of a ViewPager, the current page's filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius of 4dp in pixels; centres sit four radii apart, which leaves a gap of two radii
        // between dots.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(0x80FFFFFF);
        mCurrentPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Unregistering from the old pager keeps it from moving the dots after a switch.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        final float step = mRadius * 4;
        // The first centre places the row in the middle. With width 200px, radius 8px (step 32)
        // and 3 pages, x starts at (200 - 64) / 2 = 68, then 100 and 132.
        float x = (getWidth() - step * (count - 1)) / 2f;
        final float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mCurrentPaint : mPagePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Diameter plus vertical padding, plus 1 to make up for the truncation by the int cast;
        // radius 8px and no padding give 17px.
        final int height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        // resolveSize keeps within an exact or at-most parent height, and the result is passed on
        // as EXACTLY.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a page selection moves the filled dot; scroll progress is ignored, so the dot jumps
        // rather than slides.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
