package com.brararo.app.listeners;

import android.content.Intent;
import android.view.View;

import com.brararo.app.BaseActivity;
import com.brararo.app.NewsDetailActivity;
import com.brararo.app.data.News;

/**
 * Opens the detail screen of a news item, passing the item in the "news" extra.
 */
public final class NewsClickListener implements View.OnClickListener {

    private final News mNews;

    public NewsClickListener(News news) {
        mNews = news;
    }

    @Override
    public void onClick(View view) {
        if (mNews != null) {
            Intent intent = new Intent(view.getContext(), NewsDetailActivity.class);
            intent.putExtra("news", mNews);
            view.getContext().startActivity(intent);
            BaseActivity.startTransition(view.getContext());
        }
    }
}
