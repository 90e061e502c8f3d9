/*
 * Posts a new topic text through the "TopicInsert" call while a loader dialog is shown. The
 * caller's finalizer receives the parsed reply through the base onPostExecute.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class AddTopicTask extends BaseAsyncTask<String>
{
	// Model
	private final String mTitle;

	public AddTopicTask( final Context context, final String rawTopic, final AsyncFinalizer<String> finalizer )
	{
		super( context, finalizer );
		this.mTitle = rawTopic;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override protected void onPreExecute()
	{
		// The dialog opened here is closed in onPostExecute, or in the base onCancelled when the
		// session is refused.
		BrararoLoaderDialogManager.getInstance().init( this.getContext() ).start();
		this.mMethod     = "TopicInsert";
		this.mParser     = new PureJsonParser();
		this.mProperties = BrararoParameterizer.getInstance()
				.add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
				.add( "Text", this.mTitle )
				.generate();
	}

	@Override
	protected final void onPostExecute( final List<String> items )
	{
		// Stops the dialog before the finalizer runs, so finalizer code never runs with the loader
		// still showing.
		BrararoLoaderDialogManager.getInstance().stop();
		super.onPostExecute( items );
	}
}
