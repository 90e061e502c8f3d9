/*
 * Fills BaseAsyncTask's method, parser and parameters for the "UnblockNewspaper" call, sending the
 * session user's id as MyUserID and the other user's id as OtherUserID.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

/**
 * Uygulamada engellenen kişinin kaldırılmasını sağlar
 */
public final class UnblockUserTask extends BaseAsyncTask<String> {

    /**
     * Engeli kaldırılacak kullanıcı
     */
    private User mUser;

    /**
     * @param context Çağrıldığı Context
     * @param user Engeli kaldırılacak kullanıcı
     */
    public UnblockUserTask(final Context context, final User user) {

        super(context);

        mUser = user;

    }

    @Override
    protected void onPreExecute() {

        // The request fields are assigned here rather than in the constructor, so the session user
        // is read when the task is executed.
        mMethod = "UnblockNewspaper";

        mParser = new PureJsonParser();

        mProperties = BrararoParameterizer
                .getInstance()
                .add("MyUserID", BrararoSessionManager
                                .getInstance()
                                .getUser()
                                .getUserId())
                .add("OtherUserID", mUser.getUserId())
                .generate();

    }

}
