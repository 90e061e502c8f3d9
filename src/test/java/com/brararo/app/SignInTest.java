/*
 * Covers sign-in against Store: user-name login, Facebook login, password reset, and being signed
 * out when the service refuses a session. Most tests seed Store, drive a screen through its views,
 * and wait with waitFor for the background reply before checking started intents, error texts,
 * toasts, Store tables or the session manager. Two tests call the session manager and KeyGenerator
 * directly to check how a stored user is merged, persisted and reloaded.
 */
package com.brararo.app;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.utils.KeyGenerator;
import com.brararo.backend.Store;
import com.facebook.AccessToken;
import com.facebook.login.LoginResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Signing in with a user name, with Facebook, resetting the password, and being signed out. */
public class SignInTest extends AppTestBase {

    /**
     * Returns null when no toast exists; otherwise it reads the txtToast text of the custom toast
     * view.
     */
    private static String toastText() {
        final Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /**
     * Builds a fresh login screen, fills both fields and presses complete. The request runs in the
     * background, so callers must wait for its outcome on the returned activity.
     */
    private static LoginActivity typeLogin(String username, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.action_complete).performClick();
        return login;
    }

    @Test
    public void loginWithTheRightPasswordOpensTheMainScreenAndSurvivesARestart() throws Exception {
        // The UserID is kept so it can later be compared with the session user restored after the
        // restart.
        final long id = Store.newUser("ayse", "a@x.example", "secret123").put("Welcome", 6).getLong("UserID");

        final LoginActivity login = typeLogin("ayse", "secret123");
        waitFor("the next screen", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        final Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK makes the main screen replace the task, so Back cannot return to the login
        // screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Calling init again, as the app does at start, checks that the user and key are read back
        // and not only held in memory.
        BrararoSessionManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(BrararoSessionManager.getInstance().isLoggedIn());
        assertEquals(id, BrararoSessionManager.getInstance().getUser().getUserId());
        assertNotNull(BrararoSessionManager.getInstance().getUser().getKey());
    }

    @Test
    public void loginWithAWrongPasswordShowsTheErrorAndStays() throws Exception {
        Store.newUser("ayse", "a@x.example", "secret123");
        final LoginActivity login = typeLogin("ayse", "wrong-one");
        final TextView error = (TextView) login.findViewById(R.id.txtError);
        waitFor("the error", () -> error.getText().length() > 0);
        assertEquals(login.getString(R.string.error_login), error.getText().toString());
        assertFalse(BrararoSessionManager.getInstance().isLoggedIn());
        // A failed login leaves the screen open so the user can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheMailForAKnownAddress() throws Exception {
        Store.newUser("ayse", "a@x.example", "secret123");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password link on the login screen must open ForgotPasswordActivity.
        login.findViewById(R.id.txtForgotPassword).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The reset screen is built directly, since the test has already checked the intent above.
        final ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.txtEmail)).setText("a@x.example");
        forgot.findViewById(R.id.action_complete).performClick();
        waitFor("the screen to close", forgot::isFinishing);
        assertEquals("Mail gönderildi...", toastText());
        // Exactly one row in the mails table shows that one reset mail was sent for the known
        // address.
        assertEquals(1, Store.table("mails").size());
    }

    @Test
    public void forgotPasswordChecksTheAddressAndReportsAnUnknownOne() throws Exception {
        final ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        final EditText email = (EditText) forgot.findViewById(R.id.txtEmail);
        email.setText("a@x");
        assertFalse(forgot.findViewById(R.id.action_complete).isEnabled());
        email.setText("nobody@x.example");
        assertTrue(forgot.findViewById(R.id.action_complete).isEnabled());

        // No Store user has this address, so the reply is the not-found error and the screen stays
        // open.
        forgot.findViewById(R.id.action_complete).performClick();
        final TextView error = (TextView) forgot.findViewById(R.id.txtError);
        waitFor("the error", () -> error.getText().length() > 0);
        assertEquals("Bu mail adresine kayıtlı hesap bulunamadı.", error.getText().toString());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void theForgotPasswordLinkOnItsOwnScreenStacksNoSecondOne() throws Exception {
        final ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.txtForgotPassword).performClick();
        final Intent again = Shadows.shadowOf(forgot).getNextStartedActivity();
        // The link may start nothing, or start the screen with SINGLE_TOP, which reuses the
        // instance on top instead of adding a second one.
        assertTrue(again == null || (again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void facebookLoginRegistersTheAccountAndOpensTheWelcomeSteps() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The token expires 3600000 ms (one hour) after now; "fb-777" is the Facebook user id the
        // account is registered under.
        final AccessToken token = new AccessToken("token", "YOUR_FACEBOOK_APP_ID", "fb-777",
                Collections.singleton("email"), null, null, new Date(System.currentTimeMillis() + 3600000), null);
        // onFacebookLogin is called directly with a LoginResult, without going through the
        // Facebook SDK's login screen.
        splash.onFacebookLogin(new LoginResult(token, Collections.singleton("email"), Collections.<String>emptySet()));

        waitFor("the next screen", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(),
                Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Registration creates a Store account under FacebookID, and the session user must be that
        // account.
        final JSONObject account = Store.userBy("FacebookID", "fb-777");
        assertEquals(account.getLong("UserID"), BrararoSessionManager.getInstance().getUser().getUserId());
    }

    @Test
    public void aRefusedSessionSignsOutFromTheWorkerThreadAndReturnsToTheSplash() throws Exception {
        // User 4242 is never created in Store, so the service refuses every request made with this
        // session.
        final User stranger = new User(4242, "ghost", "Ghost", "");
        stranger.setKey("key");
        stranger.setWelcome(User.ACCOUNT_AVAILABLE);
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), stranger);
        // Drops the intents started by login, so the wait below can only match a splash started
        // because of the refusal.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Building the main screen sends its requests, and each of them gets refused.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the splash", () -> {
            final Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && SplashActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(BrararoSessionManager.getInstance().isLoggedIn());
        // After sign-out the session still returns a user, but with user id 0.
        assertEquals(0, BrararoSessionManager.getInstance().getUser().getUserId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_security), toastText());
        // The main screen's requests are refused together: the session signs out, and the splash opens, once.
        drainTasks();
        idleFor(100);
        int splashes = 0;
        // Pops every remaining started intent and counts those for the splash; several refused
        // replies must still open it only once.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (SplashActivity.class.getName().equals(next.getComponent().getClassName())) splashes++;
        }
        assertEquals(1, splashes);
    }

    @Test
    public void theSessionKeepsItsKeyWhenASignInReplyHasNoPasswordAndSetUpdatesTheUser() {
        final User user = new User(42, "ayse", "Ayse Daily", "");
        user.setPassword("p");
        user.setKey("key");
        // The first login stores a user that has a password and a key.
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), user);

        final User again = new User(42, "ayse", "Ayse Daily", "");
        // A second login for the same id without a password must keep the stored key instead of
        // clearing it.
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), again);
        assertEquals("key", BrararoSessionManager.getInstance().getUser().getKey());

        BrararoSessionManager.getInstance().set(User.TAG_TWITTER_ACCESS_TOKEN, "t");
        BrararoSessionManager.getInstance().set(User.TAG_TWITTER_ACCESS_TOKEN_SECRET, "s");
        BrararoSessionManager.getInstance().set("KeyboardHeight", 300);
        // init reloads the stored user, so the Twitter token and the int KeyboardHeight must both
        // have been persisted by set.
        BrararoSessionManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("t", BrararoSessionManager.getInstance().getUser().getTwitterToken().getToken());
        assertEquals(300, BrararoSessionManager.getInstance().get("KeyboardHeight", Integer.class));
    }

    @Test
    public void theKeysRandomCharactersComeFromTheWholeCharset() {
        final StringBuilder keys = new StringBuilder();
        // 200 generated keys give enough random characters that one missing from the charset's
        // range would show.
        for (int i = 0; i < 200; i++) {
            keys.append(KeyGenerator.generate("secret123"));
        }
        // '0', the charset's last character, is in neither the static key nor the password.
        assertTrue(keys.indexOf("0") >= 0);
    }
}
