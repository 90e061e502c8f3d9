/*
 * Sends the current user's Facebook id to the SaveFacebookID method under FbID and logs the first
 * returned string at info level; nothing else reacts to the reply.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class SaveFacebookTokenTask extends BaseAsyncTask<String> {

    private final String mFacebookId;

    public SaveFacebookTokenTask(final Context context, final String facebookId) {
        super(context);
        mFacebookId = facebookId;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SaveFacebookID";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("FbID", mFacebookId)
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        // A null or empty result list is ignored silently, so a failed call leaves no log entry.
        if (result != null && !result.isEmpty()) Log.i(TAG, result.get(0));
    }
}
