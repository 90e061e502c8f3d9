/*
 * Marks another user as a favorite of the signed-in user through the "AddFavorite" service call
 * and mirrors a positive reply locally. onPreExecute fills the base task's method name, parser and
 * properties with both user ids. The base task runs the call off the main thread and passes the
 * parsed strings to onPostExecute. On "True" it sets the user's favorite flag, shows a toast and
 * swaps the optional icon; on "E20" it only shows an error toast.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class AddFavoritesTask extends BaseAsyncTask<String>
{
	// Model
	private User  mUser;
	/**
	 * Optional icon to update on success; it stays null with the two-argument constructor, and
	 * onPostExecute then skips the image swap.
	 */
	private ImageView mImgFavorite;

	/**
	 * Instantiates a new get add favorites task.
	 *
	 * @param context
	 *            the context
	 * @param user
	 *            the u
	 */
	public AddFavoritesTask( final Context context, final User user )
	{
		super( context );
		this.mUser = user;
	}

	/**
	 * Instantiates a new get add favorites task.
	 *
	 * @param context
	 *            the context
	 * @param user
	 *            the user
	 * @param favorite
	 *            the favorite
	 */
	public AddFavoritesTask( Context context, User user, ImageView favorite ) {
		super(context);
		this.mUser = user;
		this.mImgFavorite = favorite;
	}

	@Override protected void onPreExecute()
	{
		this.mMethod     = "AddFavorite";
		this.mParser     = new PureJsonParser();
		this.mProperties = BrararoParameterizer.getInstance()
				.add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
				.add( "OwnerID", this.mUser.getUserId() )
				.generate();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override protected void onPostExecute( final List<String> items )
	{
		if( items != null && !items.isEmpty() )
		{
			// Only the first item decides, and the match is case-sensitive, so "true" or any other
			// value changes nothing.
			switch( items.get( 0 ) )
			{
				case "True"	:
				{
					this.mUser.setFavorite( true );
					BrararoToast.display( this.getContext(), this.getContext().getResources().getString( R.string.success_favorite_add ) );
					if( mImgFavorite != null )
						mImgFavorite.setImageResource( R.drawable.ic_added_favorite );
					break;
				}
				// Shows the error toast only; the user's favorite flag and the icon are left as
				// they were.
				case "E20"	:
				{
					BrararoToast.display( this.getContext(), this.getContext().getResources().getString( R.string.error_favorite_add ) );
				}
			}
		}
	}
}
