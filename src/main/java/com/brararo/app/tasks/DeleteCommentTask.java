/*
 * Deletes one comment through "DeleteComment" as the signed-in user. The parsed reply goes to the
 * given finalizer through the base onPostExecute.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Comment;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class DeleteCommentTask extends BaseAsyncTask<String>
{
	private final Comment mComment;

	/**
	 * The one-argument super call followed by this assignment leaves the task in the same state as
	 * the finalizer constructor.
	 */
	public DeleteCommentTask( final Context context, final Comment comment, final AsyncFinalizer<String> finalizer )
	{
		super( context );
		this.mComment = comment;
		this.mFinalizer = finalizer;
	}

	@Override protected void onPreExecute()
	{
		this.mMethod = "DeleteComment";
		this.mParser = new PureJsonParser();
		// The comment must be non-null at execution, since its id is read here.
		this.mProperties = BrararoParameterizer.getInstance()
				.add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
				.add( "CommentID", this.mComment.getCommentId() )
				.generate();
	}

	@Override
	protected void onPostExecute( final List<String> objects )
	{
		super.onPostExecute( objects );
	}
}
