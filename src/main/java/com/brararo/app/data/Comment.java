/*
 * Holds one comment's id, date, styled text and author, with key names for those fields, and
 * builds a highlighted "@username " text for a user. The mention helpers compare user ids against
 * the session's current user and return null for that user unless a reply is requested.
 */
package com.brararo.app.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoSessionManager;

public final class Comment {
    public static final String TAG_COMMENT_ID = "YorumID";
    public static final String TAG_COMMENT_DATE = "KayitTarihi";
    public static final String TAG_COMMENT_TEXT = "Yorum";
    public static final String TAG_USER_ID = "UserID";

    private long commentId;
    private String date;
    private SpannableString text;
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public SpannableString getText() {
        return text;
    }

    public void setText(SpannableString text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(final long commentId) {
        this.commentId = commentId;
    }

    public static SpannableString getMentionSpannable(@NonNull final Context context, @NonNull final Comment comment) {
        SpannableString spanMention = null;
        // Returns null when the comment's author is the session's current user, and
        // comment.getUser() must be non-null. For username "ali" the text is "@ali ", length 5,
        // and the background span covers 0 to 4, which is the mention without its trailing space.
        if (comment.getUser().getUserId() != BrararoSessionManager.getInstance().getUser().getUserId()) {
            spanMention = new SpannableString("@" + comment.getUser().getUsername() + " ");
            spanMention.setSpan(
                    new BackgroundColorSpan(
                            ContextCompat.getColor(
                                    context, R.color.pr2_f2)),
                    0, spanMention.length() - 1, 0);
        }

        return spanMention;
    }

    public static SpannableString getMentionSpannable(@NonNull final Context context, @NonNull final User user) {
        SpannableString spanMention = null;
        // The same rule as the Comment overload, applied to the given user directly.
        if (user.getUserId() != BrararoSessionManager.getInstance().getUser().getUserId()) {
            spanMention = new SpannableString("@" + user.getUsername() + " ");
            spanMention.setSpan(
                    new BackgroundColorSpan(
                            ContextCompat.getColor(
                                    context, R.color.pr2_f2)),
                    0, spanMention.length() - 1, 0);
        }

        return spanMention;
    }

    public static SpannableString getMentionSpannable(@NonNull final Context context, @NonNull final User user, final boolean reply) {
        SpannableString spanMention;
        // With reply true the mention is built even for the session's current user. Otherwise this
        // defers to the User overload, which can return null.
        if (reply) {
            spanMention = new SpannableString("@" + user.getUsername() + " ");
            spanMention.setSpan(
                    new BackgroundColorSpan(
                            ContextCompat.getColor(
                                    context, R.color.pr2_f2)),
                    0, spanMention.length() - 1, 0);
        } else {
            spanMention = getMentionSpannable(context, user);
        }

        return spanMention;
    }
}
