/*
 * Shows one news item with its media, counters, action buttons and latest comments, and lets the
 * user post, reply to, copy and delete comments. The intent carries either a parcelled News, which
 * is bound at once, or only an id, which GetSingleNewsTask fetches and NewsParser turns into a
 * News before binding. bind stores the item in mNews, and comment loading, the comment dialogs and
 * the activity-result handlers all read it from there, so none of them act until a news is bound.
 * Every comment refresh goes through GetLastCommentsTask into the shared mFinalizer, which
 * rebuilds mLayoutComments; refreshes run on resume, after a fetched news binds, after posting and
 * after a delete. An emoji panel fragment writes into the comment box through the two listener
 * callbacks, and the back key closes that panel before it closes the screen.
 */
package com.brararo.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brararo.app.adapters.MentionAdapter;
import com.brararo.app.data.Comment;
import com.brararo.app.data.News;
import com.brararo.app.data.NewsImage;
import com.brararo.app.data.User;
import com.brararo.app.data.emoji.Emojicon;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.fragments.EmojiconGridFragment;
import com.brararo.app.fragments.EmojiconsFragment;
import com.brararo.app.listeners.AnnounceButtonClickListener;
import com.brararo.app.listeners.AnnounceCounterClickListener;
import com.brararo.app.listeners.ApplaudButtonClickListener;
import com.brararo.app.listeners.ApplaudCounterClickListener;
import com.brararo.app.listeners.CommentCounterClickListener;
import com.brararo.app.listeners.MentionTextWatcher;
import com.brararo.app.listeners.MoreButtonClickListener;
import com.brararo.app.listeners.NewsImageClickListener;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.listeners.BrararoButtonOnTouchListener;
import com.brararo.app.listeners.PostCommentButtonClickListener;
import com.brararo.app.listeners.RecordableImageLongClickListener;
import com.brararo.app.listeners.TopicClickListener;
import com.brararo.app.modules.BrararoEmojiManager;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoKeyboardManager;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.NewsParser;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.DeleteCommentTask;
import com.brararo.app.tasks.GetLastCommentsTask;
import com.brararo.app.tasks.GetSingleNewsTask;
import com.brararo.app.utils.FontUtils;
import com.brararo.app.utils.BrararoMovementMethod;
import com.brararo.app.utils.BrararoStringer;
import com.brararo.app.views.EmojiRootFrame;
import com.brararo.app.views.BrararoAutoCompleteTextView;
import com.brararo.app.views.BrararoTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Details activity for the News model object.
 */
public final class NewsDetailActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private static final String TAG = "NewsDetailActivity";
    /**
     * One instance is shared by every comment row built in bindComment. The content text instead
     * uses BrararoMovementMethod.getInstance() in bind.
     */
    private static final BrararoMovementMethod MOVEMENT_METHOD = new BrararoMovementMethod();
    /**
     * Screen width in pixels minus 20, set in onCreate. The static calculate reads it to scale
     * image heights, so it must be set before setupNewsImage runs. Being static, it holds whatever
     * value the last created instance stored.
     */
    private static float mContainerWidth;

    /**
     * Visible while the news loads; bind hides it and shows mNewsDetailContainer.
     */
    private ProgressWheel mLoader;
    private EmojiRootFrame mEmojiRootFrame;
    private View mNewsDetailContainer, mTxtTitleContainer;
    private CircleImageView mImgUser;
    private ImageView mImgNews, mImgNewsVideo, mBtnApplaud, mBtnComment, mBtnAnnounce, mImgMore, mImgVerified;
    private VideoView mVideoNews;
    /**
     * Created only for native videos. Until then it stays null, which the scroll listener checks
     * before hiding it.
     */
    private MediaController mMediaController;
    private BrararoTextView mTxtUsername, mTxtDate, mTxtTitle, mTxtContent, mTxtApplaudCount, mTxtCommentCount, mTxtAnnounceCount;
    private BrararoTextView mTxtNewspaperName, mTxtViewCount;
    private BrararoAutoCompleteTextView mTxtComment;
    private FrameLayout mFramePost;
    private LinearLayout mLayoutComments;
    /**
     * Set only by bind. While it is null, getComments does nothing and the activity-result
     * handlers skip their work.
     */
    private News mNews;
    /**
     * Kept as a field so the item-click callback created inside the dialog's own constructor call
     * can dismiss it.
     */
    private Dialog mDialog;
    private TextView mTxtToolbarTitle, mTxtToolbarSubtitle;

    /**
     * Finalizer that rebinds the latest comments of the news.
     */
    private BaseAsyncTask.AsyncFinalizer<Comment> mFinalizer = new BaseAsyncTask.AsyncFinalizer<Comment>() {
        @Override
        public void runFinalization(String method, List<Comment> result) {
            // The old rows are always removed first, so a null or empty result leaves the list
            // empty rather than stale.
            mLayoutComments.removeAllViews();
            if (result != null && !result.isEmpty()) {
                // The "full list" header is added only when at least 5 comments arrive. For
                // example, 5 comments give the header plus 5 rows, and 4 comments give just 4
                // rows.
                if (result.size() >= 5) {
                    mLayoutComments.addView(generateCommentHeader());
                }
                for (Comment data : result) {
                    bindComment(data);
                }
            }
        }
    };

    @Override   // BaseActivity#getResourceId()
    protected int getResourceId() {
        return R.layout.activity_news_detail;
    }

    @SuppressLint("InflateParams")
    @Override   // Activity#onCreate(Bundle)
    protected void onCreate(Bundle savedInstanceState) {
        // The title is read before super.onCreate, since the toolbar set up there may show mTitle
        // through initializeToolbar.
        mTitle = getTitle().toString();
        super.onCreate(savedInstanceState);

        final News news = getIntent().getParcelableExtra("news");
        // The id arrives under the key "IcerikID" and defaults to 0, which the checks below treat
        // as absent.
        final long newsId = getIntent().getLongExtra("IcerikID", 0);
        // If news and newsId are all invalid
        if (news == null && newsId <= 0) {
            finish();
        }
        // If valid
        else {
            // The 20 pixels subtracted here are part of the width that calculate scales against.
            mContainerWidth = (getResources().getDisplayMetrics().widthPixels - 20);
            mLoader = (ProgressWheel) findViewById(R.id.loader);
            mNewsDetailContainer = findViewById(R.id.newsDetailContainer);
            ScrollView scroll = (ScrollView) findViewById(R.id.scrollView1);

            if (scroll != null && scroll.getViewTreeObserver() != null) {
                // Scrolling hides the video controller so that it does not stay on screen while
                // its anchor view moves away.
                scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override   // ViewTreeObserver.OnScrollChangedListener#onScrollChanged()
                    public void onScrollChanged() {
                        if (mMediaController != null && mMediaController.isShowing()) {
                            mMediaController.hide();
                        }
                    }
                });
            }

            mImgUser = (CircleImageView) findViewById(R.id.imgUser);
            mTxtNewspaperName = (BrararoTextView) findViewById(R.id.txtNewsDetailNewspaperName);
            mImgVerified = (ImageView) findViewById(R.id.imgVerified);
            mTxtViewCount = (BrararoTextView) findViewById(R.id.txtViewCount);
            mTxtUsername = (BrararoTextView) findViewById(R.id.txtNewsDetailUsername);
            mTxtUsername.setTypeface(FontUtils.getUsernameFont(NewsDetailActivity.this));
            mTxtDate = (BrararoTextView) findViewById(R.id.txtNewsDetailDate);
            mTxtDate.setTypeface(FontUtils.getDateFont(NewsDetailActivity.this));
            mTxtTitle = (BrararoTextView) findViewById(R.id.txtNewsDetailTitle);
            mTxtTitle.setTypeface(FontUtils.getTitleFont(NewsDetailActivity.this));
            mVideoNews = (VideoView) findViewById(R.id.videoNews);
            mImgNews = (ImageView) findViewById(R.id.imgNewsDetail);
            mImgNewsVideo = (ImageView) findViewById(R.id.imgNewsDetailVideo);
            mTxtContent = (BrararoTextView) findViewById(R.id.txtNewsDetailContent);
            mTxtContent.setTypeface(FontUtils.getContentFont(NewsDetailActivity.this));
            mTxtApplaudCount = (BrararoTextView) findViewById(R.id.btnApplaudCount);
            mTxtCommentCount = (BrararoTextView) findViewById(R.id.btnCommentCount);
            mTxtAnnounceCount = (BrararoTextView) findViewById(R.id.btnAnnounceCount);
            mBtnApplaud = (ImageView) findViewById(R.id.btnApplaud);
            mBtnComment = (ImageView) findViewById(R.id.btnComment);
            mBtnAnnounce = (ImageView) findViewById(R.id.btnAnnounce);
            mImgMore = (ImageView) findViewById(R.id.imgMore);
            mFramePost = (FrameLayout) findViewById(R.id.frameBtnSend);
            mLayoutComments = (LinearLayout) findViewById(R.id.listComments);

            View frameTxtEmoji = findViewById(R.id.frameTxtEmoji);
            if (frameTxtEmoji != null) {
                // The comment box sits inside the emoji frame. If that frame is missing,
                // mTxtComment stays null, and every later use checks for that.
                mTxtComment = (BrararoAutoCompleteTextView) frameTxtEmoji.findViewById(R.id.txtEmojicon);
            }

            mEmojiRootFrame = (EmojiRootFrame) findViewById(R.id.emojicons);
            // The emoji manager is a single shared instance, so it is pointed at this screen's
            // views here and again in onRestart.
            BrararoEmojiManager.getInstance().init(this).setup();

            // The fragment swap is posted to run after onCreate returns. commitAllowingStateLoss
            // keeps the commit from throwing if the state has already been saved.
            new Handler().post(new Runnable() {
                @Override   // Runnable#run()
                public void run() {
                    getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsFragment.newInstance(false)).commitAllowingStateLoss();
                }
            });

            // News object passed
            if (news != null && news.getFeedId() > 0) {
                // Comments are not loaded here, because onResume runs after onCreate and calls
                // getComments with mNews already set.
                bind(news);
            }
            // News feedId passed
            else if (newsId > 0) {
                new GetSingleNewsTask(this, new BaseAsyncTask.AsyncFinalizer<String>() {
                    @Override   // BaseAsyncTask.AsyncFinalizer#runFinalization(String, List<T>)
                    public void runFinalization(String method, List<String> result) {
                        if (result != null && !result.isEmpty()) {
                            // Only the first string of the result is examined: "E30" counts as a
                            // failure, and anything else is handed to NewsParser.
                            switch (result.get(0)) {
                                case "E30": {
                                    onFailure();
                                    break;
                                }

                                default: {
                                    NewsParser parser = new NewsParser();
                                    List<News> newscast = parser.parse(result.get(0));
                                    if (newscast != null && !newscast.isEmpty()) {
                                        // Only the first parsed news is used. A null entry or an
                                        // empty parse both lead to onFailure.
                                        News news = newscast.get(0);
                                        if (news != null) {
                                            onSuccess(news);
                                        }
                                        else {
                                            onFailure();
                                        }
                                    }
                                    else {
                                        onFailure();
                                    }
                                    break;
                                }
                            }
                        }
                        else {
                            onFailure();
                        }
                    }
                }, newsId).execute();
            }
            else {
                finish();
            }
        }
    }

    /**
     * Action to be performed when the given news is found and able to display.
     * @param news the found news.
     */
    private void onSuccess(@NonNull final News news) {
        bind(news);
        // The fetch finishes after onResume has already run with mNews still null, so the comments
        // for a fetched news must be requested here.
        getComments();
    }

    /**
     * Action to be performed when an error occurred such as the news not being found.
     */
    private void onFailure() {
        BrararoToast.display(NewsDetailActivity.this, getResources().getString(R.string.error_news_not_found));
        // A toast is shown, then the screen closes. No retry is attempted.
        finish();
    }

    @SuppressLint({"NewApi", "DefaultLocale", "InflateParams"})
    private void bind(News news) {
        mNews = news;

        // The subtitle change needs the toolbar views found in initializeToolbar and a news that
        // has a topic.
        if (mTxtToolbarTitle != null && news.hasTopic()) {
            // RelativeLayout.LayoutParams.removeRule exists only from API 17, so older devices
            // keep the title centred and show no topic subtitle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                RelativeLayout.LayoutParams layoutTitle = (RelativeLayout.LayoutParams) mTxtToolbarTitle.getLayoutParams();
                if (layoutTitle != null) {
                    // The title stops centring vertically and the subtitle is placed below it, so
                    // the two stack.
                    layoutTitle.removeRule(RelativeLayout.CENTER_VERTICAL);
                    mTxtToolbarTitle.setLayoutParams(layoutTitle);
                }

                if (mTxtToolbarSubtitle != null) {
                    RelativeLayout.LayoutParams layoutSubtitle = (RelativeLayout.LayoutParams) mTxtToolbarSubtitle.getLayoutParams();
                    if (layoutSubtitle != null) {
                        layoutSubtitle.addRule(RelativeLayout.BELOW, mTxtToolbarTitle.getId());
                        mTxtToolbarSubtitle.setLayoutParams(layoutSubtitle);
                        mTxtToolbarSubtitle.setText(news.getTopic().getName());

                        if (mTxtTitleContainer != null) {
                            // Tapping the title area then opens the news topic.
                            mTxtTitleContainer.setOnClickListener(new TopicClickListener(mNews.getTopic()));
                        }
                    }
                }
            }
        }

        mLoader.setVisibility(View.GONE);
        mNewsDetailContainer.setVisibility(View.VISIBLE);

        // There are three display modes: native video plays in the VideoView, external video shows
        // the preview image with a video overlay, and otherwise only the image is shown.
        if (news.isVideo()) {
            if (news.isNativeVideo()) {
                setupNativeVideo();
            }
            else {
                setupExternalVideo();
            }
        }
        else {
            setupNewsImage();
            mImgNews.setOnLongClickListener(new RecordableImageLongClickListener(NewsDetailActivity.this));
            displayNewsImage();
        }

        mTxtContent.setMovementMethod(BrararoMovementMethod.getInstance());
        // The content is filled in asynchronously, so the text view stays as inflated until the
        // filtered text is posted back.
        applyNewsDetailFiltering(mTxtContent, news.getContent());

        mTxtApplaudCount.setText(news.getApplaudCount());
        mTxtApplaudCount.setOnClickListener(new ApplaudCounterClickListener(news));

        mTxtCommentCount.setText(news.getCommentCount());
        mTxtCommentCount.setOnClickListener(new CommentCounterClickListener(news));

        mTxtAnnounceCount.setText(news.getAnnounceCount());
        mTxtAnnounceCount.setOnClickListener(new AnnounceCounterClickListener(news));

        // A hidden news has its applaud and comment buttons disabled.
        mBtnApplaud.setEnabled(!news.isHidden());
        mBtnApplaud.setImageResource(news.isApplauded() ? R.drawable.ic_applaud_active : R.drawable.ic_applaud_passive);
        mBtnApplaud.setOnTouchListener(new BrararoButtonOnTouchListener(mBtnApplaud, new ApplaudButtonClickListener(news, mTxtApplaudCount)));

        mBtnComment.setEnabled(!news.isHidden());
        mBtnComment.setOnTouchListener(new BrararoButtonOnTouchListener(mBtnComment, new View.OnClickListener() {
            @Override   // View.OnClickListener#onClick(View)
            public void onClick(View v) {
                if (mTxtComment != null) {
                    mTxtComment.requestFocus();
                    BrararoKeyboardManager.getInstance().show();
                }
            }
        }));

        // Announcing is allowed only when the news is not hidden and the current user is not its
        // author.
        mBtnAnnounce.setEnabled(!news.isHidden() && news.getAuthor().getUserId() != BrararoSessionManager.getInstance().getUser().getUserId());
        mBtnAnnounce.setImageResource(news.isAnnounced() ? R.drawable.ic_announce_active : R.drawable.ic_announce_passive);
        mBtnAnnounce.setOnTouchListener(new BrararoButtonOnTouchListener(mBtnAnnounce, new AnnounceButtonClickListener(news, mTxtAnnounceCount)));

        mImgMore.setOnTouchListener(new BrararoButtonOnTouchListener(mImgMore, new MoreButtonClickListener(NewsDetailActivity.this, news)));

        mImgUser.setOnClickListener(new NewspaperClickListener(news));

        MentionAdapter adapter = new MentionAdapter(this);
        // The watcher takes mFramePost along with the adapter that feeds mention suggestions to
        // the comment box.
        MentionTextWatcher textWatcher = new MentionTextWatcher(adapter, mFramePost);

        if (mTxtComment != null) {
            mTxtComment.addTextChangedListener(textWatcher);
            mTxtComment.setAdapter(adapter);
        }

        mLayoutComments.setDividerDrawable(null);

        // The post listener gets mTxtComment even when it is null. After a successful post, the
        // callback reloads the comment list.
        mFramePost.setOnClickListener(new PostCommentButtonClickListener(mTxtComment, news, new PostCommentButtonClickListener.CommentProgressListener() {
            @Override   // PostCommentButtonClickListener.CommentProgressListener#onCommented()
            public void onCommented() {
                getComments();
            }
        }));

        User author = news.getAuthor();

        // The avatar border takes the author's category colour only when a category exists.
        // Otherwise the border is left as inflated.
        if (author.getCategory() != null) {
            mImgUser.setBorderColor(author.getCategory().getCategoryColor());
        }

        BrararoImageLoader.getInstance().getImageLoader().displayImage(author.getProfileImageUrl(), mImgUser, BrararoImageLoader.getInstance().getOptionsUser());
        // When the author has no newspaper name, the news's target newspaper name is shown
        // instead.
        mTxtNewspaperName.setText(author.getNewspaperName() != null ? author.getNewspaperName() : news.getToNewspaperName());
        mImgVerified.setVisibility(author.isVerified() ? View.VISIBLE : View.GONE);
        mTxtViewCount.setText(news.getViewCount());
        mTxtUsername.setText(String.format("@%s", author.getUsername()));
        mTxtDate.setText(BrararoLocalizationManager.getInstance().getFormattedDateString(news.getDate()));
        mTxtTitle.setText(news.getTitle());
    }

    /**
     * Sets up view for the established local or remote video
     */
    private void setupNativeVideo() {
        // The guard repeats bind's check, so the method does nothing if called without a
        // native-video news.
        if (mNews != null && mNews.isNativeVideo()) {
            mImgNews.setVisibility(View.GONE);
            mImgNewsVideo.setVisibility(View.GONE);
            mVideoNews.setVisibility(View.VISIBLE);

            mMediaController = new MediaController(NewsDetailActivity.this);
            mMediaController.setAnchorView(mVideoNews);
            mMediaController.setPadding(0, 0, 0, 0);

            // Playback starts from the news video URL as soon as the view is bound.
            mVideoNews.setVideoPath(mNews.getVideoUrl());
            mVideoNews.setMediaController(mMediaController);
            mVideoNews.start();
        }
    }

    /**
     * Sets up the view for the established external video.
     */
    private void setupExternalVideo() {
        // Only non-native videos reach this path. The image is sized like a plain image, and the
        // overlay view takes clicks to open the item through NewsImageClickListener.
        if (mNews != null && !mNews.isNativeVideo()) {
            setupNewsImage();
            mImgNews.setVisibility(View.VISIBLE);
            mImgNewsVideo.setVisibility(View.VISIBLE);
            mImgNewsVideo.setOnClickListener(new NewsImageClickListener(mNews));
            displayNewsImage();
        }
    }

    /**
     * Sizes the news image view according to the image's aspect ratio.
     */
    private void setupNewsImage() {
        if (mNews != null) {
            NewsImage newsImage = mNews.getImage();
            // Without image metadata the height stays 0, which gives the view a zero-height
            // layout.
            float imageHeight = 0f;

            if (newsImage != null) {
                imageHeight = calculate(newsImage.getWidth(), newsImage.getHeight());
            }

            // Only a height capped by calculate reaches 2000. Such tall images are cropped to fill
            // the view instead of using the default scaling.
            if (imageHeight >= 2000) {
                mImgNews.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // These are new RelativeLayout params, so any layout rules from the XML for this view
            // are replaced.
            mImgNews.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) imageHeight));
            mImgNews.setOnClickListener(new NewsImageClickListener(mNews));
        }
    }

    /**
     * Executes actual requests to ImageView from the NewsImage object
     */
    private void displayNewsImage() {
        // When there is no image, nothing is requested and the view keeps whatever it shows.
        if (mNews != null && mNews.getImage() != null) {
            BrararoImageLoader.getInstance().getImageLoader().displayImage(mNews.getImage().getURL(), mImgNews,
                    BrararoImageLoader.getInstance().getOptionsNews());
        }
    }

    /**
     * Applies content filtering string in the background for the news detail page.
     * @param textView the target TextView.
     * @param content the news content.
     */
    private void applyNewsDetailFiltering(final TextView textView, final String content) {
        // Null or empty content, or a null view, leaves the text untouched and starts no thread.
        if (textView != null && content != null && !content.isEmpty()) {
            new Thread(new Runnable() {
                @Override   // Runnable#run()
                public void run() {
                    // Filtering runs on a worker thread. The resulting Spannable is then posted to
                    // the main looper, because views may only be changed on the UI thread.
                    final Spannable sp = BrararoStringer.filter(content, BrararoStringer.Type.NEWS);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override   // Runnable#run()
                        public void run() {
                            textView.setText(sp);
                        }
                    });
                }
            }).start();
        }
    }

    @Override   // Activity#onActivityResult(int, int, Intent)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Select Contact
            case MoreButtonClickListener.PICK_CONTACT_REQUEST: {
                // Contact successfully selected
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();

                    if (mNews != null && contactData != null) {
                        sendTextMessage(contactData);
                    }
                }
                break;
            }

            // A successful edit of the news closes this screen. The inherited animation ids are
            // set first, so this exit uses the scale-open and slide-out-bottom pair.
            case MoreButtonClickListener.UPDATE_NEWS_REQUEST: {
                if (resultCode == RESULT_OK) {
                    // Closing animation resource IDs are set
                    mOpenAnimResId = R.anim.activity_open_scale;
                    mCloseAnimResId = R.anim.slide_out_bottom_translate;
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Retrieves the given contact with the provided URI and sends the news object's URL as the message body.
     * @param contactData the chosen contact.
     */
    private void sendTextMessage(final Uri contactData) {
        Cursor cursor = null;
        try {
            // Only the number and type columns are asked for, and only the first row is read.
            cursor = getContentResolver().query(contactData, new String[] {Phone.NUMBER, Phone.TYPE}, null, null,
                    null);
            // When the cursor is empty, no SMS is sent and no toast is shown.
            if (cursor != null && cursor.moveToFirst()) {
                String phone = cursor.getString(0);
                int type = cursor.getInt(1);

                Log.i(TAG, phone + " - " + type);

                SmsManager smsManager = SmsManager.getDefault();
                // The message body is the news link, with no sent or delivery callbacks.
                smsManager.sendTextMessage(phone, null, mNews.getLink(), null, null);

                BrararoToast.display(NewsDetailActivity.this, getResources().getString(R.string.success_message_send));
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            BrararoToast.display(NewsDetailActivity.this, getResources().getString(R.string.error_false));
        }
        finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override   // Activity#onSaveInstanceState(Bundle)
    protected void onSaveInstanceState(Bundle outState) {
        // Intentionally saves no state.
    }

    @Override   // Activity#onRestart()
    protected void onRestart() {
        super.onRestart();
        // Back in front: the one emoji manager is bound to this screen's views again.
        BrararoEmojiManager.getInstance().init(this).setup();
    }

    @Override   // Activity#onResume()
    protected void onResume() {
        super.onResume();
        // Comments reload on each return to the screen, so changes made elsewhere, such as in
        // CommentListActivity, show up here.
        getComments();

        if (mEmojiRootFrame != null) {
            // The emoji panel always starts hidden when the screen comes back to the front.
            mEmojiRootFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the latest comments of this news.
     */
    private void getComments() {
        // Does nothing until bind has set mNews. Results go to mFinalizer, which replaces the
        // whole list.
        if (mNews != null) {
            new GetLastCommentsTask(NewsDetailActivity.this, mNews, mFinalizer).execute();
        }
    }

    /**
     * Generates the 'full comments list' view item.
     * @return the generated view.
     */
    private View generateCommentHeader() {
        // Built anew on each refresh, because mFinalizer clears every child first.
        View v = View.inflate(NewsDetailActivity.this, R.layout.layout_load_full_comment_list, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override   // View.OnClickListener#onClick(View)
            public void onClick(View view) {
                Intent intent = new Intent(NewsDetailActivity.this, CommentListActivity.class);
                // The full comment screen receives the same News object under
                // CommentListActivity.KEY_NEWS.
                intent.putExtra(CommentListActivity.KEY_NEWS, mNews);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
            }
        });
        return v;
    }

    /**
     * Generates the comment layout and assigns the given comment object result's to its views.
     * @param comment the comment object.
     */
    @SuppressLint("InflateParams")
    private void bindComment(final Comment comment) {
        View v = View.inflate(NewsDetailActivity.this, R.layout.list_item_comment, null);
        ImageView imgUser = (ImageView) v.findViewById(R.id.imgUser);
        BrararoTextView txtComment = (BrararoTextView) v.findViewById(R.id.txtComment);
        txtComment.setTypeface(FontUtils.getCommentFont(NewsDetailActivity.this));
        BrararoTextView txtCommentNewspaper = (BrararoTextView) v.findViewById(R.id.txtCommentNewspaper);
        ImageView imgVerified = (ImageView) v.findViewById(R.id.imgVerified);
        BrararoTextView txtCommentUser = (BrararoTextView) v.findViewById(R.id.txtCommentUser);
        BrararoTextView txtCommentDate = (BrararoTextView) v.findViewById(R.id.txtCommentDate);

        // The menu items depend on who the user is. Copy is always present. Reply appears for
        // other people's comments. Delete appears when the current user wrote the news or the
        // comment. For example, your own comment on someone else's news gives [Copy, Delete].
        final ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.txt_copy));
        if (comment.getUser().getUserId() != BrararoSessionManager.getInstance().getUser().getUserId()) {
            items.add(getResources().getString(R.string.txt_reply));
        }
        if (mNews.getAuthor().getUserId() == BrararoSessionManager.getInstance().getUser().getUserId() ||
                comment.getUser().getUserId() == BrararoSessionManager.getInstance().getUser().getUserId()) {
            items.add(getResources().getString(R.string.txt_delete));
        }

        // The items list is built once per row and captured, so the menu keeps the options
        // computed at bind time.
        v.setOnClickListener(new View.OnClickListener() {

            @Override   // View.OnClickListener#onCLick(View)
            public void onClick(View view) {
                mDialog = new BrararoListDialog(view.getContext(), items, new BrararoListDialog.BrararoListItemClickListener() {
                    @Override   // BrararoListDialog.BrararoListItemClickListener#onItemClick(int, View)
                    public void onItemClick(int position, View view) {
                        mDialog.dismiss();
                        // The chosen action is matched by label text rather than position, because
                        // a position means different actions in different rows. In [Copy, Delete],
                        // position 1 is Delete, but in [Copy, Reply, Delete] it is Reply.
                        final String item = items.get(position);

                        if (view.getContext().getResources().getString(R.string.txt_reply).equals(item)) {
                            reply(comment);
                        }
                        else if (view.getContext().getResources().getString(R.string.txt_copy).equals(item)) {
                            copy(comment);
                            BrararoToast.display(view.getContext(), view.getContext().getResources().getString(R.string.txt_copy_to_clipboard));
                        }
                        else if (view.getContext().getResources().getString(R.string.txt_delete).equals(item)) {
                            new DeleteCommentTask(view.getContext(), comment, new BaseAsyncTask.AsyncFinalizer<String>() {
                                @Override   // BaseAsyncTask.AsyncFinalizer#runFinalization(String, List<T>)
                                public void runFinalization(String method, List<String> result) {
                                    // Only a first result equal to "True", compared without regard
                                    // to case, counts as a successful delete and triggers a reload
                                    // through mFinalizer.
                                    if (result != null && !result.isEmpty() && "True".equalsIgnoreCase(result.get(0))) {
                                        new GetLastCommentsTask(NewsDetailActivity.this, mNews, mFinalizer).execute();
                                    }
                                }
                            }).execute();
                        }
                    }
                });
                mDialog.show();
            }
        });

        // Tapping a commenter's avatar opens that commenter's newspaper through the comment-based
        // NewspaperClickListener.
        imgUser.setOnClickListener(new NewspaperClickListener(comment));

        BrararoImageLoader.getInstance().getImageLoader().displayImage(comment.getUser().getProfileImageUrl(), imgUser,
                BrararoImageLoader.getInstance().getOptionsUser());
        txtComment.setMovementMethod(MOVEMENT_METHOD);
        txtComment.setText(comment.getText());
        txtCommentNewspaper.setText(comment.getUser().getNewspaperName());
        imgVerified.setVisibility(comment.getUser().isVerified() ? View.VISIBLE : View.GONE);
        txtCommentUser.setText(String.format("@%s", comment.getUser().getUsername()));
        // Comment dates are shown relative to now through differ, unlike the news date, which uses
        // a formatted date string.
        txtCommentDate.setText(BrararoLocalizationManager.getInstance().differ(comment.getDate()));

        mLayoutComments.addView(v);
    }

    /**
     * Performs copy comment's message text to the clipboard.
     * @param comment the comment object.
     */
    private void copy(final Comment comment) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Only the comment text is copied, under the label "Copied TEXT".
        ClipData clip = ClipData.newPlainText("Copied TEXT", comment.getText());
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Replies in mention format with the provided comment object.
     * @param comment the comment object to reply.
     */
    private void reply(final Comment comment) {
        // Does nothing when there is no comment box or the comment has no user.
        if (mTxtComment != null && comment.getUser() != null) {
            // The box is cleared first, so any draft is replaced by the mention.
            mTxtComment.setText(null);
            mTxtComment.setText(Comment.getMentionSpannable(NewsDetailActivity.this,comment));
            mTxtComment.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The soft keyboard is forced open, because the focus request alone may not show it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            // The cursor moves to the end of the mention so typing continues after it.
            mTxtComment.setSelection(mTxtComment.getText().length());
        }
    }

    @Override   // BaseActivity#initializeToolbar()
    protected void initializeToolbar() {
        // The toolbar's back action only finishes the activity. It skips onBackPressed, so it
        // never just closes the emoji panel.
        mToolbar.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override   // View.OnClickListener#onClick(View)
            public void onClick(View v) {
                finish();
            }
        });

        // These toolbar views are kept for bind, which moves the title up and fills the subtitle
        // when the news has a topic.
        mTxtTitleContainer = mToolbar.findViewById(R.id.action_title_container);
        mTxtToolbarTitle = (TextView) mToolbar.findViewById(R.id.action_title);
        mTxtToolbarSubtitle = (TextView) mToolbar.findViewById(R.id.action_subtitle);

        if (mTxtToolbarTitle != null) {
            mTxtToolbarTitle.setText(mTitle);
        }
    }

    /**
     * Calculates the height of the image in proportion to the width of the device's display metric property.
     *
     * @param width - original width of the image.
     * @param height - original height of the image.
     *
     * @return the aspect ratio friendly image height.
     */
    private static float calculate(int width, int height) {
        // The result is the container width times height over width, capped at 2000. For example,
        // a 1060 px container and an 800×600 image give scale 0.75 and a height of 795. A 500×2000
        // image gives scale 4 and 4240, capped to 2000. A height of 0 or less returns 0.
        float imageHeight = 0;
        if (height > 0) {
            // A width of 0 with a positive height makes a float division by zero, which gives
            // Infinity. That still passes the scale check and is then capped to 2000.
            float scale = height / (float) width;
            if (scale > 0) {
                imageHeight = mContainerWidth * scale;
            }
            if (imageHeight > 2000) {
                imageHeight = 2000;
            }
        }
        return imageHeight;
    }

    /* START EmojiconGridFragment.OnEmojiconClickedListener & EmojiconsFragment.OnEmojiconBackspaceClickedListener IMPLEMENTATIONS */

    @Override   // EmojiconGridFragment.OnEmojiconClickedListener#onEmojiconClicked(Emojicon)
    public void onEmojiconClicked(Emojicon emojicon) {
        if (mTxtComment != null && emojicon != null) {
            // The emoji goes into the comment box only when both the box and the emoji exist.
            EmojiconsFragment.input(mTxtComment, emojicon);
        }
    }

    @Override   // EmojiconsFragment.OnEmojiconBackspaceClickedListener#onEmojiconBackspaceClicked(View)
    public void onEmojiconBackspaceClicked(View v) {
        // Unlike the click handler, this passes mTxtComment through without a null check.
        EmojiconsFragment.backspace(mTxtComment);
    }

    /* END EmojiconGridFragment.OnEmojiconClickedListener & EmojiconsFragment.OnEmojiconBackspaceClickedListener IMPLEMENTATIONS */

    @Override   // Activity#onBackPressed()
    public void onBackPressed() {
        // If emoji block is shown
        if (mEmojiRootFrame != null && mEmojiRootFrame.isShown()) {
            // When the emoji panel is showing, back only hides it, and a second press leaves the
            // screen.
            mEmojiRootFrame.setVisibility(View.GONE);
        }
        // If other method
        else {
            super.onBackPressed();
        }
    }
}
