/*
 * Opens a news item's media when its image is tapped. Video news open BrowserActivity with the
 * video URL and a slide-up transition, and other news open FullScreenPhotoActivity with the image
 * URL and the default transition. Both pass the address under the same "url" extra.
 */
package com.brararo.app.listeners;

import android.content.Intent;
import android.view.View;

import com.brararo.app.BaseActivity;
import com.brararo.app.BrowserActivity;
import com.brararo.app.FullScreenPhotoActivity;
import com.brararo.app.R;
import com.brararo.app.data.News;

public final class NewsImageClickListener implements View.OnClickListener
{
    private final News mNews;

    public NewsImageClickListener(News news)
    {
        mNews = news;
    }

    @Override
    public void onClick(View v)
    {
        String videoPath = mNews.getVideoUrl();
        // getImage() is dereferenced for every news item, video ones included, so it must not be
        // null.
        String imageUrl = mNews.getImage().getURL();

        if (mNews.isVideo())
        {
            Intent intent = new Intent(v.getContext(), BrowserActivity.class);
            intent.putExtra("url", videoPath);
            v.getContext().startActivity(intent);

            BaseActivity.startTransition(v.getContext(), R.anim.slide_in_up_translate, R.anim.activity_close_scale);
        }
        else
        {
            Intent intent = new Intent(v.getContext(), FullScreenPhotoActivity.class);
            intent.putExtra("url", imageUrl);
            v.getContext().startActivity(intent);

            BaseActivity.startTransition(v.getContext());
        }
    }
}
