package com.brararo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the emoji panel. It reports every visibility change to its listener, so the
 * emoji/keyboard toggle icon can follow it.
 */
public final class EmojiRootFrame extends FrameLayout {

    public interface VisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }

    private VisibilityChangeListener mVisibilityChangeListener;

    public EmojiRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibilityChangeListener(VisibilityChangeListener visibilityChangeListener) {
        mVisibilityChangeListener = visibilityChangeListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mVisibilityChangeListener != null) {
            mVisibilityChangeListener.onVisibilityChanged(visibility);
        }
    }
}
