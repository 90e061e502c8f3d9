package com.brararo.app.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brararo.app.data.ClickableLink;

/**
 * Link movement that reacts only to touches on a ClickableLink and never selects text. A touch
 * outside every link is not consumed, so it reaches the row that holds the text.
 */
public final class BrararoMovementMethod extends LinkMovementMethod {

    private static BrararoMovementMethod sInstance;

    public BrararoMovementMethod() {
        super();
    }

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new BrararoMovementMethod();
        }

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final int action = event.getActionMasked();

        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }

        final ClickableLink link = findLink(widget, buffer, event);
        if (link == null) {
            return false;
        }

        if (action == MotionEvent.ACTION_UP) {
            link.onClick(widget);
        }

        return true;
    }

    /**
     * Returns the link under the touch point, or null when the touch is beside the text or on text
     * without a link.
     */
    private static ClickableLink findLink(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget == null || buffer == null) {
            return null;
        }

        final Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }

        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

        if (y < 0 || y > layout.getHeight()) {
            return null;
        }

        final int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }

        final int offset = layout.getOffsetForHorizontal(line, x);
        final ClickableLink[] links = buffer.getSpans(offset, offset, ClickableLink.class);

        return links.length > 0 ? links[0] : null;
    }
}
