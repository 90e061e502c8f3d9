/*
 * Posts the text of a comment box to a news item's feed id when a button is tapped. Once the
 * PostCommentTask finishes, it tells an optional CommentProgressListener.
 */
package com.brararo.app.listeners;

import android.view.View;

import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoKeyboardManager;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.PostCommentTask;
import com.brararo.app.views.BrararoAutoCompleteTextView;

import java.util.List;

public final class PostCommentButtonClickListener implements View.OnClickListener
{
    /**
     * Called from the task's finalizer, whatever method name or data the finalizer receives.
     */
    public interface CommentProgressListener
    {
        void onCommented();
    }

    private final News mNews;
    private final BrararoAutoCompleteTextView mTxtComment;
    private final CommentProgressListener mListener;

    public PostCommentButtonClickListener(BrararoAutoCompleteTextView textView, News news, CommentProgressListener listener)
    {
        mTxtComment = textView;
        mNews = news;
        mListener = listener;
    }

    @Override
    public void onClick(final View v)
    {
        final String comment = (mTxtComment.getText() != null)? mTxtComment.getText().toString().trim() : null;

        // Empty or whitespace-only input does nothing and leaves the field as it was; a null
        // Editable is treated the same way.
        if (comment != null && comment.length() > 0)
        {
            // The box is emptied before the task starts, so a second tap while the task runs finds
            // no text and posts nothing.
            mTxtComment.setText(null);
            BrararoKeyboardManager.getInstance().hide(mTxtComment.getWindowToken());
            mTxtComment.clearFocus();

            new PostCommentTask(v.getContext(), mNews.getFeedId(), comment,
                    new BaseAsyncTask.AsyncFinalizer()
                    {
                        @Override
                        public void runFinalization(String methodName, List data)
                        {
                            if (mListener != null)
                            {
                                mListener.onCommented();
                            }
                        }
                    }
            ).execute();
        }
    }
}
