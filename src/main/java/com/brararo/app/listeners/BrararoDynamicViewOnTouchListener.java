/*
 * Makes a view draggable, with the same spring press effect as the button listener. ACTION_DOWN
 * records where the finger grips the view, and ACTION_MOVE keeps that grip point under the finger.
 * On release, a tap performs a click, while a drag animates the view to a side edge. The fields
 * dx, dy, tx, ty and isClicked carry state from the down event to the later events, so each
 * gesture relies on starting with ACTION_DOWN.
 */
package com.brararo.app.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.brararo.app.R;

public final class BrararoDynamicViewOnTouchListener implements View.OnTouchListener
{
    private static final double TENSION = 500;
    private static final double FRICTION = 8;

    private static final int DURATION = 250;

    private View root;
    private View target;

    /**
     * True while the current gesture still counts as a tap; cleared once the view has moved more
     * than 20 px on either axis from where it was at ACTION_DOWN.
     */
    private static boolean isClicked = true;

    private Spring spring;

    private int padding;

    private float dx = 0f;
    private float dy = 0f;

    private float tx = 0f;
    private float ty = 0f;

    /**
     * Half the display width in pixels. Example: a width of 1080 gives 540, and a released view
     * whose left edge is at x 540 or less snaps left.
     */
    private int xCenter;

    public BrararoDynamicViewOnTouchListener(Context context, View root, View target, View.OnClickListener clickListener)
    {
        this.root = root;
        this.target = target;

        this.target.setOnClickListener(clickListener);

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        xCenter = size.x / 2;

        final SpringSystem springSystem = SpringSystem.create();
        spring = springSystem.createSpring();
        spring.addListener(new BrararoButtonSpringListener(target));
        final SpringConfig springConfig = new SpringConfig(TENSION, FRICTION);
        spring.setSpringConfig(springConfig);

        padding = context.getResources().getDimensionPixelOffset(R.dimen.padding_normal);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        float x;
        float y;

        final int action = event.getAction();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                isClicked = true;

                spring.setEndValue(0.4f);

                tx = target.getX();
                ty = target.getY();

                x = event.getRawX();
                y = event.getRawY();

                // Example: a finger at raw (300, 500) over a view at (250, 460) gives dx = 50 and
                // dy = 40, and this grip offset holds for the whole drag.
                dx = x - target.getX();
                dy = y - target.getY();

                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                drawCanvasAndDisappear();

                // Continuing the example, a finger at (400, 520) places the view at (350, 480), so
                // the same point of the view stays under the finger.
                target.setX(event.getRawX() - dx);
                target.setY(event.getRawY() - dy);

                // Once either axis is more than 20 px from the ACTION_DOWN position, the gesture
                // is a drag; moving back inside the range afterwards does not make it a tap again.
                if (target.getX() > tx + 20 || target.getX() < tx - 20 || target.getY() > ty + 20 || target.getY() < ty - 20)
                {
                    isClicked = false;
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                spring.setEndValue(0);

                // The click listener set in the constructor runs only for released taps, through
                // performClick. A cancelled drag still snaps back like a released one.
                if (isClicked)
                {
                    if (action == MotionEvent.ACTION_UP)
                        target.performClick();
                }
                else
                {
                    animate();
                }

                break;
            }
        }

        return true;
    }

    private void drawCanvasAndDisappear()
    {
        if (root != null)
        {
            final Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            final Canvas tempCanvas = new Canvas(bitmap);
            final Paint paint = new Paint();

            paint.setColor(Color.BLUE);
            tempCanvas.drawCircle(50, 50, 24, paint);
            root.draw(tempCanvas);
            root.invalidate();
        }
    }

    private void animate()
    {
        boundControls();

        // This compares the view's left edge, not its middle: with xCenter at 540, a view at x 530
        // snaps left even if most of it lies to the right.
        if (target.getX() <= xCenter)
        {
            moveToLeft();
        }
        else
        {
            moveToRight();
        }
    }

    private void moveToLeft()
    {
        // Posting defers the animation until the current touch event has been handled; the view
        // then slides to x = padding over DURATION ms.
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                target.animate().setInterpolator(new DecelerateInterpolator()).setDuration(DURATION).x(padding);
            }
        });
    }

    private void moveToRight()
    {
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                target.animate().setInterpolator(new DecelerateInterpolator()).setDuration(DURATION).x(root.getRight() - target.getWidth() - padding);
            }
        });
    }

    /**
     * Only a view touching or past the root's top or bottom is moved vertically, and the top check
     * wins if both apply.
     */
    private void boundControls()
    {
        if (target.getY() <= root.getTop())
        {
            moveToTop();
        }
        else if (target.getY() + target.getHeight() >= root.getBottom())
        {
            moveToBottom();
        }
    }

    private void moveToTop()
    {
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                target.animate().setInterpolator(new DecelerateInterpolator()).setDuration(DURATION).y(padding);
            }
        });
    }

    private void moveToBottom()
    {
        target.post(new Runnable()
        {
            @Override
            public void run()
            {
                target.animate().setInterpolator(new DecelerateInterpolator()).setDuration(DURATION).y(root.getBottom() - target.getHeight() - padding);
            }
        });
    }

    public float getX()
    {
        return (target != null)? target.getX() : 0;
    }

    public float getY()
    {
        return (target != null)? target.getY() : 0;
    }
}
