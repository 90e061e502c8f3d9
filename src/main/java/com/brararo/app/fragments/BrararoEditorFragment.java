/*
 * Runs a news-post composer screen: a title field, a rich-text body editor, a topic picker, one
 * photo, and Facebook and Twitter sync toggles. The host activity must implement
 * InitializationListener, and it is notified at the end of onCreateView. After that, the host
 * fills the fields through the public setters and reads them back through the getters. Topics,
 * drafts and gallery photos come back through onActivityResult. A picked or draft photo goes
 * through saveIfOrientationIncorrect, displayImage and onImageSaved, and is then uploaded by
 * PostImageTask; mImageLock stays true while that upload runs. Both remaining-character counters
 * write into one external TextView supplied through setTextCounter.
 */
package com.brararo.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brararo.app.CreateNewsActivity;
import com.brararo.app.DraftsActivity;
import com.brararo.app.PhotoGalleryActivity;
import com.brararo.app.R;
import com.brararo.app.TopicsActivity;
import com.brararo.app.data.Draft;
import com.brararo.app.data.PostImageData;
import com.brararo.app.data.Topic;
import com.brararo.app.modules.BrararoFacebookManager;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.PostImageTask;
import com.brararo.app.tasks.SavePhotoTask;
import com.brararo.app.tasks.TwitterLoginTask;
import com.brararo.app.utils.BitmapProcessor;
import com.brararo.app.utils.ImageResizeUtils;
import com.brararo.app.views.BrararoEditor;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A host activity uses this fragment as its editor and drives it through public calls such as
 * setTitle, setContent, setImage, prepareUpdateUI and clearDraft.
 */
public final class BrararoEditorFragment extends Fragment {

    private static final String TAG = "BrararoEditorFragment";
    /**
     * Sets the preview decode target to 40% of the source size, so a 3000x2000 bitmap asks
     * decodeSampledBitmapFromUri for a 1200x800 preview.
     */
    private static final float IMAGE_SCALE_FACTOR = 0.4f;

    /**
     * Set in onAttach from the host context and called once at the end of onCreateView.
     */
    private InitializationListener mEditorFragmentListener;

    private BrararoEditor mEditor;
    private EditText mTxtTitle;
    private ImageView mImgNews;
    private LinearLayout mViewTopic;
    private TextView mTxtTopic;
    private ImageView mImgTopic;
    private TextView mTxtCounter;
    /**
     * Set on ACTION_DOWN on the scroll view and cleared on the following ACTION_UP, which then
     * forwards a click to the editor.
     */
    private boolean mScrollViewTouching = false;

    // Format bar
    private ImageView mBtnDrafts;
    private View mSeparator;
    private ImageView mBtnAddPhoto;
    private ImageView mBtnFacebook;
    private ImageView mBtnTwitter;

    // Holding states
    private boolean mImageLock = false;
    /**
     * Read by getTopicId and updateTopicUI; set by setTopic, by the topic picker result, or from a
     * loaded draft.
     */
    private Topic mTopic;
    /**
     * Non-null only after a draft is picked, and getDraftId returns its id; clearDraft drops it.
     */
    private Draft mDraft;
    /**
     * Built only when the upload finishes and its JSON reply parses; a non-null value makes
     * isEdited true and supplies getImageUri.
     */
    private PostImageData mImgData;
    /**
     * Turned false by disableTopicChange or by loading a draft; while false, tapping the topic
     * shows a toast instead of opening the picker, and updateTopicUI greys the text.
     */
    private boolean mTopicChangeable = true;
    /**
     * The limits 100 and 10000 are repeated as literals in the text watchers and in check, so a
     * change to a limit must be made in every place.
     */
    private int mNewsTitleRemaining = 100;
    private int mNewsContentRemaining = 10000;

    // Social
    private CallbackManager mCallbackManager;
    private AccessToken mFacebookAccessToken;
    /**
     * Filled from the session user in onTwitterLogin or by saveTwitterToken; getTwitterAccessToken
     * exposes it to the host.
     */
    private twitter4j.auth.AccessToken mTwitterAccessToken;
    /**
     * These flags drive the toggle behaviour of the social buttons and are kept in step with the
     * button icons.
     */
    private boolean mIsSyncToFacebook;
    private boolean mIsSyncToTwitter;

    public interface InitializationListener{
        void onEditorFragmentInitialized();
    }

    /**
     * Fails at attach time if the host does not implement InitializationListener, instead of
     * failing later when onCreateView notifies it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mEditorFragmentListener = (InitializationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement EditorFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_post_editor, container, false);

        // The manager must exist before registerCallback, and onActivityResult forwards every
        // result to it so that the Facebook login result reaches the callback below.
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A null success result changes nothing, while a cancel or an error both
                        // reset to the logged-out state and the passive icon.
                        if (loginResult != null)
                            onFacebookLogin(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        onFacebookLogout();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        onFacebookLogout();
                    }
                });

        // Topic
        mViewTopic = (LinearLayout) root.findViewById(R.id.topicView);
        // mTxtTopic and mImgTopic are looked up only inside this block, and updateTopicUI uses
        // them, so every topic call needs a layout that contains topicView.
        if (mViewTopic != null) {
            mViewTopic.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the topic is locked, the toast text depends on the host's page
                        // type; other page types, or hosts that are not CreateNewsActivity, get no
                        // feedback.
                        if (mTopicChangeable) {
                            startActivityForResult(new Intent(getActivity(), TopicsActivity.class), TopicsActivity.REQUEST_CODE_PICK);
                            getActivity().overridePendingTransition(R.anim.slide_in_up_translate, R.anim.activity_close_scale);
                        } else if (getActivity() instanceof CreateNewsActivity) {
                            CreateNewsActivity.PageType t = ((CreateNewsActivity) getActivity()).getPageType();
                            if (t != null) {
                                String msg = null;

                                if (t == CreateNewsActivity.PageType.UPDATE) {
                                    msg = getString(R.string.error_topic_change_news);
                                } else if (t == CreateNewsActivity.PageType.DRAFT) {
                                    msg = getString(R.string.error_topic_change_draft);
                                }

                                if (msg != null) {
                                    BrararoToast.display(getActivity(), msg);
                                }
                            }
                        }
                    }
                }
            );
            mTxtTopic = (TextView) root.findViewById(R.id.txtTopic);
            mImgTopic = (ImageView) root.findViewById(R.id.imgTopic);
        }

        // Title and news
        mTxtTitle = (EditText) root.findViewById(R.id.txtTitle);
        mEditor = (BrararoEditor) root.findViewById(R.id.txtContent);
        mImgNews = (ImageView) root.findViewById(R.id.imgNews);

        View formatBar = root.findViewById(R.id.formatBar);
        // The format buttons are found only inside this block, but onViewCreated and
        // prepareUpdateUI use them without checks, so the layout must contain formatBar.
        if (formatBar != null) {
            mEditor.setupFormatBar(formatBar);
            mBtnDrafts = (ImageView) formatBar.findViewById(R.id.btnDrafts);
            mSeparator = formatBar.findViewById(R.id.separator);
            mBtnAddPhoto = (ImageView) formatBar.findViewById(R.id.btnAddPhoto);
            mBtnFacebook = (ImageView) formatBar.findViewById(R.id.btnFacebook);
            mBtnTwitter = (ImageView) formatBar.findViewById(R.id.btnTwitter);
        }

        // Runs after every view is found but before onViewCreated attaches the listeners, so text
        // set by the host here does not fire the counter watchers; check exists to refresh the
        // title count.
        mEditorFragmentListener.onEditorFragmentInitialized();

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.postScrollView);
        // Any down-then-up on the scroll view reaches the ACTION_UP branch, including one that
        // scrolls, and the up event is consumed after simulateClick on the editor.
        if (scrollView != null) {
            scrollView.setSoundEffectsEnabled(false);
            scrollView.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent e) {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (!mScrollViewTouching)
                                    mScrollViewTouching = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                if (mScrollViewTouching) {
                                    mScrollViewTouching = false;
                                    mEditor.simulateClick();
                                    return true;
                                }
                                break;

                        }

                        return false;
                    }
                }
            );
        }

        mTxtTitle.addTextChangedListener(
            new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Nothing clamps the value: a 30-character title shows 70, and a 120-character
                    // title shows -20.
                    mNewsTitleRemaining = 100 - s.toString().length();
                    if (mTxtCounter != null) {
                        mTxtCounter.setText(String.valueOf(mNewsTitleRemaining));
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            }
        );
        // Both fields share one counter view, so gaining or losing focus rewrites it with that
        // field's stored remaining count.
        mTxtTitle.setOnFocusChangeListener(
            new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (mTxtCounter != null) {
                        mTxtCounter.setText(String.valueOf(mNewsTitleRemaining));
                    }
                }
            }
        );
        mTxtTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the IME Next action moves focus to the body; other actions return false and
                // get the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditor.requestFocus();
                    handled = true;
                }

                return handled;
            }
        });

        mEditor.setOnFocusChangeListener(
            new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (mTxtCounter != null) {
                        mTxtCounter.setText(String.valueOf(mNewsContentRemaining));
                    }
                }
            }
        );
        mEditor.addTextChangedListener(
            new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        // The count uses the Editable length given by the editor, so an empty body
                        // shows 10000.
                        mNewsContentRemaining = 10000 - s.length();
                        if (mTxtCounter != null) {
                            mTxtCounter.setText(String.valueOf(mNewsContentRemaining));
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            }
        );

        mBtnDrafts.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getActivity(), DraftsActivity.class), DraftsActivity.REQUEST_CODE);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_close_scale);
                }
            }
        );
        mBtnAddPhoto.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getActivity(), PhotoGalleryActivity.class), PhotoGalleryActivity.REQUEST_PICK);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_close_scale);
                }
            }
        );
        mBtnFacebook.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the state: when sync is on it logs out, otherwise it asks the
                    // Facebook SDK for publish permissions, and the result comes back through
                    // mCallbackManager.
                    if (mIsSyncToFacebook)
                        onFacebookLogout();
                    else
                        LoginManager.getInstance().logInWithPublishPermissions(BrararoEditorFragment.this, BrararoFacebookManager.FACEBOOK_PUBLISH_PERMISSIONS);
                }
            }
        );
        mBtnTwitter.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping when sync is on turns it off; otherwise it tries the session token
                    // or starts a Twitter login.
                    if (mIsSyncToTwitter)
                        onTwitterLogout();
                    else
                        onTwitterLogin();
                }
            }
        );
    }

    /**
     * Requires the topic views, because updateTopicUI writes to them right away.
     */
    public void setTopic(Topic topic) {
        mTopic = topic;
        updateTopicUI();
    }

    public void disableTopicChange() {
        mTopicChangeable = false;
        updateTopicUI();
    }

    /**
     * A null title is ignored; otherwise the cursor is moved to the end of the new text.
     */
    public void setTitle(CharSequence text) {
        if (mTxtTitle != null) {
            if (text != null) {
                mTxtTitle.setText(text);
                mTxtTitle.setSelection(mTxtTitle.getText().length());
            }
        }
    }

    /**
     * Null or empty text leaves the current body untouched, so clearing the body needs
     * clearContent.
     */
    public void setContent(CharSequence text) {
        if (mEditor != null) {
            if (!TextUtils.isEmpty(text)) {
                mEditor.setTextHTML(text.toString());
            }
        }
    }

    /**
     * Runs the full image path for the parsed uri: local save if needed, preview, and upload.
     */
    public void setImage(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            displayImage(Uri.parse(uri));
        }
    }

    public void setTextCounter(TextView txtCounter) {
        mTxtCounter = txtCounter;
    }

    public String getHtml() {
        return mEditor != null ? mEditor.getTextHTML() : null;
    }

    /**
     * Returns the title with leading and trailing whitespace trimmed, and needs the title view to
     * exist.
     */
    public String getTitle(){
        return mTxtTitle.getText() != null ? mTxtTitle.getText().toString().trim() : null;
    }

    public PostImageData getImageData() {
        return mImgData;
    }

    public String getImageUri() {
        return mImgData != null ? mImgData.getUri() : null;
    }

    /**
     * Decodes the full image on the calling thread each time; returns null when there is no image
     * data, the uri is empty, or reading fails.
     */
    public Bitmap getImageBitmap() {
        Bitmap bitmap = null;

        if (mImgData != null) {
            String uri = mImgData.getUri();
            if (!TextUtils.isEmpty(uri)) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(uri));
                } catch (IOException e) {
                    bitmap = null;
                }
            }
        }

        return bitmap;
    }

    public AccessToken getFacebookAccessToken() {
        return mFacebookAccessToken;
    }

    public twitter4j.auth.AccessToken getTwitterAccessToken() {
        return mTwitterAccessToken;
    }

    /**
     * Switches to update mode: the topic is locked and every format-bar button plus the separator
     * is hidden.
     */
    public void prepareUpdateUI() {
        disableTopicChange();

        mBtnDrafts.setVisibility(View.GONE);
        mSeparator.setVisibility(View.GONE);
        mBtnAddPhoto.setVisibility(View.GONE);
        mBtnFacebook.setVisibility(View.GONE);
        mBtnTwitter.setVisibility(View.GONE);
    }

    /**
     * Stores the SDK token that getFacebookAccessToken hands to the host, and shows the active
     * icon.
     */
    private void onFacebookLogin(LoginResult loginResult) {
        mFacebookAccessToken = loginResult.getAccessToken();
        mIsSyncToFacebook = true;

        Log.i(TAG, "FB accessToken received");

        mBtnFacebook.setImageResource(R.drawable.ic_facebook_logo_active);
    }

    private void onFacebookLogout() {
        // Also logs out of the SDK, so the next tap on the button requests publish permissions
        // again.
        LoginManager.getInstance().logOut();

        mFacebookAccessToken = null;
        mIsSyncToFacebook = false;

        mBtnFacebook.setImageResource(R.drawable.ic_facebook_logo_passive);
    }

    /**
     * The session user's token replaces any stored token; if there is none, a TwitterLoginTask is
     * started and sync stays off until a token arrives.
     */
    private void onTwitterLogin() {
        mTwitterAccessToken = BrararoSessionManager.getInstance().getUser().getTwitterToken();
        if (mTwitterAccessToken == null) {
            TwitterLoginTask task = new TwitterLoginTask(getActivity());
            task.execute();
        } else {
            mIsSyncToTwitter = true;
            mBtnTwitter.setImageResource(R.drawable.ic_twitter_active);
        }
    }

    private void onTwitterLogout() {
        mTwitterAccessToken = null;
        mIsSyncToTwitter = false;

        mBtnTwitter.setImageResource(R.drawable.ic_twitter_passive);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook manager first, whatever its request code, before the
        // cases below handle their own codes.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PhotoGalleryActivity.REQUEST_PICK:
                // A picked photo may come back as a new uri holding a rotated copy; a null uri
                // ends the flow without changing the current image.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        uri = saveIfOrientationIncorrect(uri);
                        if (uri != null)
                            displayImage(uri);
                    }
                }
            break;
            case TopicsActivity.REQUEST_CODE_PICK:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns the topic as a Parcelable extra under the key "Topic".
                    Topic topic = data.getParcelableExtra("Topic");
                    if (topic != null) {
                        mTopic = topic;
                        updateTopicUI();
                    }
                }
            break;
            case DraftsActivity.REQUEST_CODE:
                // Loading a draft switches a CreateNewsActivity host to DRAFT mode and locks the
                // topic before the draft's fields replace the editor contents.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Draft draft = data.getParcelableExtra("Draft");
                    if (draft != null) {
                        if (getActivity() instanceof CreateNewsActivity) {
                            ((CreateNewsActivity) getActivity()).changePageType(CreateNewsActivity.PageType.DRAFT);
                        }

                        mDraft = draft;
                        mTopicChangeable = false;

                        loadFromDraft();
                    }
                }
            break;
            default:
            break;
        }
    }

    /**
     * Clears every field first, so any field the draft lacks ends up empty; a draft without a
     * topic sets mTopic to null.
     */
    private void loadFromDraft() {
        if (mDraft != null)  {
            clearEditor();

            mTopic = mDraft.hasTopic() ? mDraft.getTopic() : null;
            updateTopicUI();

            String title = mDraft.getTitle();
            if ((title != null) && !title.isEmpty())
                setTitle(title);

            String content = mDraft.getContent();
            if ((content != null) && !content.isEmpty())
                setContent(content);

            // The draft photo is downloaded, saved locally and uploaded again through
            // displayImageFromRemote; on a failed or cancelled download no image is shown.
            if (mDraft.hasPhoto()) {
                String photoUrl = mDraft.getPhoto();
                if ((photoUrl != null) && !photoUrl.isEmpty()) {
                    ImageLoadingListener loadingListener = new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if ((imageUri != null) && (loadedImage != null))
                                    displayImageFromRemote(loadedImage);
                            }
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                    };

                    BrararoImageLoader.getInstance().getImageLoader().loadImage(photoUrl, loadingListener);
                }
            }
        }
    }

    /**
     * Dropping the draft makes getDraftId return 0; the topic, its lock and the page type are left
     * unchanged.
     */
    public void clearDraft(boolean clearAreas) {
        mDraft = null;

        if (clearAreas) {
            clearTitle();
            clearContent();
            clearImage();
        }
    }

    /**
     * Reads the EXIF orientation from the uri's path. For ROTATE_90, ROTATE_180 or ROTATE_270 it
     * rotates the bitmap by that many degrees, stores the result with BitmapProcessor.insert and
     * returns that uri. Any other orientation, or an IOException, returns the input uri. For
     * example, a 4000x3000 ROTATE_90 image becomes a 3000x4000 copy.
     */
    private Uri saveIfOrientationIncorrect(Uri uri) {
        if (uri != null) {
            try {
                Bitmap source = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                if (source != null) {
                    ExifInterface ei = new ExifInterface(uri.getPath());
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int rotation = 0;

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                        break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                        break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                        break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                        break;
                    }

                    if (rotation > 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);

                        Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

                        // createBitmap may return its source unchanged, so the source is recycled
                        // only when a new bitmap was produced.
                        if ((source != bmp) && (!source.isRecycled()))
                            source.recycle();

                        uri = BitmapProcessor.insert(getActivity(), bmp);
                    }
                }
            } catch (IOException e) {
                // Keep the original uri when the image or its EXIF data can't be read
            }
        }

        return uri;
    }

    public boolean hasImageLock() {
        return mImageLock;
    }

    /**
     * Recomputes the title counter from the current text, whatever the focus, e.g. after the title
     * was set before the watcher was attached.
     */
    public void check() {
        if ((mTxtCounter != null) && (mTxtTitle != null)) {
            int length = mTxtTitle.getText() != null ? mTxtTitle.getText().length() : 0;
            mNewsTitleRemaining = 100 - length;
            mTxtCounter.setText(String.valueOf(mNewsTitleRemaining));
        }
    }

    /**
     * Decodes the image. When the uri's path is not an existing file, a copy is saved with
     * SavePhotoTask on the thread pool and onImageSaved continues with the saved uri; otherwise
     * the uri is used directly. Any exception is only logged and no image is shown.
     */
    private void displayImage(Uri uri) {
        if (uri != null) {
            try {
                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                if (bitmap != null) {
                    File f = new File(uri.getPath());

                    if (!f.exists()) {
                        BaseAsyncTask.AsyncFinalizer<Uri> finalizer = new BaseAsyncTask.AsyncFinalizer<Uri>() {
                            @Override
                            public void runFinalization(String tag, List<Uri> result) {
                                // An empty or missing task result becomes a null uri, which makes
                                // onImageSaved do nothing.
                                Uri savedUri = ((result != null) && !result.isEmpty()) ? result.get(0) : null;
                                onImageSaved(bitmap, savedUri);
                            }
                        };

                        SavePhotoTask task = new SavePhotoTask(getActivity(), bitmap, finalizer);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        onImageSaved(bitmap, uri);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        }
    }

    /**
     * Used for draft photos fetched from the network: they have no local file, so they are always
     * saved first to get a uri for the preview and the upload.
     */
    private void displayImageFromRemote(final Bitmap bitmap) {
        if (bitmap != null) {
            BaseAsyncTask.AsyncFinalizer<Uri> finalizer = new BaseAsyncTask.AsyncFinalizer<Uri>() {
                @Override
                public void runFinalization(String tag, List<Uri> result) {
                    Uri uri = ((result != null) && !result.isEmpty()) ? result.get(0) : null;
                    onImageSaved(bitmap, uri);
                }
            };

            SavePhotoTask task = new SavePhotoTask(getActivity(), bitmap, finalizer);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A null uri does nothing. Otherwise it replaces any previous image, sets the lock, shows a
     * half-transparent preview and disables the add-photo button, then uploads two resized
     * versions. The finalizer releases the lock and fills mImgData from the reply's Path, Height,
     * Width, B_Height and B_Width.
     */
    private void onImageSaved(final Bitmap bitmap, final Uri uri) {
        if (uri != null) {
            clearImage();

            mImageLock = true;

            mImgNews.setAlpha(0.5f);

            // Truncating casts: a 1001x999 bitmap gives a 400x399 preview target.
            int width = (int) (bitmap.getWidth() * IMAGE_SCALE_FACTOR);
            int height = (int) (bitmap.getHeight() * IMAGE_SCALE_FACTOR);

            mImgNews.setImageBitmap(BitmapProcessor.decodeSampledBitmapFromUri(uri, width, height));
            mImgNews.setVisibility(View.VISIBLE);

            mBtnAddPhoto.setEnabled(false);

            BaseAsyncTask.AsyncFinalizer<String> finalizer = new BaseAsyncTask.AsyncFinalizer<String>() {
                @Override
                public void runFinalization(String tag, List<String> result) {
                    JSONObject jsonObject;
                    mImageLock = false;
                    mBtnAddPhoto.setEnabled(true);

                    try {
                        // With an empty result, the lock is still released but mImgData stays null
                        // and the preview stays at half opacity without a delete handler.
                        if ((result != null) && !result.isEmpty()) {
                            jsonObject = new JSONObject(result.get(0));

                            mImgData = new PostImageData();
                            mImgData.setUri(uri.toString());
                            mImgData.setName(jsonObject.getString("Path"));
                            mImgData.setHeight(jsonObject.getString("Height"));
                            mImgData.setWidth(jsonObject.getString("Width"));
                            mImgData.setBigHeight(jsonObject.getString("B_Height"));
                            mImgData.setBigWidth(jsonObject.getString("B_Width"));

                            mImgNews.setAlpha(1.0f);
                            mImgNews.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        imageDeleteConfirmation();
                                    }
                                }
                            );
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or lacks one of those keys, removes the
                        // preview and clears the image data.
                        Log.e("PostImageTask", "Exception : " + e.getMessage());
                        clearImage();
                    } finally {
                        // The bitmap is recycled once the upload ends, in every case, so no caller
                        // may use it after that point.
                        if ((bitmap != null) && (!bitmap.isRecycled()))
                            bitmap.recycle();
                    }
                }
            };

            // Both resized versions are made here from the bitmap, before the finalizer recycles
            // it.
            new PostImageTask(getActivity(), finalizer, ImageResizeUtils.newPhoto(bitmap), ImageResizeUtils.bigNewPhoto(bitmap)).execute();
        }
    }

    /**
     * The delete button removes the image data and the preview through clearImage; cancel, a back
     * press or a touch outside only closes the dialog.
     */
    public void imageDeleteConfirmation() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle(getResources().getString(R.string.txt_photo_delete_dialog_title));
        alertDialog.setMessage(getResources().getString(R.string.txt_photo_delete_dialog_info));
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.txt_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearImage();
            }
        });
        alertDialog.show();
    }

    public void clearTitle() {
        if (mTxtTitle != null)
            mTxtTitle.setText(null);
    }

    public void clearContent() {
        if (mEditor != null)
            mEditor.setTextHTML(null);
    }

    public void clearImage() {
        // Resets the data, the preview and the lock together; isEdited and getImageUri then treat
        // the post as having no image.
        mImgData = null;

        mImgNews.setAlpha(0.0f);
        mImgNews.setImageBitmap(null);
        mImgNews.setVisibility(View.GONE);

        mImageLock = false;
    }

    /**
     * Clears the title, body and image; the topic, the draft and the lock flags are kept.
     */
    public void clearEditor() {
        clearTitle();
        clearContent();
        clearImage();
    }

    /**
     * The post counts as edited if the title or the body HTML is non-empty, or an image was
     * uploaded; this needs both text views to exist.
     */
    public boolean isEdited() {
        return !TextUtils.isEmpty(mTxtTitle.getText()) || !TextUtils.isEmpty(mEditor.getTextHTML()) || (mImgData != null);
    }

    /**
     * Both id getters return 0 when nothing is set, so the host can test for 0 to mean no draft or
     * no topic.
     */
    public long getDraftId() {
        return mDraft != null ? mDraft.getId() : 0l;
    }

    public long getTopicId() {
        return mTopic != null ? mTopic.getId() : 0l;
    }

    /**
     * Never consumes the back press; it always returns false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Stores the token, then reruns onTwitterLogin, which reads the token again from the session
     * user.
     */
    public void saveTwitterToken(twitter4j.auth.AccessToken accessToken) {
        mTwitterAccessToken = accessToken;
        onTwitterLogin();
    }

    private void updateTopicUI() {
        // A topic counts as set only when its id is above 0; otherwise the "add topic" text is
        // shown. The add icon is hidden when a topic is set or when changes are locked, and a lock
        // also recolours the text.
        boolean topicAvailable = (mTopic != null) && (mTopic.getId() > 0);

        mTxtTopic.setText(topicAvailable ? mTopic.getName() : getString(R.string.txt_add_topic));
        mImgTopic.setVisibility(topicAvailable || !mTopicChangeable ? View.GONE : View.VISIBLE);

        if (!mTopicChangeable)
            mTxtTopic.setTextColor(ContextCompat.getColor(getActivity(), R.color.sc7));
    }
}
