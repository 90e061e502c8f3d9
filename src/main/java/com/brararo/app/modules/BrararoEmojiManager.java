/*
 * Lets one button switch an Activity's input area between the soft keyboard and an emoji panel.
 * init(activity) looks up the root, button, text field and panel views and sizes the panel to the
 * keyboard height that BrararoKeyboardManager reports. setup() then registers a keyboard listener
 * plus click and visibility listeners, and does nothing unless all four views were found. The
 * lazily created single instance keeps the views of the last Activity passed to init.
 */
package com.brararo.app.modules;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brararo.app.R;
import com.brararo.app.views.EmojiRootFrame;

public final class BrararoEmojiManager {
    private static final String TAG = "BrararoEmojiManager";

    private static BrararoEmojiManager mInstance;

    private EmojiRootFrame mEmojiRootFrame;

    private View mBtnEmoji;

    private View mTxtEmoji;

    private View mRootView;

    // region Constructors

    private BrararoEmojiManager() {}

    // endregion

    // region Static Methods

    public static BrararoEmojiManager getInstance() {
        if (mInstance == null) {
            mInstance = new BrararoEmojiManager();
        }

        return mInstance;
    }

    // endregion

    // region Init Methods

    public BrararoEmojiManager init(Activity activity) {
        // frameTxtEmoji and emojicons are used without null checks, so init throws if either is
        // absent; isInitialized later covers a missing root or button, or setup before init.
        mRootView = activity.findViewById(R.id.root);
        mBtnEmoji = activity.findViewById(R.id.frameBtnEmoji);
        mTxtEmoji = activity.findViewById(R.id.frameTxtEmoji).findViewById(R.id.txtEmojicon);
        mEmojiRootFrame = (EmojiRootFrame) activity.findViewById(R.id.emojicons);

        // Gives the panel the keyboard's height so that it takes the keyboard's place.
        mEmojiRootFrame.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BrararoKeyboardManager.getInstance().getKeyboardHeight()));

        return mInstance;
    }

    // endregion

    // region Setup Methods

    public void setup() {
        if (isInitialized()) {
            // Registers the listener below, which hides and resizes the panel when the keyboard
            // opens.
            BrararoKeyboardManager.getInstance().setUpListener(mKeyboardStateListener, mRootView);

            mBtnEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShown is true only if the panel and all of its ancestors are visible, not
                    // just the panel.
                    if (mEmojiRootFrame.isShown()) {
                        // Panel open: bring up the keyboard on the text field and pass the hiding
                        // of the panel to the keyboard manager as a Runnable.
                        BrararoKeyboardManager.getInstance().show(mTxtEmoji, new Runnable() {
                            @Override
                            public void run() {
                                mEmojiRootFrame.setVisibility(View.GONE);
                            }
                        });
                    }
                    else if (BrararoKeyboardManager.getInstance().isKeyboardVisible()) {
                        // Keyboard open: hide it through the text field's window token and show
                        // the panel in the Runnable.
                        BrararoKeyboardManager.getInstance().hide(mTxtEmoji.getWindowToken(),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mEmojiRootFrame.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                    else {
                        Log.i(TAG, "keyboard is not visible so just make visible mEmojiRootFrame");

                        // Neither is open: give the text field focus first, then show the panel
                        // directly.
                        if (!mTxtEmoji.hasFocus()) {
                            mTxtEmoji.requestFocus();
                        }

                        mEmojiRootFrame.setVisibility(View.VISIBLE);
                    }
                }
            });

            mEmojiRootFrame.setVisibilityChangeListener(new EmojiRootFrame.VisibilityChangeListener() {
                public void onVisibilityChanged(int visibility) {
                    // Only GONE and VISIBLE swap the button icon; INVISIBLE keeps the current one.
                    switch (visibility) {
                        case View.GONE:
                            ImageView imgEmoji = (ImageView) mBtnEmoji.findViewById(R.id.imgEmoji);
                            imgEmoji.setImageResource(R.drawable.ic_emoji);
                            break;

                        case View.VISIBLE:
                            imgEmoji = (ImageView) mBtnEmoji.findViewById(R.id.imgEmoji);
                            imgEmoji.setImageResource(R.drawable.ic_keyboard);
                            break;
                    }
                }
            });
        }
    }

    // endregion

    // region Private Methods

    private boolean isInitialized() {
        return (mRootView != null
                && mBtnEmoji != null
                && mTxtEmoji != null
                && mEmojiRootFrame != null);
    }

    // endregion

    // region Listener

    private final BrararoKeyboardManager.KeyboardStateListener mKeyboardStateListener
            = new BrararoKeyboardManager.KeyboardStateListener() {
        @Override
        public void onKeyboardOpen() {
            // If the keyboard opens while the panel is shown, the panel closes and its height is
            // refreshed to the keyboard's current value.
            if (mEmojiRootFrame != null && mEmojiRootFrame.isShown()) {
                mEmojiRootFrame.setVisibility(View.GONE);

                mEmojiRootFrame.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        BrararoKeyboardManager.getInstance().getKeyboardHeight()));
            }
        }

        @Override
        public void onKeyboardClose() {/*NOP*/}
    };

    // endregion
}
