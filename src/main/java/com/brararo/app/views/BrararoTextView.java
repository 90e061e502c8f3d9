package com.brararo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.consumers.EmojiconHandler;
import com.brararo.app.utils.BrararoMovementMethod;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class BrararoTextView extends TextView {

    private int                 mEmojiconSize;
    private int                 mEmojiconTextSize;
    private boolean             mAutoHide = true;

    // Skips init, so both emoji sizes stay 0 and mAutoHide keeps its initializer value true.
    public BrararoTextView(Context context) {
        super(context);
    }

    public BrararoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BrararoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    // Text size always comes from R.dimen.emoji_size; only the icon size, emojiconSize, can
    // be overridden by an attribute.
    private void init(AttributeSet attrs) {

        // Get Styleable Attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BrararoTextView);

        // Emojicon Text Size
        mEmojiconTextSize = (int) a.getResources().getDimension(R.dimen.emoji_size);

        // Emojicon Size
        mEmojiconSize = (int) a.getDimension(R.styleable.BrararoTextView_emojiconSize, getResources().getDimension(R.dimen.emoji_size));

        // Auto Hide Indicator
        mAutoHide = a.getBoolean(R.styleable.BrararoTextView_autoHide, true);

        // Recycle
        a.recycle();

        // Text given in XML was set before the sizes above were read; set it again with them
        if (!TextUtils.isEmpty(getText())) setText(getText());

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        MovementMethod mm = getMovementMethod();
        if ((mm != null) && (mm instanceof BrararoMovementMethod)) {
            // Touches go to the movement method only when it is a BrararoMovementMethod.
            return mm.onTouchEvent(this, (SpannableString) getText(), event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips the emoji pass.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder result = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), result, mEmojiconSize, mEmojiconTextSize, 0, text.length(), false);
            text = result;
        }

        // TextView's constructor calls setText before this class's field initializers run, so text
        // set from XML sees mAutoHide false and sizes 0 until init sets it again.
        if (mAutoHide) hide(text);

        super.setText(text, type);
    }

    private void hide(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            // Goes to super directly, so visibility follows only whether the text is empty.
            super.setVisibility(GONE);
        } else {
            super.setVisibility(VISIBLE);
        }
    }

}
