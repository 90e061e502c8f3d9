package com.brararo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the in-app browser; BrararoWebClient shows its HTML5 video full screen.
 */
public final class BrararoWebView extends WebView {

    public BrararoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
