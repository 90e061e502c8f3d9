package com.brararo.app.data.emoji;

/**
 * One emoji of the emoji panel: the text that is inserted into the input field.
 */
public final class Emojicon {

    private final String mEmoji;

    public Emojicon(String emoji) {
        mEmoji = emoji;
    }

    public String getEmoji() {
        return mEmoji;
    }
}
