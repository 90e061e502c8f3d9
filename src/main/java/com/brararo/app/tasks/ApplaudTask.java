/*
 * Sends an "Applaud" request for one news item as the signed-in user. No onPostExecute is
 * overridden, so the parsed reply only reaches the base handling.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

/**
 * The Class ApplaudTask.
 */
public final class ApplaudTask extends BaseAsyncTask<String>
{
    /**
     * Sent as "NewsID" when onPreExecute builds the parameters.
     */
    private long mNewsId;

    /**
     * Instantiates a new applaud task.
     *
     * @param context
     *            the context
     * @param newsId
     *            the news id
     */
    public ApplaudTask(Context context, final long newsId) {
        super(context);
        this.mNewsId = newsId;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override protected void onPreExecute()
    {
        // The base onPreExecute is empty; the request fields must be set here, before
        // doInBackground reads them.
        super.onPreExecute();

        this.mMethod     = "Applaud";
        this.mParser     = new PureJsonParser();
        this.mProperties = BrararoParameterizer.getInstance()
                .add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
                .add( "NewsID", this.mNewsId )
                .generate();
    }
}
