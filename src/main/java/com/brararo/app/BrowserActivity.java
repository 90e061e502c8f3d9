package com.brararo.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brararo.app.utils.BrararoWebClient;
import com.brararo.app.views.BrararoWebView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

@SuppressWarnings("deprecation")
public final class BrowserActivity extends Activity {
    private static final String TAG = "BrowserActivity";

    /**
     * This is the intent extra holding the address; createIntent fills it, and onCreate finishes
     * at once when it is missing or empty.
     */
    public static final String KEY_URL = "url";

    private SmoothProgressBar loader;

    /**
     * Together with mRedirect, this flag tells the final onPageFinished of a navigation apart from
     * those fired for pages that redirected.
     */
    private boolean mLoadingFinished = false;
    private boolean mRedirect = false;

    private String mUrl;
    private BrararoWebClient mClient;
    private BrararoWebView mWebView;

    private boolean mIsAware = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        mUrl = getIntent().getStringExtra(KEY_URL);
        if (mUrl == null || mUrl.isEmpty()) {
            finish();
        } else {
            if (!(mUrl.startsWith("http://") ||
                    mUrl.startsWith("https://"))) {
                mUrl = "http://" + mUrl;
            }
            Log.i(TAG, mUrl);

            mIsAware = getIntent().getBooleanExtra("isAware", false);

            mWebView = (BrararoWebView) findViewById(R.id.webView);
            loader = (SmoothProgressBar) findViewById(R.id.loader);
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
            final TextView txtSubTitle = (TextView) findViewById(R.id.txtSubTitle);
            txtSubTitle.setText(mUrl);

            final WebSettings webSettings = mWebView.getSettings();
            // The settings disable caching, enable DOM storage and JavaScript, allow pinch zoom
            // without on-screen controls, and block file access from page content.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(false);

            final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
            final ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
            final View loadingView = View.inflate(this, R.layout.view_loading_video, null);

            // The client gets both layouts, a loading view and the web view, and reports
            // full-screen changes through the callback set below.
            mClient = new BrararoWebClient(nonVideoLayout, videoLayout, loadingView, mWebView, this);

            // Entering full screen hides the toolbar, sets the fullscreen and keep-screen-on
            // window flags and dims the system bars; leaving clears both flags and restores them.
            // mIsFullScreen keeps the state for onBackPressed.
            mClient.setOnToggledFullscreen(new BrararoWebClient.ToggledFullscreenCallback() {
                @Override
                public void toggledFullscreen(boolean fullscreen) {
                    if (fullscreen) {
                        mIsFullScreen = true;
                        toolbar.setVisibility(View.GONE);
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        // SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14.
                        if (android.os.Build.VERSION.SDK_INT >= 14) {
                            //noinspection all
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } else {
                        mIsFullScreen = false;
                        toolbar.setVisibility(View.VISIBLE);
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            });

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Each new load shows the progress bar until onPageFinished decides the
                    // navigation is done.
                    mLoadingFinished = false;
                    loader.setVisibility(View.VISIBLE);
                    if (url != null) {
                        txtSubTitle.setText(url);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    Log.i(TAG, "shouldOverrideUrlLoading : " + urlNewString);
                    // A URL change that arrives before the current page has finished counts as a
                    // redirect.
                    if (!mLoadingFinished) {
                        mRedirect = true;
                    }

                    if (urlNewString.startsWith("twitter://pr")) {
                        if (mIsAware) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(urlNewString));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Uri uri = Uri.parse(urlNewString);
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            overridePendingTransition(R.anim.activity_open_scale, R.anim.slide_out_bottom_translate);
                        }
                    } else {
                        txtSubTitle.setText(urlNewString);
                        view.loadUrl(urlNewString);
                    }
                    mLoadingFinished = false;
                    // Returning true stops the web view from loading the URL by itself; the else
                    // branch loads it explicitly after updating the subtitle.
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Example: page A starts, then redirects to B, so mRedirect is true and A's
                    // finish skips to the else branch and clears it; B's finish then sets
                    // mLoadingFinished, hides the loader and shows B's title and URL.
                    if (!mRedirect) {
                        mLoadingFinished = true;
                    }

                    if (mLoadingFinished && !mRedirect) {
                        loader.setVisibility(View.GONE);
                        if (view.getTitle() != null && !view.getTitle().isEmpty()) {
                            txtTitle.setText(view.getTitle());
                        }
                        if (url != null && !url.isEmpty()) {
                            txtSubTitle.setText(url);
                        }
                    } else {
                        // This finish belonged to a redirected page, and clearing the flag lets
                        // the next finish hide the loader.
                        mRedirect = false;
                    }
                }
            });

            mWebView.setWebChromeClient(mClient);
            mWebView.loadUrl(mUrl);

            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "paused " + mUrl);
        // Forwards the pause to WebView.onPause, and onResume below forwards the resume likewise.
        invokeOnWebView("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeOnWebView("onResume");
    }

    /**
     * The method name must be a public no-argument WebView method. When onCreate ended early,
     * mWebView is null, so invoke throws and the catch only logs it.
     */
    private void invokeOnWebView(String method) {
        try {
            // Calls the WebView's method through reflection. Any failure is only logged, so pausing
            // or resuming never takes the activity down.
            Class.forName("android.webkit.WebView")
                    .getMethod(method)
                    .invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * Only the full-screen callback changes this flag.
     */
    private boolean mIsFullScreen = false;

    @Override
    public void onBackPressed() {
        // Both stay null when onCreate finished for a missing URL.
        if (mClient == null || mWebView == null) {
            finish();
        } else {
            // In full screen, back goes to the client instead of closing the activity.
            if (mIsFullScreen) {
                mClient.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.slide_out_bottom_translate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Null when onCreate ended early, so the check is needed.
            mWebView.destroy();
        }
    }

    /**
     * Returns null when context or url is null; an empty url still yields an intent, and onCreate
     * then finishes at once.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = null;
        if (context != null && url != null) {
            intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(KEY_URL, url);
        }

        return intent;
    }
}
