/*
 * Asks the service through "CheckSubjectPermission" whether the signed-in user may create a topic.
 * The parsed reply goes to the caller's finalizer through the base onPostExecute.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class CheckTopicPermissionTask extends BaseAsyncTask<String>
{
	public CheckTopicPermissionTask( final Context context, final AsyncFinalizer<String> finalizer )
	{
		super( context, finalizer );
	}

	@Override protected void onPreExecute()
	{
		super.onPreExecute();
		this.mMethod     = "CheckSubjectPermission";
		this.mParser     = new PureJsonParser();
		this.mProperties = BrararoParameterizer.getInstance()
				.add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
				.generate();
	}

	/**
	 * Declared final, so subclasses cannot bypass the forwarding to the finalizer.
	 */
	@Override
	protected final void onPostExecute( final List<String> items )
	{
		super.onPostExecute( items );
	}
}
