/*
 * Builds state-dependent view backgrounds through one shared instance: bind() records the target
 * view and starts an empty StateListDrawable, each addState() adds a rounded color or a given
 * drawable under one of five view states, and complete() sets the collected list as the view's
 * background. The state list is a static field and the view an instance field of the single
 * instance, so one bind–addState–complete chain has to finish before the next bind() starts
 * another. DrawableCreator makes standalone plain, rounded or outlined drawables, and
 * getDarkenedColor lowers each RGB channel by a fixed percentage.
 */
package com.brararo.app.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public final class BrararoColorizer {

    /**
     * Each channel loses this share in getDarkenedValue; the integer division rounds the loss
     * down, so a channel of 7 loses 1, not 1.4.
     */
    private static final int DARKEN_PERCENTAGE = 20;
    /**
     * An empty state set matches every view state. StateListDrawable uses the first entry that
     * matches, so a DEFAULT added before other states hides them; add it last.
     */
    private static final int[] DEFAULT = new int[]{};
    private static final int[] PRESSED = new int[]{android.R.attr.state_pressed};
    private static final int[] FOCUSED = new int[]{android.R.attr.state_focused};
    private static final int[] SELECTED = new int[]{android.R.attr.state_selected};
    /**
     * The negated attribute means "not enabled", so this entry matches only a disabled view.
     */
    private static final int[] DISABLED = new int[]{-android.R.attr.state_enabled};

    /**
     * Eagerly created and returned by every chained call, so all callers share the same view and
     * state list.
     */
    private static final BrararoColorizer mInstance = new BrararoColorizer();
    /**
     * Static and reassigned by bind(), so starting a new chain discards the states of an
     * unfinished one.
     */
    private static StateListDrawable mStates;
    private View mView;

    private BrararoColorizer(){

    }

    public static BrararoColorizer getInstance(){
        return mInstance;
    }

    /**
     * Must come first in a chain: it drops states left from an earlier chain and sets the view
     * that complete() will use.
     */
    public BrararoColorizer bind(View view){
        mStates = new StateListDrawable();
        mView = view;
        return mInstance;
    }

    public BrararoColorizer addState(State state,
                                       int colorCode){

        // Lets addState() work without bind(), but complete() then applies the states to whatever
        // view an earlier bind() set, or to none.
        if (mStates == null){
            mStates = new StateListDrawable();
        }

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(colorCode);
        // The radius is in pixels, so 4 is not scaled for screen density.
        gd.setCornerRadius(4);

        // Entries keep the order of the calls, and that order decides which state wins when
        // several match.
        switch (state){
            case DEFAULT:
                mStates.addState(DEFAULT, gd);
                break;

            case PRESSED:
                mStates.addState(PRESSED, gd);
                break;

            case FOCUSED:
                mStates.addState(FOCUSED, gd);
                break;

            case SELECTED:
                mStates.addState(SELECTED, gd);
                break;

            case DISABLED:
                mStates.addState(DISABLED, gd);
                break;

            default:
                break;
        }

        return mInstance;

    }

    /**
     * Same mapping as the color overload, but the caller's drawable is added as is, with no corner
     * radius applied.
     */
    public BrararoColorizer addState(State state,
                                       Drawable drawable){

        if (mStates == null){
            mStates = new StateListDrawable();
        }

        switch (state){
            case DEFAULT:
                mStates.addState(DEFAULT, drawable);
                break;

            case PRESSED:
                mStates.addState(PRESSED, drawable);
                break;

            case FOCUSED:
                mStates.addState(FOCUSED, drawable);
                break;

            case SELECTED:
                mStates.addState(SELECTED, drawable);
                break;

            case DISABLED:
                mStates.addState(DISABLED, drawable);
                break;

            default:
                break;
        }

        return mInstance;

    }

    /**
     * Does nothing when no view was bound. The list stays in mStates until the next bind()
     * replaces it.
     */
    public void complete(){

        if (mView != null){
            mView.setBackground(mStates);
        }

    }

    public static final class DrawableCreator{

        public static Drawable create(int bgColor){
            return new ColorDrawable(bgColor);
        }

        /**
         * Radius is in pixels and applies to all four corners.
         */
        public static Drawable create(int bgColor,
                                      int radius){

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(bgColor);
            gd.setCornerRadius(radius);

            return gd;

        }

        /**
         * Stroke width is in pixels and is drawn on top of the fill, following the same rounded
         * outline.
         */
        public static Drawable create(int bgColor,
                                      int radius,
                                      int strokeSize,
                                      int strokeColor){

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(bgColor);
            gd.setCornerRadius(radius);
            gd.setStroke(strokeSize, strokeColor);

            return gd;

        }

    }

    /**
     * Alpha is dropped: Color.rgb returns an opaque color. Example: red 255, green 128, blue 64
     * becomes 204, 103, 52, since 128*20/100 is 25 and 64*20/100 is 12.
     */
    public static int getDarkenedColor(int color){
        return Color.rgb(
                getDarkenedValue(Color.red(color)),
                getDarkenedValue(Color.green(color)),
                getDarkenedValue(Color.blue(color))
        );
    }

    private static int getDarkenedValue(int value){
        return value - value*DARKEN_PERCENTAGE/100;
    }

    public enum State {
        DEFAULT,
        PRESSED,
        FOCUSED,
        SELECTED,
        DISABLED
    }
}
