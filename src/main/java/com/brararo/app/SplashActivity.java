/*
 * Sends a signed-in user straight to the welcome or main screen and finishes; anyone else gets the
 * blocked-swipe splash pager and a Facebook login callback. On success, onFacebookLogin asks the
 * Graph API for the user's e-mail and picture and then starts FacebookRegisterTask with them. The
 * login result reaches that callback only because onActivityResult forwards activity results to
 * the CallbackManager created in onCreate.
 */
package com.brararo.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.brararo.app.adapters.SplashPagerAdapter;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.FacebookRegisterTask;
import com.brararo.app.views.CirclePageIndicator;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

/**
 * The launcher. A signed-in user goes straight on; otherwise the splash page and the tutorial
 * pages show, and the Facebook sign-in result comes back here.
 */
public final class SplashActivity extends AppCompatActivity {

    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final BrararoSessionManager session = BrararoSessionManager.getInstance();
        if (session.isLoggedIn()) {
            final User user = session.getUser();
            // isWelcomeNeeded decides between the welcome screen and the main screen for the
            // stored user.
            startActivity(new Intent(this, BrararoSessionManager.isWelcomeNeeded(user)
                    ? WelcomeActivity.class : MainActivity.class));
            // Finishing and returning here means the layout, the pager and the Facebook callback
            // are never set up on this path.
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SplashPagerAdapter(getSupportFragmentManager()));
        // Swipes stay blocked during the intro; SplashFragment clears this listener at its end.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the pager never sees a swipe while this
                // listener is attached.
                return true;
            }
        });

        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
        indicator.setViewPager(pager);
        // The indicator is bound to the pager but starts hidden.
        indicator.setVisibility(View.INVISIBLE);

        // Created only on the signed-out path, which is why onActivityResult checks it for null.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onFacebookLogin(loginResult);
            }

            @Override
            public void onCancel() {
                // Cancelling and failing show the same message, and neither starts a sign-in.
                BrararoToast.display(SplashActivity.this, getString(R.string.error_facebook_login));
            }

            @Override
            public void onError(FacebookException error) {
                BrararoToast.display(SplashActivity.this, getString(R.string.error_facebook_login));
            }
        });
    }

    /** Reads the e-mail and picture of the Facebook user, then signs in with them. */
    void onFacebookLogin(LoginResult loginResult) {
        // The id comes from the access token rather than the Graph response, so it is known even
        // when the response carries no user.
        final String facebookId = loginResult.getAccessToken().getUserId();
        final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                        // A null response object gives an empty e-mail and an empty photo; a
                        // response without "picture" gives only an empty photo.
                        final String email = me != null ? me.optString("email") : "";
                        final String photo = me != null ? me.optJSONObject("picture") != null
                                ? me.optJSONObject("picture").optJSONObject("data").optString("url") : "" : "";
                        // The register task runs whatever came back, so it may receive empty
                        // strings for e-mail and photo.
                        new FacebookRegisterTask(SplashActivity.this, facebookId, email, photo).execute();
                    }
                });
        final Bundle parameters = new Bundle();
        // Limits the response to the id, the e-mail and the large picture, which is where
        // "picture" → "data" → "url" is read from above.
        parameters.putString("fields", "id,email,picture.type(large)");
        request.setParameters(parameters);
        // The request runs in the background; the callback above fires later with its result.
        request.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallbackManager != null) {
            // Without this forwarding, the LoginManager callback registered in onCreate would
            // never receive the login result.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
