/*
 * Reports a yes/no action on a home-header item to the DoAlertAction method, with the item id and
 * the current user id, and parses the reply with DraftParser. There is no onPostExecute override
 * here, so the base task handles the result.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Draft;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.DraftParser;

public final class SaveHomeHeaderAction extends BaseAsyncTask<Draft> {

    private final String mHomeHeaderId;
    private final boolean mAction;

    public SaveHomeHeaderAction(final Context context, final String homeHeaderId, final boolean action) {
        super(context);
        mHomeHeaderId = homeHeaderId;
        mAction = action;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "DoAlertAction";
        mParser = new DraftParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Id", mHomeHeaderId)
                .add("Action", mAction ? 1 : 0)
                .generate();
    }
}
