/*
 * Tells the service through "CompleteTutorial" that the signed-in user has finished the tutorial.
 * It sends only the user id and does not act on the reply.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

public final class CompleteTutorialTask extends BaseAsyncTask<String>
{
	public CompleteTutorialTask( final Context context )
	{
		super( context );
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override protected void onPreExecute()
	{
		super.onPreExecute();
		// No onPostExecute override exists, so the reply is only passed to a finalizer if one is
		// set.
		this.mMethod     = "CompleteTutorial";
		this.mParser     = new PureJsonParser();
		this.mProperties = BrararoParameterizer.getInstance()
				.add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
				.generate();
	}
}
