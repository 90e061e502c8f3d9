/*
 * Makes a view spring when pressed. ACTION_DOWN drives a spring toward 0.4, and ACTION_UP or
 * ACTION_CANCEL drives it back to 0. The attached BrararoButtonSpringListener turns each spring
 * value into the view's scale. The constructor also installs the click listener on the view, so
 * one touch gives both the press effect and the click.
 */
package com.brararo.app.listeners;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public final class BrararoButtonOnTouchListener implements View.OnTouchListener
{
    private static final double TENSION = 500;
    private static final double FRICTION = 8;

    private final Spring mSpring;

    public BrararoButtonOnTouchListener(View view, View.OnClickListener clickListener)
    {
        view.setOnClickListener(clickListener);

        SpringSystem springSystem = SpringSystem.create();
        mSpring = springSystem.createSpring();
        SpringConfig springConfig = new SpringConfig(TENSION, FRICTION);
        mSpring.setSpringConfig(springConfig);

        mSpring.addListener(new BrararoButtonSpringListener(view));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        final int action = event.getAction();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                mSpring.setEndValue(0.4f);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                mSpring.setEndValue(0);
                break;
            }
        }

        // Returning false leaves the event to the view's own touch handling; returning true would
        // skip that handling, and the click listener would never fire.
        return false;
    }
}
