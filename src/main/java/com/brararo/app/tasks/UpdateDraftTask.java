/*
 * Sends a "DraftUpdate" request for an existing draft with its title, cleaned content, video link
 * and photo name, through BaseAsyncTask's method, parser and parameter fields. onPostExecute looks
 * only at the first string of the parsed response. An empty or null list, a null or empty first
 * entry, or an exception while reading it all route to onFailure. A non-empty status counts as
 * success and triggers nothing further.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;
import com.brararo.app.utils.BrararoStringer;

import java.util.List;

/**
 * Taslağı günceller
 */
public final class UpdateDraftTask extends BaseAsyncTask<String> {

    /**
     * Taslağın Id'si
     */
    private final long mDraftId;

    /**
     * Taslağin başlığı
     */
    private final String mNewsTitle;

    /**
     * Taslağın içeriği
     */
    private final String mNewsContent;

    /**
     * Videoun adresi
     */
    private final String mVideo;

    /**
     * Paylaşılacak fotoğrafın adı
     */
    private final String mPhoto;

    /**
     * @param context Çağrıldığı Context
     * @param draftId Taslağın Id'si
     * @param newsTitle Taslağin başlığı
     * @param newsContent Taslağın içeriği
     * @param video Videoun adresi
     * @param photo Paylaşılacak fotoğrafın adı
     */
    public UpdateDraftTask(final Context context,
                           final long draftId,
                           final String newsTitle,
                           final String newsContent,
                           final String video,
                           final String photo) {

        super(context);

        mDraftId = draftId;

        mNewsTitle = newsTitle;

        mNewsContent = newsContent;

        mVideo = video;

        mPhoto = photo;

    }

    @Override
    protected void onPreExecute() {

        mMethod = "DraftUpdate";

        mParser = new PureJsonParser();

        // The content passes through BrararoStringer.cleanVideoLink together with the video link
        // before it is sent as ContentText, while VideoLink carries the raw value separately.
        mProperties = BrararoParameterizer
                .getInstance()
                .add("MyUserID", BrararoSessionManager
                                .getInstance()
                                .getUser()
                                .getUserId())
                .add("DraftId", mDraftId)
                .add("Title", mNewsTitle)
                .add("ContentText", BrararoStringer.cleanVideoLink(mNewsContent, mVideo))
                .add("VideoLink", mVideo)
                .add("PhotoName", mPhoto)
                .generate();

    }

    @Override
    protected void onPostExecute(final List<String> result) {

        // Only the first element is checked; for example, ["12"] counts as success, while [""] or
        // an empty list counts as failure.
        if (result != null && !result.isEmpty()) {

            try {

                final String status = result.get(0);

                if (status == null || status.isEmpty()) {

                    onFailure();

                }

            } catch (final Exception ex) {

                Log.e(TAG, "Exception : " + ex.getMessage());

                onFailure();

            }

        } else {

            onFailure();

        }

    }

    private void onFailure() {

    }

}
