/*
 * Shows top news on home-screen widgets. Each update starts a GetTopNewscastTask per widget id,
 * and its finalizer stores the received list. When that result is null or empty, the finalizer
 * stores the cached list instead, then redraws the widget with the first item. Binding fills in
 * the title, date and image, a tap that opens the item's detail, and next/previous arrows. The
 * arrows' broadcasts come back to onReceive, which steps a shared index around the list and
 * rebinds. With no list, or a first item without an image, the widget gets a plain no-news layout.
 */
package com.brararo.app.providers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brararo.app.NewsDetailActivity;
import com.brararo.app.R;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetTopNewscastTask;

import java.util.List;
import java.util.Locale;

public final class BrararoWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "BrararoWidgetProvider";
    /**
     * This is static like the list below, so it survives between broadcasts, which may each reach
     * a new receiver object. One index is shared by every widget of this provider.
     */
    private static volatile int mActiveNewsIndex = 0;
    /**
     * Target size handed to the image loader for the widget's thumbnail.
     */
    private static final ImageSize DEFAULT_IMAGE_SIZE = new ImageSize(100, 100);

    public static final String ACTION_WIDGET_NEXT     = "ActionNext";
    public static final String ACTION_WIDGET_PREVIOUS = "ActionPrevious";

    /**
     * Set by the fetch finalizer or from the cache. onReceive reads it to decide whether it
     * handles arrow broadcasts at all.
     */
    private static List<News> mTopNewscast;

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i(TAG, "onUpdate()");

        if (context != null && appWidgetManager != null && appWidgetIds != null && appWidgetIds.length > 0) {
            final int N = appWidgetIds.length;

            // Perform this loop procedure for each App Widget that belongs to this provider
            for (int i = 0; i < N; i++) {
                final int appWidgetId = appWidgetIds[i];

                // Each widget id gets its own fetch. Every finalizer overwrites the shared list,
                // so the last one to finish decides what all widgets step through.
                final BaseAsyncTask task = new GetTopNewscastTask(context, new BaseAsyncTask.AsyncFinalizer<News>() {
                    @Override
                    public void runFinalization(String method, List<News> result) {
                        Log.i(TAG, "Top Newscast Received!");
                        Log.i(TAG, String.format(Locale.US, "Newscast List Size : %d", result != null ? result.size() : 0));
                        if (result == null || result.isEmpty()) {
                            // Load News List From Cache
                            mTopNewscast = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.TOP_NEWSCAST);
                        } else {
                            mTopNewscast = result;
                        }
                        // The redraw runs in the finalizer after the list is set, so updateNative
                        // sees the fresh data.
                        updateNative(context, appWidgetId);
                    }
                });
                task.execute();
            }
        }
    }

    private void updateNative(final Context context, final int appWidgetId) {
        // Ids of zero or less are skipped; 0 is AppWidgetManager.INVALID_APPWIDGET_ID.
        if (context != null && appWidgetId > 0) {
            final News firstNews;

            if (mTopNewscast == null || mTopNewscast.isEmpty()) {
                // Load News List From Cache
                mTopNewscast = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.TOP_NEWSCAST);
            }

            firstNews = (mTopNewscast == null || mTopNewscast.isEmpty()) ? null : mTopNewscast.get(0);
            // Item 0 is shown, so the arrows step on from it; the old index may lie past a new list.
            mActiveNewsIndex = 0;

            // Then, update the widget
            if (firstNews != null && firstNews.getImage() != null) {
                bindNewsToWidget(firstNews, context, appWidgetId);
            } else {
                updateWidgetForNotLoggedUser(context, appWidgetId);
            }
        }
    }

    private void bindNewsToWidget(final News news, final Context context, final int appWidgetId) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_top_newscast);
        // The image loads asynchronously. Its listener sets the bitmap on this same views object
        // and pushes it again, while the push at the end sends the text and intents without
        // waiting. A failed or cancelled load leaves the widget as last pushed.
        BrararoImageLoader.getInstance().getImageLoader().loadImage(news.getImage().getURL(), DEFAULT_IMAGE_SIZE, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                views.setImageViewBitmap(R.id.widgetTopNewsImage, loadedImage);
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        views.setTextViewText(R.id.widgetTopNewsTitle, news.getTitle());
        views.setTextViewText(R.id.widgetTopNewsDate, BrararoLocalizationManager.getInstance().getFormattedDateString(news.getDate()));

        Intent launchNewsIntent = new Intent(context, NewsDetailActivity.class);
        launchNewsIntent.putExtra("news", news);
        // The widget id is the request code, so each widget keeps its own launch PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the extras of the item bound most recently.
        PendingIntent pendingLaunchNewsIntent = PendingIntent.getActivity(context, appWidgetId, launchNewsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widgetTopNewsContainer, pendingLaunchNewsIntent);

        Intent nextIntent = new Intent(context, BrararoWidgetProvider.class);
        // The next and previous intents differ in action, so both broadcasts stay separate
        // PendingIntents under the same request code.
        nextIntent.setAction(ACTION_WIDGET_NEXT);
        // onReceive reads this extra back to know which widget to redraw.
        nextIntent.putExtra("appWidgetId", appWidgetId);
        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(context, appWidgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnWidgetTopNewsRight, pendingNextIntent);

        Intent previousIntent = new Intent(context, BrararoWidgetProvider.class);
        previousIntent.setAction(ACTION_WIDGET_PREVIOUS);
        previousIntent.putExtra("appWidgetId", appWidgetId);
        PendingIntent pendingPreviousIntent = PendingIntent.getBroadcast(context, appWidgetId, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnWidgetTopNewsLeft, pendingPreviousIntent);

        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
    }

    /** The layout in its plainest state: a short text, and a tap that opens the app's start. */
    private void updateWidgetForNotLoggedUser(final Context context, final int appWidgetId) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_top_newscast);
        views.setTextViewText(R.id.widgetTopNewsTitle, context.getString(R.string.txt_widget_no_news));
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        views.setOnClickPendingIntent(R.id.widgetTopNewsContainer,
                PendingIntent.getActivity(context, appWidgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // While a list is held, every broadcast but an update is handled here and super.onReceive
        // is not called. Otherwise the default dispatch, including onUpdate, applies.
        if (context != null && intent != null && mTopNewscast != null && !mTopNewscast.isEmpty()
                && !AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            // Without the extra, the id defaults to 0.
            final int appWidgetId = intent.getIntExtra("appWidgetId", 0);
            final int listSize = mTopNewscast.size();

            // Actions are compared ignoring case. Any other action leaves the index as it is and
            // just redraws the current item.
            if (intent.getAction().equalsIgnoreCase(ACTION_WIDGET_NEXT)) {
                Log.i("onReceive()", "ActionNext");
                // Steps wrap around: with five items, next from index 4 gives 0, and previous from
                // 0 gives 4.
                mActiveNewsIndex = (mActiveNewsIndex == listSize - 1) ? 0 : mActiveNewsIndex + 1;
            } else if (intent.getAction().equalsIgnoreCase(ACTION_WIDGET_PREVIOUS)) {
                Log.i("onReceive()", "ActionPrevious");
                mActiveNewsIndex = (mActiveNewsIndex == 0) ? listSize - 1 : mActiveNewsIndex - 1;
            }

            Log.i(TAG, "INDEX OF NEWS : " + mActiveNewsIndex);

            News news = mTopNewscast.get(mActiveNewsIndex);
            // A null item is not drawn, so the widget keeps its previous content.
            if (news != null) {
                // Redraw native!
                bindNewsToWidget(news, context, appWidgetId);
            }
        } else {
            // With no list held, arrow broadcasts also land here, where AppWidgetProvider's
            // dispatch passes over actions it does not handle.
            super.onReceive(context, intent);
        }
    }
}
