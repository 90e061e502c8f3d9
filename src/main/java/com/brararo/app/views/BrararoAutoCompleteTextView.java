package com.brararo.app.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.brararo.app.consumers.EmojiconHandler;

/**
 * Comment field with @mention suggestions. The suggestions are filtered by MentionTextWatcher, so
 * the built-in filtering by the whole text is off; they show while the cursor follows an "@token",
 * and a picked one replaces only that token. Emoji are drawn through EmojiconHandler, as in
 * BrararoTextView.
 */
public final class BrararoAutoCompleteTextView extends AutoCompleteTextView {

    private int mEmojiconSize;

    public BrararoAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmojiconSize = (int) getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The size is still 0 while the TextView constructor sets the initial text.
        if (mEmojiconSize > 0) {
            EmojiconHandler.addEmojis(getContext(), getText(), mEmojiconSize, mEmojiconSize, start, lengthAfter, false);
        }
    }

    @Override
    public boolean enoughToFilter() {
        final int cursor = getSelectionEnd();
        final int start = findMentionStart(getText(), cursor);
        return start >= 0 && cursor - start > 1;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // MentionTextWatcher filters the adapter by the mention being typed.
    }

    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();

        final Editable editable = getText();
        final int cursor = (getSelectionEnd() >= 0) ? getSelectionEnd() : editable.length();
        int start = findMentionStart(editable, cursor);
        if (start < 0) {
            start = cursor;
        }

        editable.replace(start, cursor, text);
        setSelection(Math.min(start + text.length(), editable.length()));
    }

    /**
     * @return the index of the "@" that starts the word ending at the cursor, or -1 when that word
     * is not a mention.
     */
    private static int findMentionStart(CharSequence text, int cursor) {
        if (text == null || cursor < 0 || cursor > text.length()) {
            return -1;
        }
        for (int i = cursor - 1; i >= 0; i--) {
            final char c = text.charAt(i);
            if (c == '@') {
                return i;
            }
            if (Character.isWhitespace(c)) {
                return -1;
            }
        }
        return -1;
    }
}
