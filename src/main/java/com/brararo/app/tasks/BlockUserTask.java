/*
 * Blocks another user for the signed-in user through the "BlockNewspaper" call. The two user ids
 * are the only parameters. The reply is handled only by the base class, which forwards it to a
 * finalizer if one is set.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * The Class BlockUserTask.
 */
public final class BlockUserTask extends BaseAsyncTask<String> {

    /**
     * User to block; its id is read in onPreExecute, so it must be non-null when the task is
     * executed.
     */
    private User user;

    public BlockUserTask(final Context context, final User user) {
        super(context);
        this.user = user;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The blocked user's id goes out as "OtherUserID", next to the caller's own id.
        this.mMethod = "BlockNewspaper";
        this.mParser = new PureJsonParser();
        this.mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("OtherUserID", user.getUserId())
                .generate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(List<String> objects) {
        // Only delegates; this class has no constructor that takes a finalizer.
        super.onPostExecute(objects);
    }
}
