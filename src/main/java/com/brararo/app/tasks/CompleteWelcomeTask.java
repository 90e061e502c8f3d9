/*
 * Submits the welcome form through "CompleteWelcomeV2" and signs the user in again with the
 * returned profile. onPreExecute shows a loader and builds the parameters, and LoginParser turns
 * the reply into User objects. onPostExecute closes the loader, stores the first user in the
 * session and opens MainActivity.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.content.Intent;

import com.brararo.app.MainActivity;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.LoginParser;

import java.util.List;

public final class CompleteWelcomeTask extends BaseAsyncTask<User>
{
	private final String mBio;
	private final int mCategoryId;
	private final String mUserIds;
	private final String mNewspaperName;
	private final String mCategoryIds;

	public CompleteWelcomeTask( final Context context, final String papername, final int category, final String categoryIds, final String bio,
	        final String userIds )
	{
		super( context );
		this.mNewspaperName = papername;
		this.mCategoryId = category;
		this.mCategoryIds = categoryIds;
		this.mBio = bio;
		this.mUserIds = userIds;
	}

	@Override
	protected void onPreExecute()
	{
		BrararoLoaderDialogManager.getInstance().init( this.getContext() ).start();
		this.mMethod = "CompleteWelcomeV2";
		this.mParser = new LoginParser();
		// A null paper name is sent as null, otherwise trimmed. Null user-id and category-id
		// strings become "", and the bio is sent unchanged.
		this.mProperties = BrararoParameterizer.getInstance()
				.add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
				.add( "Papername", this.mNewspaperName != null ? this.mNewspaperName.trim() : null )
				.add( "Category", this.mCategoryId )
				.add( "RelUsers", this.mUserIds != null ? this.mUserIds : "" )
				.add( "InterestedCategories", this.mCategoryIds != null ? this.mCategoryIds : "" )
				.add( "Bio", this.mBio )
				.generate();
	}

	@Override
	protected void onPostExecute( final List<User> items )
	{
		// Closed first, so the dialog goes away even when the reply is empty and nothing else
		// happens.
		BrararoLoaderDialogManager.getInstance().stop();
		if( items != null && !items.isEmpty() )
		{
			// Only the first returned user is used; an empty or null list keeps the current
			// session and screen.
			BrararoSessionManager.getInstance().login( this.getContext(), items.get( 0 ) );
			Intent intent = new Intent( this.getContext(), MainActivity.class );
			// These flags reuse an existing MainActivity and clear the activities above it instead
			// of stacking a new copy.
			intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
			this.getContext().startActivity( intent );
		}
	}
}
