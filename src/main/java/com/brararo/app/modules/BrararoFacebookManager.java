/*
 * Wraps the Facebook SDK in one shared instance that keeps the login manager and the access token
 * from the last successful read login. init must run first; until then mLoginManager is null and
 * every login method does nothing. loginForRead registers a callback that records the token and
 * forwards the result, then starts the login; getFriends and isAuthorized depend on that recorded
 * token. The loginWithReadPermission overloads start a login without registering that callback, so
 * they never update the token held here.
 */
package com.brararo.app.modules;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public final class BrararoFacebookManager {

    private static final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Default read permissions used by the shorter loginForRead; the static block below fills it
	 * when the class loads.
	 */
	public static final List<String> FACEBOOK_LOGIN_PERMISSIONS = new ArrayList<String>(3);
	static
	{
		FACEBOOK_LOGIN_PERMISSIONS.add("public_profile");
		FACEBOOK_LOGIN_PERMISSIONS.add("email");
		FACEBOOK_LOGIN_PERMISSIONS.add("user_friends");
	}
	public static final List<String> FACEBOOK_PUBLISH_PERMISSIONS = new ArrayList<String>(1);
	static
	{
		FACEBOOK_PUBLISH_PERMISSIONS.add("publish_actions");
	}

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private final static BrararoFacebookManager mInstance = new BrararoFacebookManager();

    private LoginManager mLoginManager;
    /**
     * Set only by the wrapper callback in loginForReadNative; stays null until a login succeeds,
     * and a success with a null result sets it back to null.
     */
    private AccessToken mAccessToken;


    private BrararoFacebookManager(){}


    /************************************************************
     *  Public functions
     ************************************************************/
    public static BrararoFacebookManager getInstance(){
        return mInstance;
    }

    /**
     * Sets the SDK up with this context and the app id before taking the LoginManager, so call it
     * once before any login method.
     */
    public void init(@NonNull Context context){
        FacebookSdk.sdkInitialize(context);
        FacebookSdk.setApplicationId(BrararoFacebookManager.FACEBOOK_ID);
        mLoginManager = LoginManager.getInstance();
    }

    public void loginForRead(Fragment fragment, CallbackManager callbackManager, final FacebookCallback<LoginResult> facebookCallback) {
        this.loginForReadNative(fragment, FACEBOOK_LOGIN_PERMISSIONS, callbackManager, facebookCallback);
    }

    public void loginForRead(Fragment fragment, List<String> permissions, CallbackManager callbackManager, final FacebookCallback<LoginResult> facebookCallback) {
        this.loginForReadNative(fragment, permissions, callbackManager, facebookCallback);
    }

    private void loginForReadNative(Fragment fragment, List<String> permissions, CallbackManager callbackManager, final FacebookCallback<LoginResult> facebookCallback) {
        if(mLoginManager != null) {
            // A new wrapper is registered on each call; the SDK only delivers its result if the
            // caller forwards the activity result to this callbackManager.
            mLoginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    mAccessToken = (loginResult != null) ? loginResult.getAccessToken() : null;

                    if(facebookCallback != null)
                        facebookCallback.onSuccess(loginResult);
                }

                @Override
                public void onCancel() {
                    if(facebookCallback != null)
                        facebookCallback.onCancel();
                }

                @Override
                public void onError(final FacebookException error) {
                    if(facebookCallback != null)
                        facebookCallback.onError(error);
                }
            });

            mLoginManager.logInWithReadPermissions(fragment, permissions);
        }
    }

    /**
     * Does nothing, and never calls back, when no token has been recorded; otherwise the request
     * runs asynchronously and its result goes to callback.
     */
    public void getFriends(GraphRequest.GraphJSONArrayCallback callback){
        if(mAccessToken != null){
            GraphRequest.newMyFriendsRequest(mAccessToken, callback).executeAsync();
        }
    }

    public void loginWithReadPermission(Activity activity, List<String> permissions){
        if(mLoginManager != null) {
            mLoginManager.logInWithReadPermissions(activity, permissions);
        }
    }

    public void loginWithReadPermission(Fragment fragment, List<String> permissions){
        if(mLoginManager != null) {
            mLoginManager.logInWithReadPermissions(fragment, permissions);
        }
    }

    public boolean isAuthorized(){
        // True only after init and a successful loginForRead whose token has not yet expired.
        return (mLoginManager != null && mAccessToken != null && !mAccessToken.isExpired());
    }
}
