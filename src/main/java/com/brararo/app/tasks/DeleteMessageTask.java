package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.adapters.MessageAdapter;
import com.brararo.app.data.Message;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * The Class DeleteMessageTask.
 */
public final class DeleteMessageTask extends BaseAsyncTask<String>
{
	// UI
	private final MessageAdapter mAdapter;

	// Helpables
	private final Message mMessage;

	/**
	 * Instantiates a new delete message task.
	 *
	 * @param context
	 *            the context
	 * @param adapter
	 *            the adapter
	 * @param message
	 *            the message
	 */
	public DeleteMessageTask( final Context context, final MessageAdapter adapter, final Message message )
	{
		super( context );
		this.mAdapter  = adapter;
		this.mMessage  = message;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override protected void onPreExecute()
	{
		// mMessage must be non-null, since its id is read here on the UI thread.
		this.mMethod = "DeleteMessage";
		this.mParser = new PureJsonParser();
		this.mProperties = BrararoParameterizer.getInstance()
				.add( "MyUserID", BrararoSessionManager.getInstance().getUser().getUserId() )
				.add( "MessageID", this.mMessage.getMessageId() )
				.generate();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override protected void onPostExecute( final List<String> items )
	{
		// The message is removed only when the first item is "True", ignoring case; on failure or
		// no reply the list stays as it was. This runs on the UI thread, so the adapter can be
		// changed directly.
		if( items != null && !items.isEmpty() && items.get( 0 ).equalsIgnoreCase( "True" ) )
			this.mAdapter.remove( this.mMessage );
	}
}
