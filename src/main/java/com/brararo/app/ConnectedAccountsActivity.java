/*
 * Links and unlinks the user's Facebook and Twitter accounts. isFacebookSync and isTwitterSync
 * start from the session user, change as each flow finishes, and updateUI redraws both rows from
 * them. Facebook login runs through LoginManager, and its result reaches the registered callback
 * because onActivityResult forwards every result to mCallbackManager. Twitter linking starts
 * TwitterLoginTask, and the OAuth verifier returns in onActivityResult, where TwitterAuthorizer
 * exchanges it for an access token off the main thread. Unlinking clears the local flag and the
 * user's fields and runs the matching delete task.
 */
package com.brararo.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoFacebookManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoTwitterManager;
import com.brararo.app.tasks.DeleteFacebookTokenTask;
import com.brararo.app.tasks.DeleteTwitterAccessTokenTask;
import com.brararo.app.tasks.SaveFacebookTokenTask;
import com.brararo.app.tasks.SaveTwitterAccessTokenTask;
import com.brararo.app.tasks.TwitterLoginTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public final class ConnectedAccountsActivity extends BaseActivity {

	private static final String TAG = "ConnectedAccountsActivity";

	private ImageView mImgFacebook, mImgTwitter;
	private TextView mTxtFacebook, mTxtTwitter;

	private CallbackManager mCallbackManager;

	private boolean isFacebookSync = false,
								isTwitterSync = false;

	@Override
	protected final int getResourceId() {
		return R.layout.activity_connected_accounts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTitle = getTitle().toString();
		super.onCreate(savedInstanceState);

		final RelativeLayout containerFacebook =
				(RelativeLayout)findViewById(R.id.containerFacebook);
		mTxtFacebook = (TextView)findViewById(R.id.txtFacebook);
		mImgFacebook = (ImageView)findViewById(R.id.imgFacebook);

		final RelativeLayout containerTwitter =
				(RelativeLayout)findViewById(R.id.containerTwitter);
		mTxtTwitter = (TextView)findViewById(R.id.txtTwitter);
		mImgTwitter = (ImageView)findViewById(R.id.imgTwitter);

		// The session user is dereferenced here, so a logged-in user must exist when this screen
		// opens.
		isFacebookSync = BrararoSessionManager.getInstance().getUser().isFacebookSync();
		isTwitterSync = BrararoSessionManager.getInstance().getUser().isTwitterSync();

		updateUI();

		containerFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFacebook();
			}
		});

		containerTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleTwitter();
			}
		});

		// Only a successful, non-null login changes state. Cancel and error leave the Facebook row
		// as it was.
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						if ( loginResult != null )
							onFacebookLogin(loginResult);
					}
					@Override
					public void onCancel() {}
					@Override
					public void onError(FacebookException e) {}
				});

	}

	@Override
	protected void initializeToolbar() {
		super.setUpSupportive();
	}

	@Override
	@SuppressLint("LongLogTag")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Facebook callback manager before the request-code switch, so
		// its login flow completes regardless of the code.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, requestCode + " - " + resultCode);
		if ( resultCode == RESULT_OK ) {
			switch ( requestCode ) {
				// Twitter OAuth callback carrying the verifier
				case TwitterLoginTask.REQUEST_TWITTER_OAUTH:
					if ( data != null && data.getData() != null ) {
						// The verifier is read from the returned URI's "oauth_verifier" query
						// parameter. A missing or empty value ends the flow silently.
						String verifier = data.getData().getQueryParameter("oauth_verifier");
						if ( !TextUtils.isEmpty(verifier) )
							new TwitterAuthorizer()
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, verifier);
					}
					break;
			}
		}
	}

	@SuppressLint("LongLogTag")
	private void onFacebookLogin(LoginResult loginResult) {
		// The flag turns on even when there is no session user, although the id is stored and the
		// token saved only when a user exists.
		isFacebookSync = true;

		User user = BrararoSessionManager.getInstance().getUser();
		if ( user != null ) {
			user.setFacebookId(loginResult.getAccessToken().getUserId());
			BrararoSessionManager.getInstance().setUser(user);

			new SaveFacebookTokenTask(this, loginResult.getAccessToken().getUserId()).execute();
			// The friends screen opens 1000 ms after SaveFacebookTokenTask starts, on the main
			// thread's handler.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goToFacebookFriendsActivity();
				}
			}, 1000);
		}

		updateUI();
	}

	private void toggleFacebook() {
		if ( isFacebookSync )
			cutFacebook();
		else
			LoginManager.getInstance().logInWithReadPermissions(this,
					BrararoFacebookManager.FACEBOOK_LOGIN_PERMISSIONS);
	}

	/**
	 * Logs out of the Facebook SDK, runs the delete task, and clears the stored Facebook id on the
	 * session user.
	 */
	private void cutFacebook() {
		LoginManager.getInstance().logOut();
		new DeleteFacebookTokenTask(this).execute();
		isFacebookSync = false;

		User user = BrararoSessionManager.getInstance().getUser();
		user.setFacebookId(null);
		BrararoSessionManager.getInstance().setUser(user);

		updateUI();
	}

	private void toggleTwitter() {
		if ( isTwitterSync )
			cutTwitter();
		else
			bindTwitter();
	}

	private void onTwitterLogin(AccessToken accessToken) {
		isTwitterSync = true;

		User user = BrararoSessionManager.getInstance().getUser();
		user.setTwitterAccessToken(accessToken.getToken());
		user.setTwitterAccessTokenSecret(accessToken.getTokenSecret());
		BrararoSessionManager.getInstance().setUser(user);

		updateUI();
	}

	private void bindTwitter() {
		// The Twitter result comes back through onActivityResult under
		// TwitterLoginTask.REQUEST_TWITTER_OAUTH.
		new TwitterLoginTask(this, true).execute();
	}

	private void cutTwitter() {
		new DeleteTwitterAccessTokenTask(this).execute();
		isTwitterSync = false;

		User user = BrararoSessionManager.getInstance().getUser();
		if ( user != null ) {
			user.setTwitterAccessToken(null);
			user.setTwitterAccessTokenSecret(null);
		}
		// The user is written back even when null, and the row turns passive either way.
		BrararoSessionManager.getInstance().setUser(user);

		updateUI();

	}

	/**
	 * Each flag picks a drawable and a string: active/cut when linked, passive/bind when not.
	 */
	private void updateUI() {

		final int fbImg =
				isFacebookSync ?
						R.drawable.ic_facebook_active :
						R.drawable.ic_facebook_passive;
		final String fbTxt =
				getResources()
						.getString(isFacebookSync ?
								R.string.txt_facebook_cut :
								R.string.txt_facebook_bind);

		final int twImg =
				isTwitterSync ?
						R.drawable.ic_twitter_active :
						R.drawable.ic_twitter_passive;
		final String twTxt = getResources()
						.getString(isTwitterSync ?
								R.string.txt_twitter_cut :
								R.string.txt_twitter_bind);

		mImgFacebook.setImageResource(fbImg);
		mTxtFacebook.setText(fbTxt);
		mImgTwitter.setImageResource(twImg);
		mTxtTwitter.setText(twTxt);

	}

	private void goToFacebookFriendsActivity() {
		startActivity(new Intent(this, FacebookFriendsActivity.class));
	}

	private class TwitterAuthorizer extends AsyncTask<String, Void, AccessToken> {

		@Override
		@SuppressLint("LongLogTag")
		protected AccessToken doInBackground(String... params) {
			AccessToken accessToken = null;
			if ( params != null ) {
				// Only the first argument is used. A TwitterException is logged and yields null,
				// and onPostExecute then changes nothing.
				String verifier = params[0];
				try {
					accessToken = BrararoTwitterManager.getInstance().getAccessToken(verifier);
				} catch ( TwitterException e ) {
					Log.e(TAG, e.getMessage());
				}
			}
			return accessToken;
		}

		@Override
		protected void onPostExecute(AccessToken accessToken) {
			super.onPostExecute(accessToken);
			if ( accessToken != null ) {

				// The token and secret are kept under their own session keys, sent with
				// SaveTwitterAccessTokenTask, and stored on the user object by onTwitterLogin.
				BrararoSessionManager.getInstance()
						.set("TwitterAccessToken", accessToken.getToken());

				BrararoSessionManager.getInstance()
						.set("TwitterAccessTokenSecret", accessToken.getTokenSecret());

				new SaveTwitterAccessTokenTask(
						ConnectedAccountsActivity.this, accessToken.getToken(), accessToken.getTokenSecret())
						.execute();

				onTwitterLogin(accessToken);
			}
		}
	}

}
