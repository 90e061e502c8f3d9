/*
 * Starts AnnounceActivity from the clicked view's context, with the news item's feed id under the
 * "IcerikID" extra, then applies BaseActivity's transition.
 */
package com.brararo.app.listeners;

import android.content.Intent;
import android.view.View;

import com.brararo.app.AnnounceActivity;
import com.brararo.app.BaseActivity;
import com.brararo.app.data.News;

/**
 * Opens the list of newspapers that announced a news item.
 */
public final class AnnounceCounterClickListener implements View.OnClickListener {

    private final News mNews;

    public AnnounceCounterClickListener(News news) {
        mNews = news;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), AnnounceActivity.class);
        // mNews must not be null, because its feed id is read on every click.
        intent.putExtra("IcerikID", mNews.getFeedId());
        view.getContext().startActivity(intent);
        BaseActivity.startTransition(view.getContext());
    }
}
