/*
 * On every spring update, sets a view's X and Y scale from the spring's current value. The view
 * grows for the default POSITIVE mode and shrinks for NEGATIVE, and the other SpringListener
 * callbacks do nothing.
 */
package com.brararo.app.listeners;

import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;

public final class BrararoButtonSpringListener implements SpringListener
{
    public static final int N =  -1;
    public static final int P =  1;

    /**
     * Multiplier of the spring value in the scale formula, either P (1) or N (-1); the
     * one-argument constructor leaves it at P.
     */
    private int mSign = P;

    private final View view;

    public enum Mode
    {
        POSITIVE,
        NEGATIVE
    }

    public BrararoButtonSpringListener(View view)
    {
        this.view = view;
    }

    public BrararoButtonSpringListener(View view, final Mode mode)
    {
        this.view = view;
        // Any mode other than POSITIVE gives N.
        this.mSign = (mode.ordinal() != Mode.POSITIVE.ordinal())? N : P;
    }

    @Override
    public void onSpringUpdate(Spring spring)
    {
        // scale = 1 + sign * 0.5 * value. At a value of 0.4 this gives 1.2 for POSITIVE and
        // 0.8 for NEGATIVE.
        float scale = 1f + (mSign * (0.5f * (float) spring.getCurrentValue()));

        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public void onSpringAtRest(Spring spring)
    {

    }

    @Override
    public void onSpringActivate(Spring spring)
    {

    }

    @Override
    public void onSpringEndStateChange(Spring spring)
    {

    }
}
