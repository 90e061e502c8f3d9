/*
 * Publishes a news post with an optional video, photo metadata, draft id and topic id. On a
 * confirmed post it starts Facebook and Twitter sharing for whichever tokens are present, shows a
 * toast and pushes the post to the news synchronizer. When the post cannot be confirmed, it saves
 * the title and content as a draft. onPreExecute builds the "PostNews_V4" request parsed by
 * NewsParser; onPostExecute sends the first parsed News to onSuccess or onFailure.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.facebook.AccessToken;
import com.brararo.app.R;
import com.brararo.app.data.Draft;
import com.brararo.app.data.News;
import com.brararo.app.data.PostImageData;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.NewsParser;
import com.brararo.app.utils.BrararoStringer;

import java.util.Collections;
import java.util.List;

/**
 * Haber yazma servisi.
 *
 */
public final class PostNewsTask extends BaseAsyncTask<News> {

    /**
     * Haber başlığı.
     */
    private final String mNewsTitle;

    /**
     * Haber içeriği.
     */
    private final String mNewsContent;

    /**
     * Video kod ve urlsi.
     */
    private final Pair<String, String> mVideoPair;

    /**
     * Fotoğraf datası.
     */
    private final PostImageData mImgData;

    /**
     * Taslak kimliği.
     */
    private final long mDraftId;

    /**
     * Tohum haber kümesi seçilmişse yazıyı bu kümeye bağlar kimliği.
     */
    private final long mTopicId;

    /**
     * Facebook paylaşımı için facebook erişim bilgisi.
     */
    private final AccessToken mFacebookAccessToken;

    /**
     * Twitter token. When it is non-null, a TwitterPostTask is started after a successful post,
     * just as mFacebookAccessToken starts a FacebookPostTask.
     */
    private final twitter4j.auth.AccessToken mTwitterAccessToken;

    /**
     * Haber yazma servisi.
     *
     * @param context      {@link Context}
     * @param newsTitle    Haber başlığı
     * @param newsContent  Haber içeriği
     * @param videoPair    Video kod ve urlsi
     * @param imgData      Fotoğraf datası
     * @param topicId      Tohum haber kümesi seçilmişse yazıyı bu kümeye bağlar kimlik
     * @param fbToken      Facebook erişim bilgisi
     * @param twToken Twitter erişim bilgisi
     */
    public PostNewsTask(final Context context, final String newsTitle, final String newsContent, final Pair<String, String> videoPair, final PostImageData imgData, final long draftId,
                        final long topicId, final AccessToken fbToken, final twitter4j.auth.AccessToken twToken) {
        super(context);
        mNewsTitle = newsTitle;
        mNewsContent = newsContent;
        mVideoPair = videoPair;
        mImgData = imgData;
        mDraftId = draftId;
        mTopicId = topicId;
        mFacebookAccessToken = fbToken;
        mTwitterAccessToken = twToken;
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "PostNews_V4";
        mParser = new NewsParser();
        // Optional parts go out as null when absent. The video pair's second value is passed with
        // the content to cleanVideoLink, and its first value is sent as VideoLink. Without image
        // data, all five photo fields are null. A draft or topic id of 0 or less, for example 0
        // for a fresh post, is sent as null.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Title", mNewsTitle)
                .add("ContentText", BrararoStringer.cleanVideoLink(mNewsContent, mVideoPair != null ? mVideoPair.second : null))
                .add("VideoLink", mVideoPair != null ? mVideoPair.first : null)
                .add("PhotoName", mImgData != null ? mImgData.getName() : null)
                .add("pHeight", mImgData != null ? mImgData.getHeight() : null)
                .add("pWitdh", mImgData != null ? mImgData.getWidth() : null)
                .add("b_pHeight", mImgData != null ? mImgData.getBigHeight() : null)
                .add("b_pWitdh", mImgData != null ? mImgData.getBigWidth() : null)
                .add("DraftId", mDraftId > 0 ? mDraftId : null)
                .add("TopicId", mTopicId > 0 ? mTopicId : null)
                .generate();
    }

    @Override
    protected final void onPostExecute(final List<News> newscast) {
        // A null or empty result, a null first element, or any exception thrown while handling
        // success all end in onFailure. The title and content are therefore kept as a draft
        // whenever the post is not confirmed.
        if (newscast != null && !newscast.isEmpty()) {
            try {
                final News news = newscast.get(0);
                if (news != null) {
                    onSuccess(news);
                } else {
                    onFailure();
                }
            } catch (final Exception e) {
                Log.e(TAG, "Exception : " + e.getMessage());
                onFailure();
            }
        } else {
            onFailure();
        }
    }

    /**
     * The "Drafts" cache entry is deleted before sharing starts, so a saved draft is dropped once
     * the server returns the post. The null check repeats the caller's guard and also falls back
     * to onFailure.
     */
    private void onSuccess(final News news) {
        if (news != null) {
            BrararoCacheManager.getInstance().delete("Drafts");
            if (mFacebookAccessToken != null) {
                new FacebookPostTask(news, mFacebookAccessToken).execute();
            }

            if (mTwitterAccessToken != null) {
                new TwitterPostTask(getContext(), news, mTwitterAccessToken).execute();
            }

            BrararoToast.display(getContext(), getContext().getResources().getString(R.string.post_news_success));
            BrararoNewsSycnhronizer.getInstance().synchronize(news, BrararoNewsSycnhronizer.SyncType.PUSH);
        } else {
            onFailure();
        }
    }

    /**
     * Saves only the title and content, as a one-element list under Type.DRAFTS. The video, photo,
     * topic and draft id are not kept in this draft.
     */
    private void onFailure() {
        final Draft draft = new Draft();
        draft.setTitle(mNewsTitle);
        draft.setContent(mNewsContent);
        BrararoCacheManager.getInstance().put(Collections.singletonList(draft), BrararoCacheManager.Type.DRAFTS);
    }

}
