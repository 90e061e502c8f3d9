/*
 * Loads the top newspapers as User items through "GetTopNewspapers". On completion it stops the
 * swipe-refresh spinner and saves a non-empty result to the TOP_NEWSPAPERS cache, or uses the
 * cached list when the result is null or empty. It then builds a new TopNewspaperAdapter from the
 * list and binds it.
 */
package com.brararo.app.tasks;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brararo.app.adapters.TopNewspaperAdapter;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewspapersParser;
import com.brararo.app.views.BrararoSwipeRefreshLayout;

import java.util.List;

public final class GetTopNewspapersTask extends BaseAsyncTask<User> {

    /**
     * Not final, because onPostExecute replaces it with a new adapter built from the loaded list.
     * The adapter passed to the constructor is never given data.
     */
    private TopNewspaperAdapter mAdapter;
    private final BrararoSwipeRefreshLayout mSwipeRefreshLayout;

    public GetTopNewspapersTask(Context context, BrararoSwipeRefreshLayout swipeRefreshLayout, TopNewspaperAdapter adapter) {
        super(context);
        mSwipeRefreshLayout = swipeRefreshLayout;
        mAdapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetTopNewspapers";
        mParser = new NewspapersParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onPostExecute(List<User> users) {
        // The spinner stops first, even when nothing loads.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
        if (users == null || users.isEmpty()) {
            users = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.TOP_NEWSPAPERS);
        } else {
            BrararoCacheManager.getInstance().put(users, BrararoCacheManager.Type.TOP_NEWSPAPERS);
        }
        // A new adapter is built only when the server or the cache returns users. Otherwise the
        // screen is left untouched.
        if (users != null && users.size() > 0) {
            mAdapter = new TopNewspaperAdapter(getContext(), users);
            mAdapter.bind();
        }
    }
}
