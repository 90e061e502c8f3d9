/*
 * Asks the server to run its "DeleteTwitter" method for the signed-in user and logs the first
 * string of the reply. onPreExecute fills the inherited method, parser and parameter fields, and
 * onPostExecute only reads the result.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class DeleteTwitterAccessTokenTask extends BaseAsyncTask<String> {

    public DeleteTwitterAccessTokenTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        mMethod = "DeleteTwitter";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId()).generate();
    }

    @Override
    protected void onPostExecute(List<String> result) {
        // A null or empty reply is ignored; otherwise only the first entry is logged, under the
        // inherited TAG.
        if (result != null && !result.isEmpty())
            Log.i(TAG, result.get(0));
    }
}
