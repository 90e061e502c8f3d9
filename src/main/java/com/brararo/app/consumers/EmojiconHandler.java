/*
 * Scans a range of a Spannable code point by code point and marks each recognised emoji with a
 * span that draws its drawable. addEmojis first clears its earlier spans in the range, then treats
 * each code point as the start of a flag pair, a keycap sequence or a single emoji. It builds the
 * drawable name with name and looks the id up through getResourceId, whose cache all calls share.
 * Each span loads and sizes its drawable lazily, on first measuring or drawing, and centres it
 * vertically in the line.
 */
package com.brararo.app.consumers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Replaces emoji in a text with image spans of the app's emoji drawables. The drawable of an
 * emoji is named "emoji_" followed by its code points in lower-case hex, joined by "_" (for
 * example emoji_1f600, or emoji_1f1f9_1f1f7 for a flag); an emoji without such a drawable stays as
 * text.
 */
public final class EmojiconHandler {

    private static final String TAG = "EmojiconHandler";

    private static final String DRAWABLE_PREFIX = "emoji_";

    /**
     * U+FE0F, the selector asking for emoji presentation; it is consumed with the emoji but left
     * out of the drawable name.
     */
    private static final int VARIATION_SELECTOR = 0xFE0F;
    /**
     * U+20E3, the combining enclosing keycap that ends a keycap sequence.
     */
    private static final int KEYCAP = 0x20E3;

    // Drawable ids found by name; 0 marks a name that has no drawable
    private static final Map<String, Integer> sResourceIds = new HashMap<>();

    private EmojiconHandler() {
    }

    /**
     * index and length choose the range to scan; emojiSize is the drawn height and textSize the
     * line height used for centring.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize,
                                 int index, int length, boolean useSystemDefault) {
        // The text is left unchanged when system emoji are wanted or an argument can't be used.
        if (useSystemDefault || context == null || text == null || emojiSize <= 0) {
            return;
        }

        try {
            final int start = Math.max(0, index);
            // Example: with a text length of 10, index 8 and length 5, the scan runs from 8 to 10;
            // a negative length scans nothing.
            final int end = Math.min(text.length(), start + Math.max(0, length));

            // Spans from an earlier pass over the same text are replaced, not stacked.
            for (EmojiconSpan old : text.getSpans(start, end, EmojiconSpan.class)) {
                text.removeSpan(old);
            }

            int i = start;
            while (i < end) {
                // Reading whole code points keeps surrogate pairs together: U+1F600 gives cpLength
                // 2.
                final int cp = Character.codePointAt(text, i);
                final int cpLength = Character.charCount(cp);

                int consumed = 0;
                int resId = 0;

                // ASCII and most Latin text is skipped with no resource lookup; only ©, ®, digits,
                // #, * and code points from U+2000 are tried.
                if (mayBeEmoji(cp)) {
                    // -1 marks the end of the range and matches none of the tests below.
                    final int next = i + cpLength < end ? Character.codePointAt(text, i + cpLength) : -1;

                    if (isRegionalIndicator(cp) && isRegionalIndicator(next)) {
                        // A flag is a pair of regional indicators.
                        resId = getResourceId(context, name(cp, next));
                        // Example: U+1F1F9 U+1F1F7 takes 2 + 2 = 4 chars.
                        consumed = cpLength + Character.charCount(next);
                    } else if (isKeycapBase(cp)) {
                        // A keycap is a digit, # or *, an optional variation selector and U+20E3.
                        int k = i + cpLength;
                        if (next == VARIATION_SELECTOR) {
                            k += Character.charCount(next);
                        }
                        if (k < end && Character.codePointAt(text, k) == KEYCAP) {
                            resId = getResourceId(context, name(cp, KEYCAP));
                            // Example: "1" U+FE0F U+20E3 looks up emoji_31_20e3 and spans 3 chars;
                            // a digit without U+20E3 keeps resId 0 and stays text.
                            consumed = k + Character.charCount(KEYCAP) - i;
                        }
                    } else {
                        // A lone regional indicator also lands here and is looked up by itself.
                        resId = getResourceId(context, name(cp));
                        consumed = cpLength;
                        // A trailing variation selector belongs to the emoji.
                        if (next == VARIATION_SELECTOR) {
                            // Example: U+2764 U+FE0F looks up emoji_2764 and spans both chars.
                            consumed += Character.charCount(next);
                        }
                    }
                }

                if (resId != 0 && consumed > 0) {
                    text.setSpan(new EmojiconSpan(context, resId, emojiSize, textSize),
                            i, i + consumed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i += consumed;
                } else {
                    // Without a drawable, only one code point is skipped, so the next one still
                    // gets its own try; an unmatched flag's second indicator is tried alone.
                    i += cpLength;
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the spans already set stay in place.
            Log.e(TAG, "Exception : " + e.getMessage());
        }
    }

    private static boolean mayBeEmoji(int cp) {
        return cp == 0x00A9 || cp == 0x00AE || cp >= 0x2000 || isKeycapBase(cp);
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }

    private static boolean isKeycapBase(int cp) {
        return (cp >= '0' && cp <= '9') || cp == '#' || cp == '*';
    }

    private static String name(int... codePoints) {
        StringBuilder builder = new StringBuilder(DRAWABLE_PREFIX);
        for (int i = 0; i < codePoints.length; i++) {
            if (i > 0) {
                builder.append('_');
            }
            // Hex digits have no leading zeros: "#" (0x23) gives "23" and "0" gives "30".
            builder.append(Integer.toHexString(codePoints[i]).toLowerCase(Locale.US));
        }
        return builder.toString();
    }

    private static int getResourceId(Context context, String name) {
        // Locking the shared map lets callers on different threads use the cache.
        synchronized (sResourceIds) {
            Integer id = sResourceIds.get(name);
            if (id == null) {
                // getIdentifier returns 0 for an unknown name, and that 0 is cached too, so each
                // missing name is looked up only once.
                id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                sResourceIds.put(name, id);
            }
            return id;
        }
    }

    /**
     * Draws an emoji drawable of the given size, centred on a line of the given text size.
     */
    private static final class EmojiconSpan extends DynamicDrawableSpan {

        private final Context mContext;
        private final int mResourceId;
        private final int mSize;
        private final int mTextSize;

        private Drawable mDrawable;

        EmojiconSpan(Context context, int resourceId, int size, int textSize) {
            super(DynamicDrawableSpan.ALIGN_BASELINE);
            // Keeps the application context when there is one, so a span stored in text doesn't
            // hold on to an activity.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mResourceId = resourceId;
            mSize = size;
            mTextSize = textSize;
        }

        @Override
        public Drawable getDrawable() {
            // The drawable is loaded and its bounds set once; later calls reuse it.
            if (mDrawable == null) {
                mDrawable = ContextCompat.getDrawable(mContext, mResourceId);
                if (mDrawable != null) {
                    int width = mSize;
                    if (mDrawable.getIntrinsicWidth() > 0 && mDrawable.getIntrinsicHeight() > 0) {
                        // Keeps the drawable's aspect ratio at the requested height: size 48 with
                        // a 72×64 drawable gives a width of 54.
                        width = mSize * mDrawable.getIntrinsicWidth() / mDrawable.getIntrinsicHeight();
                    }
                    // Offsets the bounds to centre on the text size: textSize 40 and size 48 give
                    // top -4.
                    int top = mTextSize > 0 ? (mTextSize - mSize) / 2 : 0;
                    mDrawable.setBounds(0, top, width, top + mSize);
                }
            }
            return mDrawable;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // With no drawable, the span takes no width; otherwise the width comes from the bounds
            // set in getDrawable.
            return getDrawable() != null ? super.getSize(paint, text, start, end, fm) : 0;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }

            // Saving and restoring keeps the translation from reaching whatever is drawn after the
            // span.
            canvas.save();
            int drawableHeight = drawable.getBounds().bottom - drawable.getBounds().top;
            // Centres the drawable in the line and cancels the bounds offset: top 0, bottom 60,
            // height 48 and bounds top -4 give 0 + 6 + 4 = 10, so it covers 6 to 54.
            int transY = top + (bottom - top - drawableHeight) / 2 - drawable.getBounds().top;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
