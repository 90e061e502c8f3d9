/*
 * Sends an "Announce" request for one news item on behalf of the signed-in user. The reply is
 * parsed as plain strings and only passed on by the base class, which gives it to a finalizer if
 * one is set.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * The Class AnnounceTask.
 */
public final class AnnounceTask extends BaseAsyncTask<String>
{
    /**
     * Id of the news item, fixed at construction and sent as "NewsID".
     */
    private final long mNewsId;

    /**
     * Instantiates a new announce task.
     *
     * @param context
     *            the context
     * @param newsId
     *            the news id
     */
    public AnnounceTask(Context context, final long newsId) {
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
        super.onPreExecute();

        this.mMethod = "Announce";
        this.mParser = new PureJsonParser();
        this.mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("NewsID", this.mNewsId).generate();
    }

	/*
	* (non-Javadoc)
	*
	* @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	*/
	@Override
	protected void onPostExecute(List<String> objects) {
		// Adds nothing to the base behavior. The base forwards the list only when a finalizer and
		// a method name are both set.
		super.onPostExecute(objects);
	}
}
