/*
 * Clears the stored Facebook id of the signed-in user through "DeleteFacebookID". The reply is
 * forwarded like any other task result, and its first item is also logged.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * The Class DeleteFacebookTokenTask.
 */
public final class DeleteFacebookTokenTask extends BaseAsyncTask<String> {

    public DeleteFacebookTokenTask(Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.mMethod = "DeleteFacebookID";
        this.mParser = new PureJsonParser();
        this.mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(List<String> objects) {
        // The base call runs first, so any finalizer sees the list before it is logged.
        super.onPostExecute(objects);
        // Logs at info level under the class's simple name; an empty or null reply logs nothing.
        if (objects != null && !objects.isEmpty())
            Log.i(this.TAG, objects.get(0));
    }
}
