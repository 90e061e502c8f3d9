/*
 * Searches topics as the user types and sends the results to a SearchTopicResultAdapter.
 * onTextChanged stores the trimmed text and afterTextChanged reads it, which relies on TextWatcher
 * calling them in that order. At most one SearchTopicTask runs at a time. Its finalizer hands the
 * results to the adapter and clears the flag that allows the next search.
 */
package com.brararo.app.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.brararo.app.adapters.SearchTopicResultAdapter;
import com.brararo.app.data.Topic;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.SearchTopicTask;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TopicSearchTextWatcher implements TextWatcher
{
    /**
     * Set while a search runs. Edits made in the meantime start no search of their own, so the
     * next search waits for the first edit after the results arrive.
     */
    private boolean mServiceRunning = false;

    private final Context mContext;
    private final SearchTopicResultAdapter mAdapter;
    private String mText;
    private boolean mCanOpenTopic;

    public TopicSearchTextWatcher(Context context, SearchTopicResultAdapter adapter)
    {
        mContext = context;
        mAdapter = adapter;
        mCanOpenTopic = false;
    }

    public void setCanOpenTopic(boolean canOpenTopic)
    {
        mCanOpenTopic = canOpenTopic;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        mText = (s != null)? s.toString().trim() : null;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        if (!mServiceRunning)
        {
            if (mAdapter != null)
            {
                if (mText != null && !StringUtils.isBlank(mText))
                {
                    final int length = mText.length();
                    // Only trimmed text of 3 to 49 characters is searched: "ab" or "  ab  " starts
                    // nothing, while "abc" does.
                    if (length >= 3 && length < 50)
                    {
                        mServiceRunning = true;
                        mAdapter.setTitle(mText);

                        new SearchTopicTask(mContext, mText, mCanOpenTopic, new BaseAsyncTask.AsyncFinalizer<Topic>()
                        {
                            @Override
                            public void runFinalization(String methodName, List<Topic> data)
                            {
                                mAdapter.setData(data);
                                mServiceRunning = false;
                            }
                        }).execute();
                    }
                }
            }
        }
    }
}
