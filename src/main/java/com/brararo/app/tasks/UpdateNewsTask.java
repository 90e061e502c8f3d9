/*
 * Sends an "UpdateNews" request with the news id, title and content, then reports the outcome with
 * a toast. A first response entry equal to "OK" clears the cached "Drafts" entry and shows the
 * success message. Anything else, including an empty or null list, shows the error message.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;
import com.brararo.app.utils.BrararoStringer;

import java.util.List;

/**
 * Haberi günceller
 */
public final class UpdateNewsTask extends BaseAsyncTask<String> {

    /**
     * Haberin Id'si
     */
    private final long mNewsId;

    /**
     * Haberin başlığı
     */
    private final String mNewsTitle;

    /**
     * Haberin içeriği
     */
    private final String mNewsContent;

    /**
     * @param context Çağrıldığı Context
     * @param newsId Haberin Id'si
     * @param newsTitle Haberin başlığı
     * @param newsContent Haberin içeriği
     */
    public UpdateNewsTask(final Context context, final long newsId, final String newsTitle, final String newsContent) {

        super(context);

        mNewsId = newsId;

        mNewsTitle = newsTitle;

        mNewsContent = newsContent;

    }

    @Override
    protected void onPreExecute() {

        mMethod = "UpdateNews";

        mParser = new PureJsonParser();

        // Baslik, Yazi and IcerikID carry the title, the content and the news id. The content is
        // cleaned with a null video because this request sends no video link.
        mProperties = BrararoParameterizer
                .getInstance()
                .add("MyUserID", BrararoSessionManager
                                .getInstance()
                                .getUser()
                                .getUserId())
                .add("Baslik", mNewsTitle)
                .add("Yazi", BrararoStringer.cleanVideoLink(mNewsContent, null))
                .add("IcerikID", mNewsId)
                .generate();

    }

    @Override
    protected void onPostExecute(final List<String> result) {

        if (result != null && !result.isEmpty()) {

            final String status = result.get(0);

            // The comparison ignores case, so "ok" and "OK" both succeed, while any other text
            // such as "ERROR" fails.
            if (status.equalsIgnoreCase("OK")) {

                onSuccess();

            } else {

                onFailure();

            }

        } else {

            onFailure();

        }

    }

    private void onSuccess() {

        // Removes the "Drafts" cache entry before the toast, so the next lookup of that key misses
        // the cache.
        BrararoCacheManager.getInstance().delete("Drafts");

        BrararoToast.display(getContext(), getContext().getResources().getString(R.string.txt_update_news_success));

    }

    private void onFailure() {

        // Uses getContext(), so the task's Context must still be valid when the response arrives.
        BrararoToast.display(getContext(), getContext().getResources().getString(R.string.error_update_news));

    }

}
