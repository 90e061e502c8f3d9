/*
 * Loads the top newscast list through "GetTopNewscast" in one of two modes set by the constructor.
 * With a finalizer, the raw result goes to it. With an adapter, the topNewscast layout is rebuilt.
 * A non-empty result is saved to the TOP_NEWSCAST cache, and an empty or failed one is replaced
 * with the cached list. Any exception while rebuilding is logged and not passed on.
 */
package com.brararo.app.tasks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.brararo.app.R;
import com.brararo.app.adapters.TopNewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewscastParser;

import java.util.List;

public final class GetTopNewscastTask extends BaseAsyncTask<News> {

    private final TopNewsAdapter mTopNewscastAdapter;

    public GetTopNewscastTask(Context context, TopNewsAdapter topNewscastAdapter) {
        super(context);
        mTopNewscastAdapter = topNewscastAdapter;
    }

    public GetTopNewscastTask(Context context, AsyncFinalizer<News> finalizer) {
        super(context, finalizer);
        mTopNewscastAdapter = null;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetTopNewscast";
        mParser = new NewscastParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }

    @Override
    protected void onPostExecute(List<News> newscast) {
        // The finalizer gets the server result before the cache fallback, so it may see null or an
        // empty list.
        if (mFinalizer != null) mFinalizer.runFinalization(mMethod, newscast);
        final TopNewsAdapter topNewsAdapter = mTopNewscastAdapter;
        try {
            // Only the adapter mode gets here, since the finalizer constructor leaves the adapter
            // null.
            if (topNewsAdapter != null && getContext() != null) {
                final LinearLayout topNewscastLayout = (LinearLayout) ((Activity) getContext()).findViewById(R.id.topNewscast);
                if (topNewscastLayout != null) {
                    // Old rows are removed before binding, so a new run does not add rows under
                    // the old ones.
                    topNewscastLayout.removeAllViews();
                    // For a null or empty result, the cached list is bound instead. A non-empty
                    // result replaces the cache.
                    if (newscast == null || newscast.isEmpty()) {
                        newscast = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.TOP_NEWSCAST);
                    } else {
                        BrararoCacheManager.getInstance().put(newscast, BrararoCacheManager.Type.TOP_NEWSCAST);
                    }
                    topNewsAdapter.setData(newscast);
                    topNewsAdapter.bind();
                }
            }
        } catch (Exception e) {
            // Catches failures such as a ClassCastException when the context is not an Activity.
            // They are logged and the screen is left as it is.
            Log.e(TAG, "Exception -> onPostExecute()", e);
        }
    }
}
