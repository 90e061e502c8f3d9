/*
 * Feeds a RecyclerView with the comments of one News item, plus an optional "load more" header row
 * on top. The header shows only after enableHeader and only while at least 15 comments are loaded.
 * It then takes row 0, and every comment moves down one row. Clicking a comment row opens a list
 * dialog of copy, reply and delete choices, filtered by who is signed in. Delete runs
 * DeleteCommentTask and removes the row on success. Reply writes a mention into the shared comment
 * input.
 */
package com.brararo.app.adapters;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.data.Comment;
import com.brararo.app.data.News;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.DeleteCommentTask;
import com.brararo.app.utils.FontUtils;
import com.brararo.app.utils.BrararoMovementMethod;
import com.brararo.app.views.BrararoAutoCompleteTextView;
import com.brararo.app.views.BrararoRecyclerView;
import com.brararo.app.views.BrararoTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * CommentAdapter.
 */

public final class CommentAdapter extends BrararoBaseAdapter<Comment> {
    /**
     * The view types used by getItemViewType and onCreateViewHolder. Any other value makes
     * onCreateViewHolder throw.
     */
    private static final int HEADER = 0;
    private static final int NORMAL = 1;

    private LayoutInflater mLayoutInflater;
    private View.OnClickListener mHeaderClickListener;

    private News mNews;
    private BrararoAutoCompleteTextView mTxtComment;

    private boolean mIsHeaderEnabled = false;
    private HeaderHolder mHeaderHolder;


    public CommentAdapter(Context context, BrararoRecyclerView recyclerView, News news, BrararoAutoCompleteTextView txtComment, View.OnClickListener headerClickListener) {
        super(recyclerView, new ArrayList<Comment>());
        mLayoutInflater     = LayoutInflater.from(context);
        mNews               = news;
        mTxtComment         = txtComment;
        mHeaderClickListener = headerClickListener;
    }


    @Override public int getItemViewType(int position) { return hasHeader() && (position == 0) ? HEADER : NORMAL; }

    /**
     * The header needs both the flag and at least 15 comments. For example, with the header
     * enabled, 14 comments give 14 rows and no header, while 15 comments give 16 rows with the
     * header in row 0.
     */
    private boolean hasHeader() { return mIsHeaderEnabled && getItems().size() >= 15; }

    /** The header is a row of its own above the comments, so comment i sits in row i + 1. */
    @Override public int getItemCount() { return getItems().size() + (hasHeader() ? 1 : 0); }

    @Override
    public void onBindViewHolder(BrararoBaseHolder<Comment> holder, int position, List<Object> payloads) {
        // Only comment rows bind. When the header is present, the row number drops by one to find
        // the comment, so row 3 shows comment 2.
        if (holder instanceof CommentHolder) holder.bind(getItem(hasHeader() ? position - 1 : position));
    }


    @Override
    public BrararoBaseHolder<Comment> onCreateViewHolder(ViewGroup container, int viewType) {
        final BrararoBaseHolder holder;

        switch (viewType) {
            case HEADER:
                // The header holder is made once and kept. Later HEADER requests hand back that
                // same holder, and getHeader exposes its view.
                if (mHeaderHolder == null) { mHeaderHolder = new HeaderHolder(mLayoutInflater.inflate(R.layout.layout_header_load_more_comment, container, false), mHeaderClickListener); }
                holder = mHeaderHolder;
                break;

            case NORMAL:
                holder = new CommentHolder(mLayoutInflater.inflate(R.layout.list_item_comment, container, false), this, mNews, mTxtComment);
                break;

            default:
                throw new IllegalArgumentException("Unexpected viewType : " + viewType);
        }

        return holder;
    }


    /**
     * Returns null until a header row has been created at least once.
     */
    public View getHeader() { return (mHeaderHolder != null) ? mHeaderHolder.getHeaderView() : null; }


    @Override
    public long getItemId(int position) { return (getItem(position) != null) ? getItem(position).getCommentId() : 0; }


    /**
     * Rows move by one when the header comes or goes, so every row is bound again.
     */
    public void enableHeader() { mIsHeaderEnabled = true; notifyDataSetChanged(); }


    public void disableHeader() { mIsHeaderEnabled = false; notifyDataSetChanged(); }


    private static final class CommentHolder extends BrararoBaseHolder<Comment> {
        private View container;
        private CircleImageView imgUser;
        private ImageView imgVerified;
        private BrararoTextView txtCommentNewspaper;
        private BrararoTextView txtCommentUser;
        private BrararoTextView txtComment;
        private BrararoTextView txtCommentDate;

        private Dialog mDialog;

        private final CommentAdapter mAdapter;
        private final News mNews;
        private final BrararoAutoCompleteTextView mTxtComment;

        private BrararoMovementMethod mMovementMethod;


        public CommentHolder(View view, CommentAdapter adapter, News news, BrararoAutoCompleteTextView txtComment) {
            super(view);
            mAdapter     = adapter;
            mNews        = news;
            mTxtComment  = txtComment;
            init(view);
        }


        @Override
        protected void init(View view) {
            container            = view;
            imgUser              = (CircleImageView) view.findViewById(R.id.imgUser);
            txtCommentNewspaper  = (BrararoTextView) view.findViewById(R.id.txtCommentNewspaper);
            imgVerified          = (ImageView) view.findViewById(R.id.imgVerified);
            txtCommentUser       = (BrararoTextView) view.findViewById(R.id.txtCommentUser);

            txtComment           = (BrararoTextView) view.findViewById(R.id.txtComment);
            txtComment.setTypeface(FontUtils.getCommentFont(getContext()));

            txtCommentDate       = (BrararoTextView) view.findViewById(R.id.txtCommentDate);

            mMovementMethod = new BrararoMovementMethod();
        }




        @Override
        protected void bind(final Comment comment) {
            // The option list is rebuilt on each bind. Copy is always there. Reply appears only
            // when someone else wrote the comment. Delete appears when the signed-in user wrote
            // the news item or the comment. For example, your own comment on another user's item
            // shows Copy and Delete.
            final ArrayList<String> items = new ArrayList<>();
            items.add(getContext().getResources().getString(R.string.txt_copy));

            if (comment.getUser().getUserId() != BrararoSessionManager.getInstance().getUser().getUserId()) {
                items.add(getContext().getResources().getString(R.string.txt_reply));
            }
            if (mNews.getAuthor().getUserId() == BrararoSessionManager.getInstance().getUser().getUserId() ||
                comment.getUser().getUserId() == BrararoSessionManager.getInstance().getUser().getUserId()) {
                items.add(getContext().getResources().getString(R.string.txt_delete));
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is kept in mDialog so the item listener can close it before
                    // acting on the choice.
                    mDialog = new BrararoListDialog(getContext(), items, new BrararoListDialog.BrararoListItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            mDialog.dismiss();

                            final String optionTitle = items.get(position);

                            // The choice is matched by its label text, because the index of each
                            // option shifts from row to row.
                            if (getContext().getResources().getString(R.string.txt_reply).equals(optionTitle)) {
                                reply(comment);
                            } else if (view.getContext().getResources().getString(R.string.txt_copy).equals(optionTitle)) {
                                copy(comment);
                                BrararoToast.display(getContext(), getContext().getResources().getString(R.string.txt_copy_to_clipboard));
                            } else if (getContext().getResources().getString(R.string.txt_delete).equals(optionTitle)) {
                                new DeleteCommentTask(getContext(), comment, new BaseAsyncTask.AsyncFinalizer<String>() {
                                    @Override
                                    public void runFinalization(String method, List<String> result) {
                                        // The delete counts as done only when the result's first
                                        // entry is "True" in any case. A null or empty result
                                        // leaves the comment in place.
                                        if (result != null && !result.isEmpty() && "True".equalsIgnoreCase(result.get(0))) {
                                            mAdapter.remove(comment);
                                            // A full refresh follows the removal, because dropping
                                            // below 15 comments also takes the header away and
                                            // moves every row.
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                                        .execute();
                            }
                        }
                    });

                    mDialog.show();
                }
            });

            // Tapping the avatar goes to a listener built from this comment. Tapping the rest of
            // the row opens the option dialog.
            imgUser.setOnClickListener(new NewspaperClickListener(comment));

            BrararoImageLoader.getInstance().getImageLoader().displayImage(comment.getUser().getProfileImageUrl(), imgUser, BrararoImageLoader.getInstance().getOptionsUser());

            txtComment.setMovementMethod(mMovementMethod);
            txtComment.setText(comment.getText());
            txtCommentNewspaper.setText(comment.getUser().getNewspaperName());
            imgVerified.setVisibility(comment.getUser().isVerified() ? View.VISIBLE : View.GONE);
            txtCommentUser.setText(String.format("@%s", comment.getUser().getUsername()));
            txtCommentDate.setText(BrararoLocalizationManager.getInstance().differ(comment.getDate()));
        }


        /**
         * @param comment Comment that has been selected
         */
        private void copy(Comment comment) {
            final ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the comment text goes on the clipboard. The first argument is the clip's label.
            final ClipData clip              = ClipData.newPlainText("Copied TEXT", comment.getText());
            clipboard.setPrimaryClip(clip);
        }


        private void reply(Comment comment) {
            if (mTxtComment != null && comment.getUser() != null) {
                // The input is cleared first and then filled with the mention. It takes focus, the
                // keyboard is forced open, and the cursor moves to the end so typing continues
                // after the mention.
                mTxtComment.setText(null);
                mTxtComment.setText(Comment.getMentionSpannable(getContext(), comment));
                mTxtComment.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                mTxtComment.setSelection(mTxtComment.getText().length());
            }
        }
    }


    private static final class HeaderHolder extends BrararoBaseHolder<Comment> {
        private View mHeaderView;

        private View.OnClickListener mHeaderClickListener;


        public HeaderHolder(View view, View.OnClickListener headerClickListener) {
            super(view);
            mHeaderClickListener = headerClickListener;
            init(view);
        }


        @Override
        protected void init(View view) {
            // The header view is set only the first time and keeps the click listener passed in
            // from outside.
            if (mHeaderView == null) { mHeaderView = view; }
            mHeaderView.setOnClickListener(mHeaderClickListener);
        }


        /**
         * The header row shows no comment data, so there is nothing to bind.
         */
        @Override protected void bind(Comment item) {}


        private View getHeaderView() { return mHeaderView; }
    }
}
