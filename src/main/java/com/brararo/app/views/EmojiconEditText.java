/*
 * After each change, the inserted range goes to EmojiconHandler.addEmojis with the current text
 * size as the emoji size, so emoji match the field's font. No state is kept between calls.
 */
package com.brararo.app.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brararo.app.consumers.EmojiconHandler;

/**
 * Text field whose typed or inserted emoji are drawn with the app's emoji images, sized to the
 * field's text.
 */
public final class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        final Editable editable = getText();
        // Only insertions are passed on. Deletions (lengthAfter 0) and a range reaching past the
        // end of the current text are skipped.
        if (editable != null && lengthAfter > 0 && start + lengthAfter <= editable.length()) {
            // The size is read on each change, so a later setTextSize applies to emoji inserted
            // after it.
            final int size = (int) getTextSize();
            EmojiconHandler.addEmojis(getContext(), editable, size, size, start, lengthAfter, false);
        }
    }
}
