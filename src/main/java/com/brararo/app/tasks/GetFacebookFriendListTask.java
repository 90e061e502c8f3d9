/*
 * Sends the caller's string of Facebook ids to the server's "GetFacebookFriends" method and
 * receives the matching users, parsed by NewspapersParser. The finalizer is handed to the base
 * constructor, and result delivery stays with the base class.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewspapersParser;

public final class GetFacebookFriendListTask extends BaseAsyncTask<User> {

    private final String mFacebookIds;

    public GetFacebookFriendListTask(Context context, AsyncFinalizer<User> finalizer, String facebookIds) {
        super(context, finalizer);
        this.mFacebookIds = facebookIds;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetFacebookFriends";
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("FbIDs", mFacebookIds).generate();
        mParser = new NewspapersParser();
    }
}
