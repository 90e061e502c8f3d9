/*
 * Marks all of the session user's conversations as read by sending only MyUserID under
 * "ReadConversations". No onPostExecute override exists here, so the reply is left to
 * BaseAsyncTask.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

public final class ReadAllMessagesTask extends BaseAsyncTask<String> {

    public ReadAllMessagesTask(final Context context) {
        super(context);
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "ReadConversations";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }
}
