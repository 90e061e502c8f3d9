/*
 * Sends an "AddRelation" request linking the signed-in user to another user, and marks the
 * optional add button as done when the service confirms. The base task performs the call with the
 * parameters built in onPreExecute. onPostExecute first lets the base forward the result to any
 * finalizer, then updates the image.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * The Class AddRelationTask.
 */
public final class AddRelationTask extends BaseAsyncTask<String>
{
	// Model
	private final User mUser;

	/**
	 * Null unless the three-argument constructor got an ImageView; onPostExecute checks it before
	 * touching the image.
	 */
	private ImageView imgAddUser;

	/**
	 * Instantiates a new adds the relation task.
	 *
	 * @param context
	 *            the context
	 * @param user
	 *            the u
	 */
	public AddRelationTask( final Context context, final User user )
	{
		super( context );
		this.mUser = user;
	}
	public AddRelationTask( final Context context, final User user, final View view )
	{
		super( context );
		this.mUser = user;
		// Any other kind of View is stored as null instead of failing the cast, so a plain View
		// simply gets no icon change.
		this.imgAddUser = (ImageView) (view instanceof ImageView ? view : null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override protected void onPreExecute()
	{
		super.onPreExecute();
		this.mMethod     = "AddRelation";
		this.mParser     = new PureJsonParser();
		this.mProperties = BrararoParameterizer.getInstance()
				.add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
				.add( "OtherUserID", this.mUser.getUserId() )
				.generate();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override protected void onPostExecute( final List<String> items )
	{
		super.onPostExecute( items );
		// Success needs exactly one item equal to "True", ignoring case; an empty list, extra
		// items or other text leave the button unchanged.
		if( items != null && items.size() == 1 && items.get( 0 ).equalsIgnoreCase( "True" ) )
		{
			if (imgAddUser != null)
				imgAddUser.setImageResource(R.drawable.btn_added_member);
		}
	}
}
