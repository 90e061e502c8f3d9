/*
 * Notifies the ApplicationUpdateWarning method for the current user, sending only the user id, and
 * leaves reply handling to the base task.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

public final class TrackAppUpdateTask extends BaseAsyncTask<String> {

    public TrackAppUpdateTask(final Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        // Unlike the sibling tasks, this one runs the base onPreExecute before setting its own
        // method, parser and properties.
        super.onPreExecute();
        mMethod = "ApplicationUpdateWarning";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId()).generate();
    }
}
