/*
 * Toggles a send view between visible and gone after every edit, judging only the trimmed text;
 * the other two TextWatcher callbacks do nothing.
 */
package com.brararo.app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the send button of the chat only while the message field holds more than whitespace.
 */
public final class PostMessageTextWatcher implements TextWatcher {

    private final View mViewSend;

    public PostMessageTextWatcher(View viewSend) {
        mViewSend = viewSend;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // trim strips spaces and control characters, so a message made only of spaces or newlines
        // hides the button; GONE also frees its room in the layout.
        if (editable != null && editable.toString().trim().length() > 0) {
            mViewSend.setVisibility(View.VISIBLE);
        } else {
            mViewSend.setVisibility(View.GONE);
        }
    }
}
