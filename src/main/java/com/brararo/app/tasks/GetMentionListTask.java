/*
 * Searches contacts matching the typed text and feeds the resulting users into a mention adapter.
 * onPreExecute runs the base setup first, then sends the user ID and search text, and users are
 * parsed with NewspapersParser.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.adapters.MentionAdapter;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewspapersParser;

import java.util.List;

public final class GetMentionListTask extends BaseAsyncTask<User> {

    /* used during processing errand */
    private final MentionAdapter mAdapter;
    private final String mText;

    public GetMentionListTask(Context context, MentionAdapter adapter, String text) {
        super(context);
        mAdapter = adapter;
        mText = text;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mMethod = "SearchContact";
        mParser = new NewspapersParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Search", mText)
                .generate();
    }

    /**
     * A null or empty result leaves the adapter's current data untouched. Otherwise the new list
     * replaces the data and is filtered again by the same text, so the shown rows match what was
     * searched.
     */
    @Override
    protected void onPostExecute(List<User> result) {
        if (result != null && !result.isEmpty()) {
            mAdapter.setData(result);
            mAdapter.getFilter().filter(mText);
        }
    }
}
