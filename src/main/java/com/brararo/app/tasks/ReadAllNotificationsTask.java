/*
 * Marks every notification of the session user as read through "ReadNotifications", sending
 * MyUserID alone.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class ReadAllNotificationsTask extends BaseAsyncTask<String> {

    public ReadAllNotificationsTask(final Context context) {
        super(context);
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "ReadNotifications";
        mParser = new PureJsonParser();
        // getUser() is dereferenced without a check, so a logged-in session is required.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }

    /**
     * Only delegates to BaseAsyncTask; no part of the reply is inspected here.
     */
    @Override
    protected final void onPostExecute(final List<String> list) {
        super.onPostExecute(list);
    }
}
