package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;
import com.brararo.app.utils.BrararoStringer;

import java.util.List;

/**
 * Yorum yapma servisi.
 *
 */
public final class PostCommentTask extends BaseAsyncTask<String> {

    /**
     * Yorum yapılacak haberin kimliği.
     */
    private final long mFeedId;

    /**
     * Yorum metni.
     */
    private final String mCommentText;

    /**
     * Yorum servisi çağrısı.
     *
     * @param context     {@link Context}
     * @param newsId      Haber kimliği
     * @param commentText Yorum metni.
     */
    public PostCommentTask(final Context context, final long newsId, final String commentText, final AsyncFinalizer<String> asyncFinalizer) {
        super(context);
        mFeedId = newsId;
        mCommentText = commentText;
        // The finalizer goes into the inherited field here rather than through the two-argument
        // base constructor, which only gets the context.
        mFinalizer = asyncFinalizer;
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "SaveComment";
        mParser = new PureJsonParser();
        // getUser() is dereferenced, so a logged-in session is required. The comment text is sent
        // after BrararoStringer.convert, while the field keeps the raw text.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("NewsID", mFeedId)
                .add("CommentText", BrararoStringer.convert(mCommentText))
                .generate();
    }

    @Override
    protected final void onPostExecute(final List<String> result) {
        // Delegates to the base class unchanged.
        super.onPostExecute(result);
    }
}
