/*
 * Reuses NewspaperListActivity's list and loading and supplies only three things: the empty-list
 * message, the remote method name "GetFavoriteNewspapers" and one parameter, MyUserID, taken from
 * the current session user.
 */
package com.brararo.app;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Activity allowing user to see his favorite newspapers.
 */
public final class FavoritesActivity
	extends NewspaperListActivity
{

	@Override
	protected String getEmptyMessage()
	{
		return getResources().getString(R.string.txt_empty_favorite_list);
	}

	@Override
	protected String getMethod()
	{
		return "GetFavoriteNewspapers";
	}

	@Override
	protected List<PropertyInfo> getProperties()
	{
		// getUser() is dereferenced directly, so a user must be in the session when the properties
		// are built.
		return BrararoParameterizer.getInstance()
				.add("MyUserID", Long.valueOf(BrararoSessionManager.getInstance().getUser().getUserId()))
				.generate();
	}
}
