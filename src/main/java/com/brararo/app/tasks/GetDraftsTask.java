/*
 * Loads the signed-in user's drafts with the server's "DraftList_V2" method, and DraftParser
 * parses the reply. The finalizer goes to the base constructor, and the onPostExecute override
 * only defers to the inherited handling.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Draft;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.DraftParser;

import java.util.List;

public final class GetDraftsTask extends BaseAsyncTask<Draft> {

    public GetDraftsTask(Context context, AsyncFinalizer<Draft> finalizer) {
        super(context, finalizer);
    }

    @Override
    protected void onPreExecute() {
        mMethod = "DraftList_V2";
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId()).generate();
        mParser = new DraftParser();
    }

    @Override
    protected void onPostExecute(List<Draft> result) {
        super.onPostExecute(result);
    }
}
