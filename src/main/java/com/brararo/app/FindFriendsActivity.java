/*
 * Offers two ways to invite friends and shows a refreshable row of suggested users. The Facebook
 * button opens an app invite dialog whose callback is registered with mCallbackManager, and
 * onActivityResult forwards every result to that manager so the callback can fire. The SMS button
 * opens a phone-number contact picker. Its result is recognized by PICK_CONTACT_REQUEST, the first
 * row's number is read, and the messaging app opens with a prefilled body.
 * GetShortUserSuggestionTask loads suggestions into mLayoutUser on creation and on each tap of the
 * refresh frame.
 */
package com.brararo.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.brararo.app.tasks.GetShortUserSuggestionTask;

public final class FindFriendsActivity
	extends BaseActivity
{
	// Attributes :
	private CallbackManager mCallbackManager;
	
    private LinearLayout mLayoutUser;
    private FrameLayout mFrameRefresh;
	
	// Constants :
	private static final String TAG = "FindFriendsActivity";
	/**
	 * Request code for the contact picker, matched in onActivityResult to tell its result apart
	 * from others.
	 */
	private static final int PICK_CONTACT_REQUEST = 297;
	
	// Methods :
	@Override
	protected final int getResourceId()
	{
		return R.layout.activity_find_friends;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		mTitle = getResources().getString(R.string.title_find_friends_activity);
		super.onCreate(savedInstanceState);
		
		View btnFacebook = findViewById(R.id.layoutFacebookBtn);
		View btnSMS = findViewById(R.id.layoutSmsBtn);
		
		mFrameRefresh = (FrameLayout) findViewById(R.id.frameRefresh);		
		mLayoutUser = (LinearLayout) findViewById(R.id.layoutUsers);
		
		// Must exist before the dialog registers its callback below, and is the same instance that
		// onActivityResult forwards results to.
		mCallbackManager = CallbackManager.Factory.create();

		final AppInviteDialog requestDialog = new AppInviteDialog(this);
		requestDialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>()
		{
			@Override
			public void onSuccess(AppInviteDialog.Result result)
			{
				Bundle b = result.getData();
				if (b != null)
				{
					Log.i(TAG, "Facebook onSuccess requestId : " + b.toString());
				}
			}

			@Override
			public void onCancel()
			{
				Log.e(TAG, "onCancel");
			}

			@Override
			public void onError(FacebookException e)
			{
				Log.e(TAG, "onError : " + e.getMessage());
			}
		});		
		
		btnFacebook.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppInviteContent content = new AppInviteContent.Builder()
									.setApplinkUrl("https://share.example/fb/applinks.html")
									.build();
				requestDialog.show(content);
			}
		});
		
		btnSMS.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				// The phone content type makes the picker return a phone data row, whose URI
				// sendTextMessage then queries for NUMBER and TYPE.
				i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(i, PICK_CONTACT_REQUEST);
			}
		});
		
		mFrameRefresh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startRefreshing();
			}
		});
		
		new GetShortUserSuggestionTask(this, mLayoutUser, "", 3).execute();
	}
	
	private void startRefreshing()
	{
		// The frame stays disabled until completeRefreshing runs, so repeated taps don't start
		// overlapping loads; completeRefreshing is public and nothing in this class calls it.
		mFrameRefresh.setEnabled(false);
		mFrameRefresh.findViewById(R.id.imgRefresh).setVisibility(View.GONE);
		mFrameRefresh.findViewById(R.id.loader).setVisibility(View.VISIBLE);
		new GetShortUserSuggestionTask(this, mLayoutUser, "", 3).execute();
	}
	
	public void completeRefreshing()
	{
		mFrameRefresh.findViewById(R.id.imgRefresh).setVisibility(View.VISIBLE);
		mFrameRefresh.findViewById(R.id.loader).setVisibility(View.GONE);
		mFrameRefresh.setEnabled(true);
	}
	
	@Override
	protected void initializeToolbar()
	{
		super.setUpSupportive();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result is passed to the Facebook SDK's manager, not only the invite dialog's, and
		// the manager handles only the requests it recognizes.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == PICK_CONTACT_REQUEST && resultCode == RESULT_OK && data != null)
		{
			sendTextMessage(data.getData());
		}
	}
	
	private void sendTextMessage(Uri contactData)
	{
		if (contactData != null)
		{
			Cursor cursor = null;
			try
			{
				cursor = getContentResolver().query(contactData,
						new String[] {
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE
						},
						null, null, null);
				// Only the first row is used; a null or empty cursor means no message is opened.
				if (cursor != null && cursor.moveToFirst())
				{
					String number = cursor.getString(0);
					// TYPE is read only to be logged alongside the number.
					int type = cursor.getInt(1);
					
					Log.i(TAG, number + " - " + type);
					
					// Open the messaging client with the link prefilled :
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("sms:" + number));
					i.putExtra("sms_body", "https://apps.share.example/");

					startActivity(i);
				}
			}
			catch (Exception e)
			{
				// Any failure in the query or in starting the messaging app is logged and
				// swallowed, and finally still closes the cursor.
				Log.e(TAG, "Exception : " + e.getMessage());
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
	}
}
