/*
 * Removes an announcement of a news item through "RemoveAnnounce", sending the caller's id and the
 * news id. No reply handling is overridden.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

/**
 * The Class DeleteAnnounceTask.
 */
public final class DeleteAnnounceTask extends BaseAsyncTask<String> {

    /**
     * Sent under the parameter name "IcerikID", not "NewsID" as in AnnounceTask.
     */
    private final long mNewsId;

    public DeleteAnnounceTask(Context context, final long newsId) {

        super(context);
        this.mNewsId = newsId;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // The base onPreExecute is not called, which is harmless because it is empty.
        this.mMethod = "RemoveAnnounce";
        this.mParser = new PureJsonParser();
        this.mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("IcerikID", this.mNewsId)
                .generate();
    }
}
