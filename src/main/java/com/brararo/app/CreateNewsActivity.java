/*
 * Runs the editor screen for writing a new post, continuing a draft or editing an existing post,
 * chosen by the PageType in the launch intent. The editor fragment is captured in onAttachFragment
 * and filled in onEditorFragmentInitialized, either from intent extras or from the cached draft
 * list. Toolbar buttons lead to post(), update() or saveDraft(); each one starts a background task
 * and then finishes the activity without waiting for it. Closing or going back runs confirm(), and
 * onPause rewrites the cached draft unless mDraftWillBeDeleting is set or the page is an update.
 * An optional scale-out of an imitated post button plays on resume, and a Twitter OAuth callback
 * arriving in onNewIntent is exchanged for an access token in the background.
 */
package com.brararo.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.brararo.app.data.Draft;
import com.brararo.app.data.Topic;
import com.brararo.app.fragments.BrararoEditorFragment;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoKeyboardManager;
import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoTwitterManager;
import com.brararo.app.tasks.PostNewsTask;
import com.brararo.app.tasks.SaveDraftTask;
import com.brararo.app.tasks.SaveTwitterAccessTokenTask;
import com.brararo.app.tasks.UpdateDraftTask;
import com.brararo.app.tasks.UpdateNewsTask;
import com.brararo.app.utils.ImageResizeUtils;
import com.brararo.app.utils.BrararoStringer;
import com.brararo.app.utils.VideoUtils;
import com.brararo.app.views.BrararoPostButton;

import java.util.Collections;
import java.util.List;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public final class CreateNewsActivity extends BaseActivity implements BrararoEditorFragment.InitializationListener {

    /**
     * Intent extra key carrying a serialized PageType; a missing or null value falls back to POST
     * in onCreate.
     */
    public static final String NEWS_TYPE = "news_type";
    /**
     * Intent extra key for a boolean that turns on the shrinking post-button animation; the "PrX"
     * and "PrY" float extras give the button's start position.
     */
    public static final String FLAG_ANIMATION = "scale_animation";
    private BrararoEditorFragment mPostEditorFragment;
    private PageType mPageType = PageType.POST;
    /**
     * Id of the post being edited, read from the "IcerikID" extra; it is 0 when that extra is
     * absent, and only update() sends it.
     */
    private long mNewsId;
    private Topic mTopic;
    /**
     * completeAnimation runs only while this is true and mAnimationCompleted is false, so a resume
     * after the animation has ended or been cancelled does not replay it.
     */
    private boolean mAnimationFlag = false;
    private BrararoPostButton mImitatedPostButton;
    private boolean mAnimationCompleted = false;
    /**
     * Set just before finishing after toolbar Save, Post or the dialog's Delete, so that onPause
     * does not write the editor content back into the draft cache that clearDraft has just
     * emptied.
     */
    private boolean mDraftWillBeDeleting = false;

    @Override
    protected int getResourceId() {
        return R.layout.activity_create_news;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Window window = getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.co1));
        }

        // These fields are assigned before super.onCreate(), so they are already set when
        // BaseActivity's onCreate runs.
        mOpenAnimResId = R.anim.activity_open_scale;
        mCloseAnimResId = R.anim.slide_out_bottom_translate;
        mNewsId = getIntent().getLongExtra("IcerikID", 0);
        mPageType = (PageType) getIntent().getSerializableExtra(NEWS_TYPE);
        if (mPageType == null) {
            mPageType = PageType.POST;
        }
        mTopic = getIntent().getParcelableExtra("Topic");
        // Only POST gets the create title; UPDATE and DRAFT both get the update title.
        mTitle = getResources().getString(mPageType == PageType.POST ? R.string.title_create_news_activity : R.string.title_update_news_activity);
        super.onCreate(savedInstanceState);

        mAnimationFlag = getIntent().getBooleanExtra(FLAG_ANIMATION, false);
        final float posX = getIntent().getFloatExtra("PrX", 0);
        final float posY = getIntent().getFloatExtra("PrY", 0);

        mImitatedPostButton = (BrararoPostButton) findViewById(R.id.imitatedPostButton);
        if (mImitatedPostButton != null) {
            if (mAnimationFlag == false) {
                mImitatedPostButton.setVisibility(View.GONE);
            } else {
                // The position is applied only when both coordinates are positive; missing extras
                // give 0, which leaves the button at its layout position.
                if (posX > 0 && posY > 0) {
                    mImitatedPostButton.setX(posX);
                    mImitatedPostButton.setY(posY);
                }
            }
        }
        BrararoLoaderDialogManager.getInstance().init(CreateNewsActivity.this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The editor reference is only set once the fragment attaches, which is why the other
        // handlers check it for null.
        if (fragment instanceof BrararoEditorFragment) {
            mPostEditorFragment = (BrararoEditorFragment) fragment;
        }
    }

    @Override
    protected void initializeToolbar() {
        sendScreenName(getString(R.string.title_create_news_activity));
        View btnClose = mToolbar.findViewById(R.id.action_close);
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
        }

        TextView txtCounter = (TextView) mToolbar.findViewById(R.id.action_counter);
        View viewSave = mToolbar.findViewById(R.id.action_save);
        if (viewSave != null) {
            // Draft saving is offered on POST and DRAFT pages; UPDATE pages hide the save button
            // instead.
            if (mPageType != PageType.UPDATE) {
                viewSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String title = mPostEditorFragment.getTitle();
                        // A draft needs a title of at least 3 characters; a null title or one like
                        // "ab" shows an error toast and leaves the screen open.
                        if (title == null || (title != null && title.length() < 3)) {
                            showToast(getString(R.string.error_save_news));
                        } else {
                            // While the editor holds its image lock, the click does nothing and
                            // shows no message, unlike post().
                            if (mPostEditorFragment != null && !mPostEditorFragment.hasImageLock()) {
                                saveDraft();
                                // saveDraft has already read the editor, so the flag now stops
                                // onPause from re-caching, and clearDraft empties the cache before
                                // the activity finishes.
                                mDraftWillBeDeleting = true;
                                clearDraft(false);
                                finish();
                            }
                        }
                    }
                });
            } else {
                viewSave.setVisibility(View.GONE);
            }
        }

        View viewPost = mToolbar.findViewById(R.id.action_post);
        if (viewPost != null) {
            viewPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPostEditorFragment != null) {
                        // DRAFT pages are published the same way as new posts; UPDATE edits the
                        // post identified by mNewsId.
                        switch (mPageType) {
                            case POST:
                            case DRAFT:
                                post();
                                break;
                            case UPDATE:
                                update();
                        }
                    }
                }
            });
        }

        // The counter is wired only if the fragment is already attached when the toolbar is built.
        if (mPostEditorFragment != null) {
            mPostEditorFragment.setTextCounter(txtCounter);
            mPostEditorFragment.check();
        }
    }

    @Override
    public void onEditorFragmentInitialized() {
        // Called through InitializationListener once the fragment can take content; the "Topic"
        // extra is read again here, separately from mTopic.
        Topic topicInIntent = null;
        if (getIntent().hasExtra("Topic")) {
            topicInIntent = getIntent().getParcelableExtra("Topic");
        }

        switch (mPageType) {
            case POST:
                // On POST the editor is reset first; a topic from the intent takes priority, and
                // in that case the cached draft is not restored.
                mPostEditorFragment.clearEditor();

                if (topicInIntent != null) {
                    mPostEditorFragment.setTopic(topicInIntent);
                } else {
                    // Restore the last cached draft
                    final List<Draft> cachedDrafts = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.DRAFTS);
                    if (cachedDrafts != null && cachedDrafts.isEmpty() == false) {
                        // onPause caches a single-item list, so index 0 holds the editor state
                        // from the last pause.
                        final Draft lastDraft = cachedDrafts.get(0);
                        if (lastDraft != null) {
                            mPostEditorFragment.setTitle(lastDraft.getTitle());
                            mPostEditorFragment.setContent(lastDraft.getContent());
                        }
                    }
                }
                break;
            // DRAFT has no case in this switch, so this method leaves the editor untouched for
            // draft pages.
            case UPDATE:
                mNewsId = getIntent().getLongExtra("IcerikID", 0);
                if (topicInIntent != null) {
                    mPostEditorFragment.setTopic(topicInIntent);
                }
                // Title and content come from the "IcerikBaslik" and "IcerikYazi" extras;
                // prepareUpdateUI then switches the fragment into edit mode.
                mPostEditorFragment.setTitle(getIntent().getStringExtra("IcerikBaslik"));
                mPostEditorFragment.setContent(getIntent().getStringExtra("IcerikYazi"));
                mPostEditorFragment.prepareUpdateUI();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Twitter OAuth callback
        if (intent != null && intent.getData() != null) {
            // A "denied" query parameter means the user refused access; in that case no token
            // exchange is started and nothing is shown.
            final boolean hasDenyKey = intent.getData().getQueryParameterNames().contains("denied");

            if (!hasDenyKey) {
                final String verifier = intent.getData().getQueryParameter("oauth_verifier");
                // getQueryParameter returns null when "oauth_verifier" is absent, and that null is
                // passed on to the task unchanged.
                new TwitterAuthorizer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, verifier);
            }
        }
    }

    /**
     * Stores the editor content as a server draft. The whole detected video link is handed over,
     * as the draft tasks also strip it from the text.
     */
    private void saveDraft() {
        if (mPostEditorFragment != null) {
            final String title = mPostEditorFragment.getTitle();
            final String content = mPostEditorFragment.getHtml();
            Pair<String, String> videoLink = null;
            // The video link is only searched for when the HTML is non-empty; otherwise the tasks
            // get a null link.
            if (content != null && !content.isEmpty()) {
                videoLink = VideoUtils.getVideoLinkFromText(content);
            }

            String youtubeLink = null;
            if (videoLink != null) {
                youtubeLink = videoLink.second;
            }

            String imageName = null;
            if (mPostEditorFragment.getImageData() != null) {
                imageName = mPostEditorFragment.getImageData().getName();
            }

            final long draftId = mPostEditorFragment.getDraftId();

            // An existing draft id (greater than 0) is updated in place; otherwise a new draft is
            // created under the editor's topic id.
            if (draftId > 0) {
                new UpdateDraftTask(this, draftId, title, content, youtubeLink, imageName).execute();
            } else {
                final long topicId = mPostEditorFragment.getTopicId();
                new SaveDraftTask(this, title, content, youtubeLink, imageName, topicId).execute();
            }
        }
    }

    /**
     * Deletes the cached draft file and lets the fragment reset its own draft state; clearAreas is
     * forwarded, and every caller here passes false.
     */
    private void clearDraft(boolean clearAreas) {
        BrararoCacheManager.getInstance().delete(BrararoCacheManager.FILENAME_DRAFTS);
        if (mPostEditorFragment != null) {
            mPostEditorFragment.clearDraft(clearAreas);
        }
    }

    private void post() {
        String title = null;
        if (mPostEditorFragment.getTitle() != null) {
            // HTML is stripped before the length check, so markup does not count toward the
            // limits.
            title = BrararoStringer.stripHtml(mPostEditorFragment.getTitle());
        }

        // The accepted title length is 3 to 100 characters after stripping: "<b>ab</b>" strips to
        // "ab" and is rejected, and so is a 101-character title.
        if (title == null || (title != null && (title.isEmpty() || title.length() < 3 || title.length() > 100))) {
            showToast(getString(R.string.error_post_title));
        } else {
            if (mPostEditorFragment.hasImageLock()) {
                showToast(getString(R.string.error_post_image));
            } else {
                // Empty editor HTML becomes "", so content is never null in the checks below.
                String content = "";
                if (TextUtils.isEmpty(mPostEditorFragment.getHtml()) == false) {
                    content = mPostEditorFragment.getHtml();
                }
                // The 10000 limit counts HTML characters including markup; 10001 is rejected, and
                // the limit is passed as the message argument.
                if (content != null && content.length() > 10000) {
                    showToast(getString(R.string.error_post_content, 10000));
                } else {
                    // A video link is only attached when there is no image
                    Pair<String, String> videoLink = null;
                    final Bitmap newsImage = mPostEditorFragment.getImageBitmap();
                    final byte[] resizedNewsImage = (newsImage != null) ? ImageResizeUtils.newPhoto(newsImage) : null;
                    // The resized bytes are only used to decide whether a video link is looked up;
                    // the task itself receives the editor's image data.
                    if (resizedNewsImage == null) {
                        videoLink = VideoUtils.getVideoLinkFromText(content);
                    }
                    final long draftId = mPostEditorFragment.getDraftId();
                    final long topicId = mPostEditorFragment.getTopicId();

                    // The cache is cleared before the task starts; the task receives all of its
                    // values as arguments, so it does not depend on the editor afterwards.
                    mDraftWillBeDeleting = true;
                    clearDraft(false);

                    // The draft id, topic id and both social tokens go to the task, and the
                    // activity closes at once without waiting for the upload result.
                    new PostNewsTask(this, title, content, videoLink, mPostEditorFragment.getImageData(), draftId, topicId, mPostEditorFragment.getFacebookAccessToken(), mPostEditorFragment.getTwitterAccessToken()).execute();
                    finish();
                }
            }
        }
    }

    private void update() {
        // Unlike post(), there is no length or image check here, and empty HTML is sent as null
        // rather than "".
        String title = (mPostEditorFragment.getTitle() != null) ? BrararoStringer.stripHtml(mPostEditorFragment.getTitle()) : null;
        String content = TextUtils.isEmpty(mPostEditorFragment.getHtml()) == false ? mPostEditorFragment.getHtml() : null;

        new UpdateNewsTask(this, mNewsId, title, content).execute();

        // RESULT_OK is set before the task has finished, so the caller learns only that an update
        // was started.
        setResult(RESULT_OK);
        finish();
    }

    private void confirm() {
        // Only POST pages can ask about the draft; DRAFT and UPDATE pages finish at once without
        // saving or clearing anything.
        if (mPageType == PageType.POST) {
            // The dialog appears only when the editor reports edits; Cancel just dismisses it and
            // keeps the screen open.
            if (mPostEditorFragment != null && mPostEditorFragment.isEdited()) {
                final AlertDialog dialog = new AlertDialog.Builder(CreateNewsActivity.this).create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(getResources().getString(R.string.txt_draft_dialog_title));
                dialog.setMessage(getResources().getString(R.string.txt_draft_dialog_message));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.txt_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDraftWillBeDeleting = true;
                        clearDraft(false);
                        finish();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.txt_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Save leaves mDraftWillBeDeleting false, so the pause that follows
                        // finish() still caches the editor content locally.
                        saveDraft();
                        finish();
                    }
                });
                dialog.show();
            } else {
                clearDraft(false);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the toolbar close button.
        confirm();
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden here and again in onPause and onStop, because several paths end
        // the activity.
        BrararoKeyboardManager.getInstance().hide(getWindow().getDecorView().getWindowToken());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation starts on resume, once the activity is visible.
        if (mAnimationFlag == true && mAnimationCompleted == false) {
            completeAnimation();
        }
    }

    @Override
    protected void onPause() {
        BrararoKeyboardManager.getInstance().hide(getWindow().getDecorView().getWindowToken());

        // Caches the current title and HTML as a one-item list on every pause. This is skipped for
        // UPDATE pages, after Delete was chosen in confirm() and after Save or Post in the toolbar.
        if (!mDraftWillBeDeleting && mPageType != PageType.UPDATE) {
            final Draft draft = new Draft();
            draft.setTitle(mPostEditorFragment.getTitle());
            draft.setContent(mPostEditorFragment.getHtml());

            BrararoCacheManager.getInstance().put(Collections.singletonList(draft), BrararoCacheManager.Type.DRAFTS);
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BrararoKeyboardManager.getInstance().hide(getWindow().getDecorView().getWindowToken());
    }

    /**
     * Shrinks the imitated button's scaleX and scaleY to 0 linearly over 400 ms; on end or cancel
     * it sets alpha to 0 and marks the animation completed, so onResume does not start it again.
     */
    private void completeAnimation() {
        if (mAnimationFlag == true && mAnimationCompleted == false && mImitatedPostButton != null) {
            Animator scaleXAnimator = ObjectAnimator.ofFloat(mImitatedPostButton, "scaleX", 0);
            Animator scaleYAnimator = ObjectAnimator.ofFloat(mImitatedPostButton, "scaleY", 0);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(400);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mImitatedPostButton.setAlpha(0);
                    mAnimationCompleted = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mImitatedPostButton.setAlpha(0);
                    mAnimationCompleted = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.playTogether(scaleXAnimator, scaleYAnimator);
            set.start();
        }
    }

    /**
     * Only the field changes: the post button and confirm() read mPageType each time they run, but
     * the save button's visibility, set in initializeToolbar, stays as it was.
     */
    public void changePageType(@NonNull PageType pageType) {
        mPageType = pageType;
    }

    public PageType getPageType() {
        return mPageType;
    }

    /**
     * Exchanges the OAuth verifier for an access token in the background, then on the main thread
     * stores the token and secret in the session, saves them to the server and hands the token to
     * the editor.
     */
    private class TwitterAuthorizer extends AsyncTask<String, Void, AccessToken> {

        @Override
        protected AccessToken doInBackground(String... params) {
            AccessToken token = null;
            if (params != null) {
                // Only the first parameter is used; onNewIntent passes exactly one verifier.
                final String verifier = params[0];
                try {
                    // A TwitterException leaves the token null, so onPostExecute stores nothing
                    // and says so.
                    token = BrararoTwitterManager.getInstance().getAccessToken(verifier);
                } catch (TwitterException e) {
                }
            }

            return token;
        }

        @Override
        protected void onPostExecute(AccessToken token) {
            super.onPostExecute(token);
            if (token != null) {
                BrararoSessionManager.getInstance().set("TwitterAccessToken", token.getToken());
                BrararoSessionManager.getInstance().set("TwitterAccessTokenSecret", token.getTokenSecret());
                new SaveTwitterAccessTokenTask(CreateNewsActivity.this, token.getToken(), token.getTokenSecret()).execute();
                if (mPostEditorFragment != null) {
                    mPostEditorFragment.saveTwitterToken(token);
                }
            } else {
                showToast(getString(R.string.error_false));
            }
        }
    }

    /**
     * POST writes a new post, UPDATE edits the post in mNewsId, and DRAFT publishes like POST but
     * skips the confirm dialog and the editor prefill.
     */
    public enum PageType {
        POST, UPDATE, DRAFT
    }
}
