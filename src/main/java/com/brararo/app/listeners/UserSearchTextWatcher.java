/*
 * Searches newspapers as the user types. onTextChanged stores the trimmed text, and
 * afterTextChanged starts a GetNewspaperSearchListTask for it, passing the adapter directly.
 */
package com.brararo.app.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.brararo.app.adapters.SearchNewspaperResultAdapter;
import com.brararo.app.tasks.GetNewspaperSearchListTask;

import org.apache.commons.lang3.StringUtils;

public final class UserSearchTextWatcher implements TextWatcher
{
    private final Context mContext;
    private final SearchNewspaperResultAdapter mAdapter;
    private String mText;

    public UserSearchTextWatcher(Context context, SearchNewspaperResultAdapter adapter)
    {
        mContext = context;
        mAdapter = adapter;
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
        if (mAdapter != null)
        {
            // Unlike the topic search, there is no length limit and no gate on running searches,
            // so every edit that leaves non-blank text starts a new task.
            if (mText != null && !StringUtils.isBlank(mText))
            {
                new GetNewspaperSearchListTask(mContext, mAdapter, mText).execute();
            }
        }
    }
}
