/*
 * Sends a news draft (title, content, video link, photo name and optional topic) to the
 * DraftSave_V2 method and keeps the local draft cache in step with the outcome. onPreExecute
 * builds the request parameters for the current user. onPostExecute then chooses onSuccess or
 * onFailure from the first returned string. A non-empty first string clears the cached "Drafts"
 * entry. A null or empty result list, a null or empty first string, or any exception stores the
 * title and content as one cached draft, so the text is kept locally.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;

import com.brararo.app.data.Draft;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;
import com.brararo.app.utils.BrararoStringer;

import java.util.Collections;
import java.util.List;

public final class SaveDraftTask extends BaseAsyncTask<String> {

    private final String mNewsTitle;
    private final String mNewsContent;
    private final String mVideo;
    private final String mPhoto;
    private final long mTopicId;

    public SaveDraftTask(final Context context, final String newsTitle, final String newsContent,
                         final String video, final String photo, final long topicId) {
        super(context);
        mNewsTitle = newsTitle;
        mNewsContent = newsContent;
        mVideo = video;
        mPhoto = photo;
        mTopicId = topicId;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "DraftSave_V2";
        mParser = new PureJsonParser();
        // The content is passed through BrararoStringer.cleanVideoLink together with the video
        // link before it is sent, while VideoLink itself is sent unchanged.
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Title", mNewsTitle)
                .add("ContentText", BrararoStringer.cleanVideoLink(mNewsContent, mVideo))
                .add("VideoLink", mVideo)
                .add("PhotoName", mPhoto)
                .add("TopicId", mTopicId > 0 ? mTopicId : null)
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        if (result == null || result.isEmpty()) {
            onFailure();
        } else {
            // Any exception while reading the reply is logged and then handled as a failure, so
            // the draft is still cached.
            try {
                final String status = result.get(0);
                if (status != null && !status.isEmpty()) {
                    onSuccess();
                } else {
                    onFailure();
                }
            } catch (final Exception exception) {
                Log.e(TAG, "Exception : " + exception.getMessage());
                onFailure();
            }
        }
    }

    private void onSuccess() {
        BrararoCacheManager.getInstance().delete("Drafts");
    }

    private void onFailure() {
        final Draft draft = new Draft();
        draft.setTitle(mNewsTitle);
        draft.setContent(mNewsContent);
        // The cached list holds exactly one draft, built from the title and content alone.
        BrararoCacheManager.getInstance().put(Collections.singletonList(draft), BrararoCacheManager.Type.DRAFTS);
    }
}
