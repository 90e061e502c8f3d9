/*
 * Shows the comments of the News passed in the intent and lets the user post new ones. onRefresh
 * loads the newest page with a null date, and loadMore pages older comments in through the
 * adapter's header, passing mFirstCommentDate so each request continues from the earliest comment
 * already shown. A batch of 15 or more keeps the header enabled, and a shorter or failed batch
 * disables it. mRefreshing and mLoadingMore stop a header tap from starting a page request while
 * another request is running. Posting a comment triggers a refresh, and the emoji fragment writes
 * into the same comment box through the two listener callbacks.
 */
package com.brararo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brararo.app.adapters.CommentAdapter;
import com.brararo.app.adapters.MentionAdapter;
import com.brararo.app.data.Comment;
import com.brararo.app.data.News;
import com.brararo.app.data.emoji.Emojicon;
import com.brararo.app.fragments.EmojiconGridFragment;
import com.brararo.app.fragments.EmojiconsFragment;
import com.brararo.app.listeners.MentionTextWatcher;
import com.brararo.app.listeners.PostCommentButtonClickListener;
import com.brararo.app.modules.BrararoEmojiManager;
import com.brararo.app.modules.BrararoKeyboardManager;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetCommentsTask;
import com.brararo.app.views.EmojiRootFrame;
import com.brararo.app.views.BrararoAutoCompleteTextView;
import com.brararo.app.views.BrararoRecyclerView;

import java.util.List;

public final class CommentListActivity extends BaseActivity implements
					EmojiconGridFragment.OnEmojiconClickedListener,
					EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Intent extra keys: KEY_NEWS carries the parcelable News, and KEY_IS_WILLING_TO_COMMENT opens
	 * the screen ready to type with the author already mentioned.
	 */
	public static final String KEY_NEWS = "news";
	public static final String KEY_IS_WILLING_TO_COMMENT = "is_willing_to_comment";

	private BrararoAutoCompleteTextView mTxtComment;
	private EmojiRootFrame mEmojiRootFrame;

	private TextView mTxtEmpty;

	private News mNews;
	private boolean mIsWillingToComment = false;
	/**
	 * Paging point: the date of element 0 of the last non-empty batch. It is null after onRefresh
	 * starts, until the first page arrives.
	 */
	private String mFirstCommentDate;

	private CommentAdapter mAdapter;
	/**
	 * mRefreshing is true between startRefreshing and endRefreshing, and mLoadingMore is true
	 * while an older page is being fetched.
	 */
	private boolean mRefreshing = false;
	private boolean mLoadingMore = false;

	@Override
	protected final int getResourceId() {
		return R.layout.activity_comment_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTitle = getTitle().toString();
		super.onCreate(savedInstanceState);

		mNews = getIntent().getParcelableExtra(KEY_NEWS);

		BrararoRecyclerView recyclerView =
				(BrararoRecyclerView)findViewById(R.id.recyclerView);
		recyclerView.setDividerHeight(1);
		recyclerView.setFirstItemHasSpace(false);

		FrameLayout framePost =
						(FrameLayout)findViewById(R.id.frameBtnSend);
		mTxtComment =
				(BrararoAutoCompleteTextView)findViewById(R.id.frameTxtEmoji)
								.findViewById(R.id.txtEmojicon);
		mEmojiRootFrame = (EmojiRootFrame)findViewById(R.id.emojicons);

		mTxtEmpty = (TextView)findViewById(R.id.empty);

		// The header click hands the header view to loadMore, so the same view later toggles its
		// own loader and text. Clicks are ignored while a refresh runs.
		mAdapter = new CommentAdapter(this, recyclerView, mNews, mTxtComment,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ( !mRefreshing )
							loadMore(v);
					}
				});
		recyclerView.setAdapter(mAdapter);

		MentionAdapter mentionAdapter = new MentionAdapter(this);
		mTxtComment.addTextChangedListener(
				new MentionTextWatcher(mentionAdapter, framePost));
		mTxtComment.setAdapter(mentionAdapter);
		// After a comment is posted, the list is reloaded from the newest page so the new comment
		// appears.
		framePost.setOnClickListener(
				new PostCommentButtonClickListener(mTxtComment, mNews,
						new PostCommentButtonClickListener.CommentProgressListener() {
							@Override
							public void onCommented() {
								onRefresh();
							}
						}));

		mIsWillingToComment = getIntent().getBooleanExtra(KEY_IS_WILLING_TO_COMMENT, false);
		// Opening the screen to comment shows the keyboard, prefills a mention of the news author
		// and focuses the box.
		if ( mIsWillingToComment )  {
			BrararoKeyboardManager.getInstance().show();
			mTxtComment.setText(Comment.getMentionSpannable(this, mNews.getAuthor()));
			mTxtComment.requestFocus();
		}

		BrararoEmojiManager.getInstance().init(this).setup();

		// The emoji picker goes into the emojicons container, and its taps come back through
		// onEmojiconClicked and onEmojiconBackspaceClicked.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.emojicons, EmojiconsFragment.newInstance(false))
				.commit();

	}

	private void loadMore(final View v) {
		// Older comments are only paged in when a full page is already shown, one page at a time
		if ( !mRefreshing && !mLoadingMore && mAdapter.getItemCount() >= 15 ) {
			// The flag is set before the task starts, so a second tap during the request does
			// nothing. The header swaps its text for the loader until the result arrives.
			mLoadingMore = true;
			v.findViewById(R.id.headerLoader).setVisibility(View.VISIBLE);
			v.findViewById(R.id.headerText).setVisibility(View.GONE);
			new GetCommentsTask(this, mNews, mFirstCommentDate, new BaseAsyncTask.AsyncFinalizer<Comment>() {
				@Override
				public void runFinalization(final String method, final List<Comment> result) {
					mLoadingMore = false;
					v.findViewById(R.id.headerLoader).setVisibility(View.GONE);
					v.findViewById(R.id.headerText).setVisibility(View.VISIBLE);
					if ( result != null ) {
						if ( !result.isEmpty() ) {
							// The first comment of the batch becomes the new paging point, so the
							// next tap asks for comments before it.
							mFirstCommentDate = result.get(0).getDate();
							mAdapter.addAllToTop(result);
							mTxtEmpty.setVisibility(View.GONE);
						}

						// A short batch means no older page is left. For example, 15 results keep
						// the header and 7 hide it.
						if ( result.size() < 15 )
							disableHeader();
						else
							enableHeader();
					} else {
						// A failed request (null result) also hides the header, so it is not
						// retried from there.
						disableHeader();
					}
				}
			}).execute();
		}
	}

	/**
	 * Hides or shows the header view itself, when it exists, and also tells the adapter. Both do
	 * nothing before the adapter is created.
	 */
	private void enableHeader() {
		if ( mAdapter != null ) {
			if ( mAdapter.getHeader() != null )
				mAdapter.getHeader().setVisibility(View.VISIBLE);
			mAdapter.enableHeader();
		}
	}

	private void disableHeader() {
		if ( mAdapter != null ) {
			if ( mAdapter.getHeader() != null )
				mAdapter.getHeader().setVisibility(View.GONE);
			mAdapter.disableHeader();
		}
	}

	@Override
	protected void initializeToolbar() {
		setUpSupportive();
		FrameLayout frameRefresh =
				(FrameLayout)mToolbar.findViewById(R.id.action_refresh);
		if ( frameRefresh != null )
			frameRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( !mRefreshing )
						onRefresh();
				}
			});
	}

	/**
	 * Resets paging and fetches the newest page. A non-empty result replaces the list, and the
	 * header is enabled only for 15 or more items. An empty result clears the list and shows the
	 * empty text. A null result shows a network error and keeps the current items.
	 */
	public void onRefresh() {
		startRefreshing();
		mFirstCommentDate = null;
		new GetCommentsTask(this, mNews, null, new BaseAsyncTask.AsyncFinalizer<Comment>() {
			@Override
			public void runFinalization(final String method, final List<Comment> result) {
				endRefreshing();
				if ( result != null ) {
					if ( !result.isEmpty() ) {
						mFirstCommentDate = result.get(0).getDate();
						mAdapter.set(result);
						mTxtEmpty.setVisibility(View.GONE);
						// The view jumps to the last item, and the item count includes any header
						// row the adapter adds.
						mAdapter.scrollToPosition(mAdapter.getItemCount() - 1);
						if ( mIsWillingToComment )
							mIsWillingToComment = false;
						if ( result.size() >= 15 )
							enableHeader();
					} else {
						mAdapter.clear();
						mTxtEmpty.setText(getResources().getString(R.string.txt_empty_comment_list));
						mTxtEmpty.setVisibility(View.VISIBLE);
					}
				} else {
					mTxtEmpty.setText(getResources().getString(R.string.error_network_connection));
					mTxtEmpty.setVisibility(View.VISIBLE);
				}
			}
		}).execute();
	}

	/**
	 * Sets the flag even when the toolbar has no refresh action. The button is disabled and its
	 * icon swapped for a loader; endRefreshing reverses both.
	 */
	private void startRefreshing() {
		mRefreshing = true;
		FrameLayout frameRefresh =
				(FrameLayout)mToolbar.findViewById(R.id.action_refresh);
		if ( frameRefresh != null ) {
			frameRefresh.setEnabled(false);
			frameRefresh.findViewById(R.id.imgRefresh).setVisibility(View.INVISIBLE);
			frameRefresh.findViewById(R.id.loader).setVisibility(View.VISIBLE);
		}
	}

	private void endRefreshing() {
		mRefreshing = false;
		FrameLayout frameRefresh =
				(FrameLayout)mToolbar.findViewById(R.id.action_refresh);
		if ( frameRefresh != null ) {
			frameRefresh.setEnabled(true);
			frameRefresh.findViewById(R.id.loader).setVisibility(View.INVISIBLE);
			frameRefresh.findViewById(R.id.imgRefresh).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back in front: the one emoji manager is bound to this screen's views again.
		BrararoEmojiManager.getInstance().init(this).setup();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched only when nothing is loaded, so returning to the screen keeps the
		// pages already paged in.
		if ( mAdapter == null || mAdapter.isEmpty() )
			onRefresh();
	}

	@Override
	protected void onPause() {
		// The keyboard is hidden both on pause and on finish, so it does not stay open over the
		// next screen.
		BrararoKeyboardManager.getInstance().hide(
				getWindow().getDecorView().getWindowToken());
		super.onPause();
	}

	@Override
	public void finish() {
		BrararoKeyboardManager.getInstance().hide(
				getWindow().getDecorView().getWindowToken());
		super.finish();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		if ( mTxtComment != null )
			EmojiconsFragment.backspace(mTxtComment);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		if ( mTxtComment != null )
			EmojiconsFragment.input(mTxtComment, emojicon);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoji panel and leaves the activity only when the panel is not
		// showing.
		if ( mEmojiRootFrame != null && mEmojiRootFrame.isShown() )
			mEmojiRootFrame.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}

}
