/*
 * Searches the users the signed-in user can start a conversation with, sending the search text
 * with the user ID and passing the parsed users to the finalizer.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewspapersParser;

import java.util.List;

public final class GetMessageablesTask extends BaseAsyncTask<User> {

    private final String mSearchText;

    public GetMessageablesTask(Context context, String searchText, AsyncFinalizer<User> finalizer) {
        super(context, finalizer);
        mSearchText = searchText;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "ConversationSearch";
        mParser = new NewspapersParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("SearchText", mSearchText)
                .generate();
    }

    /**
     * Adds nothing to the inherited post-processing, so delivery of the result is left to the base
     * class.
     */
    @Override
    protected void onPostExecute(List<User> users) {
        super.onPostExecute(users);
    }
}
