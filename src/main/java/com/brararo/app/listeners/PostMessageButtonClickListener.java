/*
 * Sends a message to one user from either a button tap or the keyboard's send action, and both
 * paths go through post(). A PostMessageTask receives the trimmed text together with the list and
 * adapter. A short lock, shared by both paths, blocks repeated sends.
 */
package com.brararo.app.listeners;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brararo.app.adapters.MessageAdapter;
import com.brararo.app.tasks.PostMessageTask;

public final class PostMessageButtonClickListener implements View.OnClickListener, TextView.OnEditorActionListener
{
    private final ListView mList;
    private final EditText mTxtMessage;
    private final long mUserId;
    private final Activity mActivity;
    private final MessageAdapter mAdapter;

    private boolean mLock = false;

    public PostMessageButtonClickListener(Activity activity, EditText message, long userId, ListView list, MessageAdapter adapter)
    {
        mActivity = activity;
        mTxtMessage = message;
        mUserId = userId;
        mList = list;
        mAdapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        post();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;

        // Only IME_ACTION_SEND is handled; other actions return false, so the editor keeps its
        // default behaviour for them.
        if (actionId == EditorInfo.IME_ACTION_SEND)
        {
            post();
            handled = true;
        }

        return handled;
    }

    private void post()
    {
        final String message = mTxtMessage.getText().toString().trim();

        // A second send within 500 ms of the last is dropped while mLock is set, and its text stays
        // in the field.
        if (!message.equals("") && message.length() > 0 && !mLock)
        {
            new PostMessageTask(mActivity, mUserId, message, mList, mAdapter).execute();
            lockAndRelease();
        }
        else if (mLock)
        {
            return;
        }

        // The field is cleared after a send, and when the message was empty.
        mTxtMessage.setText(null);
    }

    private void lockAndRelease()
    {
        mLock = true;

        // new Handler() binds to the calling thread's Looper, so post() needs a thread that has
        // one, such as the UI thread, and the release then runs on that same thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mLock = false;
            }
        }, 500);
    }
}
