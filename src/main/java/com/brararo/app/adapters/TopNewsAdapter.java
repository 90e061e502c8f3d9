/*
 * Fills a strip of top news items by hand rather than through an Android adapter. setData stores
 * the list, and bind inflates one row per News and appends it to the topNewscast layout found in
 * the given view. Tapping a row opens the news through NewsClickListener.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brararo.app.R;
import com.brararo.app.data.News;
import com.brararo.app.listeners.NewsClickListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.utils.FontUtils;
import com.brararo.app.views.BrararoTextView;

import java.util.ArrayList;
import java.util.List;

public final class TopNewsAdapter {

    private final Context mContext;
    private List<News> mNewscast;
    private final LinearLayout mRootLayout;

    public TopNewsAdapter(final Context context, final View view) {
        mContext = context;
        mNewscast = new ArrayList<News>();
        mRootLayout = (LinearLayout) view.findViewById(R.id.topNewscast);
    }

    public void setData(final List<News> newscast) {
        // Stores the reference as given; a null list makes bind do nothing.
        mNewscast = newscast;
    }

    public List<News> getData() {
        return mNewscast;
    }

    /**
     * bind only appends views and never removes earlier ones, so each call adds a full set of
     * rows.
     */
    public void bind() {
        if (mNewscast != null && mRootLayout != null) {
            for (final News news : mNewscast) {
                // Inflated with no parent; addView below attaches it.
                final View topNewsView = View.inflate(mContext, R.layout.list_item_top_news, null);
                final RelativeLayout ratedNewsContainer = (RelativeLayout) topNewsView.findViewById(R.id.ratedNewsContainer);
                final ImageView imgRatedNews = (ImageView) topNewsView.findViewById(R.id.imgRatedNews);
                final BrararoTextView txtRatedNewsTitle = (BrararoTextView) topNewsView.findViewById(R.id.txtRatedNewsTitle);
                txtRatedNewsTitle.setTypeface(FontUtils.getTitleFont(mContext));
                ratedNewsContainer.setOnClickListener(new NewsClickListener(news));
                // The news image is used when its URL is non-empty; otherwise the author's profile
                // image stands in.
                final String imageURL = !TextUtils.isEmpty(news.getImage().getURL()) ? news.getImage().getURL() : news.getAuthor().getProfileImageUrl();
                BrararoImageLoader.getInstance().getImageLoader().displayImage(imageURL, imgRatedNews, BrararoImageLoader.getInstance().getOptionsNews());
                txtRatedNewsTitle.setText(news.getTitle());
                mRootLayout.addView(topNewsView);
            }
        }
    }
}
