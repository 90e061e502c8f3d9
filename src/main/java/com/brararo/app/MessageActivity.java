/*
 * Reads the other user's id and name from the starting intent, then loads the conversation through
 * GetMessagesTask with a loader shown. A list header fetches further messages at an offset that
 * grows on each tap. One listener posts new messages from both the send button and the keyboard
 * action. The emoji fragment is attached on a later pass of the message loop. Back presses and
 * onResume hide the emoji panel, and the emoji callbacks edit the message field.
 */
package com.brararo.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brararo.app.adapters.MessageAdapter;
import com.brararo.app.data.emoji.Emojicon;
import com.brararo.app.fragments.EmojiconGridFragment;
import com.brararo.app.fragments.EmojiconsFragment;
import com.brararo.app.listeners.PostMessageButtonClickListener;
import com.brararo.app.listeners.PostMessageTextWatcher;
import com.brararo.app.modules.BrararoEmojiManager;
import com.brararo.app.tasks.GetMessagesTask;
import com.brararo.app.views.EmojiRootFrame;
import com.brararo.app.views.EmojiconEditText;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Activity displaying the messages exchanged with one user, with an emoji
 * keyboard for writing new messages.
 */
public final class MessageActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Extras the starting intent carries: the user id, read as a long that defaults to 0 when
     * absent, and the name used as the title.
     */
    public static final String KEY_USER_ID = "key_uid";
    public static final String KEY_USERNAME = "key_username";

    /** Views */
    private EmojiRootFrame mEmojiRootFrame;
    private EmojiconEditText mTxtMessage;

    /**
     * Offset for the header's load-more requests; it starts at 0 and grows by 20 on each header
     * tap.
     */
    private int mDataStart = 0;

    @Override
    protected final int getResourceId() {
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set before super.onCreate, so it is already in place while the base class
        // builds the screen.
        mTitle = getIntent().getStringExtra(KEY_USERNAME);

        /* Continue BrararoCreation */
        super.onCreate(savedInstanceState);

        /* Retrieving user id when this activity was started */
        final long userId = getIntent().getLongExtra(KEY_USER_ID, 0);

        /* Getting View references */
        ProgressWheel loader = (ProgressWheel) findViewById(R.id.loader);
        ListView list = (ListView) findViewById(R.id.list);
        FrameLayout frameTxtEmoji = (FrameLayout) findViewById(R.id.frameTxtEmoji);
        mTxtMessage = (EmojiconEditText) frameTxtEmoji.findViewById(R.id.txtEmojicon);
        FrameLayout btnSendMessage = (FrameLayout) findViewById(R.id.frameBtnSend);
        mEmojiRootFrame = (EmojiRootFrame) findViewById(R.id.emojicons);

        final MessageAdapter adapter = new MessageAdapter(this);

        final View header = View.inflate(this, R.layout.layout_header_load_more_message, null);
        // The header starts with its spinner hidden and is itself hidden; it is passed to
        // GetMessagesTask together with the list.
        header.findViewById(R.id.headerLoader).setVisibility(View.GONE);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The offset grows before the request is made, so the first tap asks from 20, the
                // second from 40, and so on.
                mDataStart += 20;
                // Shows the spinner, hides the label and disables the header, and a disabled view
                // does not fire this click listener again.
                headerOnStartLoading(header);
                new GetMessagesTask(MessageActivity.this, adapter, userId, mDataStart, list, view).execute();
            }
        });

        header.setVisibility(View.GONE);

        list.addHeaderView(header);

        mTxtMessage.addTextChangedListener(new PostMessageTextWatcher(btnSendMessage));

        new GetMessagesTask(this, adapter, userId, list, header, loader, true).execute();

        // One listener serves both the send button and the keyboard's editor action, so either
        // path posts with the same user id, list and adapter.
        PostMessageButtonClickListener btnPostClickListener = new PostMessageButtonClickListener(this,
                mTxtMessage, userId, list, adapter);
        btnSendMessage.setOnClickListener(btnPostClickListener);
        mTxtMessage.setOnEditorActionListener(btnPostClickListener);


        BrararoEmojiManager.getInstance().init(this).setup();

        // Posting defers the fragment transaction to a later pass of the main message loop, after
        // onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.emojicons,
                        EmojiconsFragment.newInstance(false)).commit();
            }
        });
    }

    private void headerOnStartLoading(final View header) {
        header.findViewById(R.id.headerLoader).setVisibility(View.VISIBLE);
        header.findViewById(R.id.headerText).setVisibility(View.GONE);
        header.setEnabled(false);
    }

    @Override
    protected void initializeToolbar() {
        setUpSupportive();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel; only when the panel is hidden does the activity
        // go back.
        if (mEmojiRootFrame != null && mEmojiRootFrame.isShown()) {
            mEmojiRootFrame.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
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
        /* Hiding emoji layout */
        if (mEmojiRootFrame != null) {
            // Hides the panel each time the screen returns to the front, before super.onResume.
            mEmojiRootFrame.setVisibility(View.GONE);
        }
        /* Displaying layout */
        super.onResume();
    }

    /** ~~~ Emoji Keyboard ~~~ */

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Both emoji callbacks act on the message field: backspace removes from it, and a tapped
        // emoji is inserted into it.
        EmojiconsFragment.backspace(mTxtMessage);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mTxtMessage, emojicon);
    }

}
