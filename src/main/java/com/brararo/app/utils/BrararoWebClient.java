package com.brararo.app.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.brararo.app.views.BrararoWebView;

/**
 * Chrome client of the in-app browser that plays HTML5 video full screen: the page's video view
 * goes into the video layout, which covers the page while it plays.
 */
public final class BrararoWebClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View mNonVideoLayout;
    private final ViewGroup mVideoLayout;
    private final View mLoadingView;

    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    private boolean mIsVideoFullscreen = false;
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    /**
     * @param nonVideoLayout the layout holding the web view, hidden while a video is full screen.
     * @param videoLayout the layout that receives the full-screen video view.
     * @param loadingView the view shown while a video loads.
     */
    public BrararoWebClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, BrararoWebView webView, Activity activity) {
        mNonVideoLayout = nonVideoLayout;
        mVideoLayout = videoLayout;
        mLoadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one video can be full screen; a second request is refused at once.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mCustomView = view;
        mCustomViewCallback = callback;
        mIsVideoFullscreen = true;

        mVideoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoLayout.setVisibility(View.VISIBLE);
        mNonVideoLayout.setVisibility(View.INVISIBLE);

        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (mIsVideoFullscreen) {
            mVideoLayout.setVisibility(View.GONE);
            mVideoLayout.removeView(mCustomView);
            mNonVideoLayout.setVisibility(View.VISIBLE);

            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
            }

            mIsVideoFullscreen = false;
            mCustomView = null;
            mCustomViewCallback = null;

            if (mToggledFullscreenCallback != null) {
                mToggledFullscreenCallback.toggledFullscreen(false);
            }
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return (mLoadingView != null) ? mLoadingView : super.getVideoLoadingProgressView();
    }

    /**
     * Leaves full screen if a video is shown full screen.
     * @return true if full screen was left, false if there was none.
     */
    public boolean onBackPressed() {
        if (mIsVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
