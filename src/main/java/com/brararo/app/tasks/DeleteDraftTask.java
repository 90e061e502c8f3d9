/*
 * Deletes a saved draft through "DraftDelete" and reports the reply to the caller's finalizer
 * through the base class.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Draft;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class DeleteDraftTask extends BaseAsyncTask<String>
{
	private final Draft mDraft;

	public DeleteDraftTask( final Context context, final Draft draft, final AsyncFinalizer<String> finalizer )
	{
		super( context, finalizer );
		mDraft = draft;
	}

	@Override
	protected void onPreExecute()
	{
		this.mMethod = "DraftDelete";
		this.mParser = new PureJsonParser();
		// A null draft does not fail here; it sends 0 as the draft id.
		this.mProperties = BrararoParameterizer.getInstance()
				.add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
				.add( "DraftId", ( this.mDraft != null ? this.mDraft.getId() : 0L ) )
				.generate();
	}

	@Override
	protected void onPostExecute( final List<String> objects )
	{
		super.onPostExecute( objects );
	}
}
