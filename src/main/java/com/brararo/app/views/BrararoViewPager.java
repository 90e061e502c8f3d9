package com.brararo.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's pager for tabbed screens; it adds nothing to the support ViewPager.
 */
public final class BrararoViewPager extends ViewPager {

    public BrararoViewPager(Context context) {
        super(context);
    }

    public BrararoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
