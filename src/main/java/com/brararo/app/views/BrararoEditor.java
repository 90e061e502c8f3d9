/*
 * Rich-text editor whose bold, italic and underline live as spans in the text. mStyles says which
 * styles are on at the cursor, and the format buttons mirror it. The text watcher gives newly
 * inserted characters every style that is on. Selection changes recompute mStyles from the spans
 * around the cursor or selection. A button click either restyles the selected range or only flips
 * the flag for future typing. setTextHTML and getTextHTML convert through Html.fromHtml and
 * Html.toHtml, and mSettingText silences the watcher and selection updates while HTML is loaded.
 * applyStyle merges touching spans of one style into one span, and removeStyle splits a span
 * around the range it clears.
 */
package com.brararo.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoKeyboardManager;

/**
 * The news body: an EditText with bold, italic and underline, read and written as HTML. The
 * format bar's B, I and U buttons style the selection, or, with no selection, what is typed next;
 * they show as selected while the style is on at the cursor.
 */
public final class BrararoEditor extends EditText {

    /**
     * Indexes into mStyles and mFormatButtons; their order must match the ids array in
     * setupFormatBar.
     */
    private static final int BOLD = 0;
    private static final int ITALIC = 1;
    private static final int UNDERLINE = 2;
    private static final int STYLE_COUNT = 3;

    /**
     * One flag per style for the cursor position: true means typed text gets that style and its
     * button shows as selected.
     */
    private final boolean[] mStyles = new boolean[STYLE_COUNT];
    private final View[] mFormatButtons = new View[STYLE_COUNT];
    /**
     * Set while setTextHTML loads text, so the loaded spans are not restyled by the watcher and
     * the selection callback does not recompute styles midway.
     */
    private boolean mSettingText = false;
    /**
     * Range of the latest insertion, recorded in onTextChanged and consumed in afterTextChanged.
     */
    private int mChangeStart;
    private int mChangeEnd;

    private final TextWatcher mStyleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mChangeStart = start;
            // count is the number of new characters, so typing one letter at index 5 gives 5 to 6.
            // A pure deletion gives count 0, leaving an empty range that is not styled.
            mChangeEnd = start + count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text typed while a style is on gets that style.
            if (!mSettingText && mChangeEnd > mChangeStart && mChangeEnd <= s.length()) {
                // Each style that is on covers the inserted range. applyStyle merges it with a
                // touching span of the same style, so typing after a bold word extends one span
                // instead of adding one span per character.
                for (int style = 0; style < STYLE_COUNT; style++) {
                    if (mStyles[style]) {
                        applyStyle(s, mChangeStart, mChangeEnd, style);
                    }
                }
            }
            // Empties the range so a later callback without a fresh onTextChanged cannot style the
            // same characters again.
            mChangeEnd = mChangeStart;
        }
    };

    public BrararoEditor(Context context) {
        super(context);
        init();
    }

    public BrararoEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrararoEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // mStyleWatcher is a field initializer, so it exists by the time init runs in each
        // constructor.
        addTextChangedListener(mStyleWatcher);
    }

    /**
     * Binds the bold, italic and underline buttons found inside the format bar.
     */
    public void setupFormatBar(View formatBar) {
        if (formatBar == null) {
            return;
        }
        // The ids follow BOLD, ITALIC, UNDERLINE, so index i is also the style constant.
        final int[] ids = {R.id.btnBold, R.id.btnItalic, R.id.btnUnderline};
        for (int i = 0; i < STYLE_COUNT; i++) {
            // A final copy of i is needed because each anonymous listener must keep its own style.
            final int style = i;
            mFormatButtons[i] = formatBar.findViewById(ids[i]);
            // A button missing from the bar stays null and is skipped here and in
            // refreshFormatButtons.
            if (mFormatButtons[i] != null) {
                mFormatButtons[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleStyle(style);
                    }
                });
            }
        }
        // Brings the buttons in line with mStyles at once, before any selection change.
        refreshFormatButtons();
    }

    /**
     * Focuses the editor with the cursor at the end and shows the keyboard.
     */
    public void simulateClick() {
        requestFocus();
        // Moving the cursor to the end also triggers onSelectionChanged, which refreshes the
        // buttons for the last character.
        setSelection(length());
        BrararoKeyboardManager.getInstance().show(this, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the given HTML (br, b, i, u); null or empty clears the editor.
     */
    public void setTextHTML(String html) {
        mSettingText = true;
        // The finally block resets mSettingText even if parsing or setText throws, so styling is
        // never left switched off.
        try {
            if (html == null || html.isEmpty()) {
                setText(null);
            } else {
                // The result of fromHtml is copied into a SpannableStringBuilder because delete
                // needs an editable text.
                final SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
                // Html.fromHtml ends paragraphs with line breaks; trailing ones are dropped.
                int end = text.length();
                // For "Hi\n\n" of length 4, the loop stops at end 2 and the delete leaves "Hi".
                // Trailing spaces in the HTML are dropped the same way.
                while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
                    end--;
                }
                text.delete(end, text.length());
                setText(text);
            }
        } finally {
            mSettingText = false;
        }
        // This runs after the flag is cleared, and the explicit update follows so the buttons
        // match the loaded text's last character whether or not the selection callback fires.
        setSelection(length());
        updateStylesFromSelection(getSelectionStart(), getSelectionEnd());
    }

    /**
     * The content as HTML (Html.toHtml), or "" when the editor is empty.
     */
    public String getTextHTML() {
        final Editable editable = getText();
        if (editable == null || editable.length() == 0) {
            return "";
        }
        // Input method composing spans (such as its underline) are not part of the content.
        final SpannableStringBuilder text = new SpannableStringBuilder(editable);
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
                text.removeSpan(span);
            }
        }
        // StyleSpans for bold and italic and UnderlineSpans are written as b, i and u tags.
        return Html.toHtml(text);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called from the TextView constructor too, before the fields are set.
        if (mStyles != null && !mSettingText) {
            updateStylesFromSelection(selStart, selEnd);
        }
    }

    private void toggleStyle(int style) {
        final Editable text = getText();
        if (text == null) {
            return;
        }
        // min and max put the bounds in order, since a selection dragged backwards has its start
        // after its end.
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        // No selection (-1) is treated as a cursor at the end of the text.
        if (start < 0) {
            start = end = text.length();
        }

        // If every selected character already has the style, it is removed; otherwise the whole
        // range gets it, so a partly styled range becomes fully styled. With only a cursor, just
        // the typing flag flips.
        if (start != end) {
            if (isStyled(text, start, end, style)) {
                removeStyle(text, start, end, style);
                mStyles[style] = false;
            } else {
                applyStyle(text, start, end, style);
                mStyles[style] = true;
            }
        } else {
            mStyles[style] = !mStyles[style];
        }
        refreshFormatButtons();
    }

    private void updateStylesFromSelection(int selStart, int selEnd) {
        final Editable text = getText();
        if (text == null) {
            return;
        }
        // Clamping keeps the indexes in the text. A missing selection (-1, -1) gives start 0 and
        // end -1, which takes the cursor branch with start 0 and turns every style off.
        final int start = Math.max(0, Math.min(selStart, selEnd));
        final int end = Math.min(text.length(), Math.max(selStart, selEnd));
        for (int style = 0; style < STYLE_COUNT; style++) {
            // A selected range counts as styled only when every character in it has the style.
            if (start < end) {
                mStyles[style] = isStyled(text, start, end, style);
            } else {
                // At a cursor the style of the character before it continues.
                mStyles[style] = start > 0 && isStyled(text, start - 1, start, style);
            }
        }
        refreshFormatButtons();
    }

    private void refreshFormatButtons() {
        for (int style = 0; style < STYLE_COUNT; style++) {
            if (mFormatButtons[style] != null) {
                mFormatButtons[style].setSelected(mStyles[style]);
            }
        }
    }

    private static boolean isStyleSpan(Spanned text, Object span, int style) {
        // Composing spans are skipped so that, for example, an input method's underline on the
        // word being composed is not read as the user's underline.
        if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
            return false;
        }
        switch (style) {
            case BOLD:
                // A StyleSpan with BOLD_ITALIC matches neither this case nor ITALIC, so such spans
                // count as neither bold nor italic.
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case ITALIC:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
            case UNDERLINE:
                // Only the exact class matches, so subclasses of UnderlineSpan are not taken as
                // the user's underline.
                return span.getClass() == UnderlineSpan.class;
            default:
                return false;
        }
    }

    private static Object newStyleSpan(int style) {
        switch (style) {
            case BOLD:
                return new StyleSpan(Typeface.BOLD);
            case ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            // Default stands for UNDERLINE; every caller passes one of the three constants.
            default:
                return new UnderlineSpan();
        }
    }

    /**
     * True when every character in [start, end) has the style.
     */
    private static boolean isStyled(Spanned text, int start, int end, int style) {
        // Each index is checked against all spans, so two adjacent spans such as [0,3) and [3,6)
        // together make [0,6) count as styled.
        final Object[] spans = text.getSpans(0, text.length(), Object.class);
        for (int i = start; i < end; i++) {
            boolean covered = false;
            for (Object span : spans) {
                if (isStyleSpan(text, span, style) && text.getSpanStart(span) <= i && text.getSpanEnd(span) > i) {
                    covered = true;
                    break;
                }
            }
            if (!covered) {
                return false;
            }
        }
        // An empty range returns false instead of being vacuously styled.
        return start < end;
    }

    /**
     * Styles [start, end), merged with the spans of that style it overlaps or touches.
     */
    private static void applyStyle(Editable text, int start, int end, int style) {
        int newStart = start;
        int newEnd = end;
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            if (isStyleSpan(text, span, style)) {
                final int spanStart = text.getSpanStart(span);
                final int spanEnd = text.getSpanEnd(span);
                // The <= and >= also catch spans that only touch the range: with a bold span [0,5)
                // and a new range [5,8), the old span is removed and one span [0,8) is set.
                if (spanStart <= end && spanEnd >= start) {
                    newStart = Math.min(newStart, spanStart);
                    newEnd = Math.max(newEnd, spanEnd);
                    text.removeSpan(span);
                }
            }
        }
        // EXCLUSIVE_EXCLUSIVE stops the span from growing by itself when text is typed at its
        // edges; growth while typing comes only from the watcher while the style is on.
        text.setSpan(newStyleSpan(style), newStart, newEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Removes the style from [start, end), keeping it on the parts of its spans outside the range.
     */
    private static void removeStyle(Editable text, int start, int end, int style) {
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            if (isStyleSpan(text, span, style)) {
                final int spanStart = text.getSpanStart(span);
                final int spanEnd = text.getSpanEnd(span);
                // Strict comparisons leave spans that only touch the range unchanged.
                if (spanStart < end && spanEnd > start) {
                    text.removeSpan(span);
                    // Unbolding [3,5) inside a bold span [0,8) removes that span and sets [0,3)
                    // and [5,8).
                    if (spanStart < start) {
                        text.setSpan(newStyleSpan(style), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (spanEnd > end) {
                        text.setSpan(newStyleSpan(style), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }
}
