package com.brararo.app.data;

/**
 * A hashtag by its text, as HashtagActivity takes it in its hashtag_text extra.
 */
public final class Hashtag {

    private final String text;

    public Hashtag(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
