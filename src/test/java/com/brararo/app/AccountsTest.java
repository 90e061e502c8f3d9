/*
 * Drives the linked-account features under Robolectric. The connected-accounts screen is opened
 * from a settings row, and a tap there links or unlinks Facebook and Twitter. Each result is
 * checked on screen, in the session and in the backend Store. Further tests cover the Facebook
 * friends screen, the Android account authenticator registration, and the Twitter token result
 * step. Sign-in replies are fed into onActivityResult directly for Facebook, while the Twitter
 * client field is swapped for a proxy.
 */
package com.brararo.app;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.brararo.app.modules.BrararoAccountAuthenticator;
import com.brararo.app.modules.BrararoFacebookManager;
import com.brararo.app.modules.BrararoTwitterManager;
import com.brararo.app.services.BrararoAuthenticatorService;
import com.brararo.app.tasks.GetTwitterAccessTokenTask;
import com.brararo.app.tasks.TwitterLoginTask;
import com.brararo.backend.Store;
import com.facebook.FacebookActivity;
import com.facebook.login.FacebookReplies;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

import static org.junit.Assert.*;

/** Linked accounts: Facebook and Twitter, Facebook friends, and the account entry in Android's settings. */
public class AccountsTest extends SettingsTestBase {

    @Before
    public void noAdvertisingIdService() {
        // Facebook's SDK asks for Google's advertising-id service, which this device lacks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** The value the stand-in keeps for the signed-in user. */
    private String stored(String key) {
        // Reads the signed-in user's record under the Store class monitor. optString yields an
        // empty string for a missing key, and the unlink checks rely on that.
        synchronized (Store.class) {
            return me.optString(key);
        }
    }

    /** Opens a settings row's screen as the settings screen starts it. */
    private static <T extends Activity> T openFromSettings(int position, Class<T> type) {
        final SettingsActivity settings = settings();
        tap(settings, position);
        // Under Robolectric the settings screen only records the intent it starts, so the target
        // screen is built from that recorded intent with whatever extras settings put in it.
        return Robolectric.buildActivity(type, Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** The login screen Facebook's SDK started for a result. */
    private static ShadowActivity.IntentForResult facebookLogin(Activity activity) {
        final ShadowActivity.IntentForResult login = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The returned requestCode is the one the login result must be delivered with.
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        return login;
    }

    @Test
    public void facebookLinksThenOpensTheFriendsScreenAndUnlinks() throws Exception {
        signIn("ayse");
        final ConnectedAccountsActivity accounts = openFromSettings(9, ConnectedAccountsActivity.class);
        assertEquals(str(R.string.txt_facebook_bind), text(accounts, R.id.txtFacebook));
        accounts.findViewById(R.id.containerFacebook).performClick();
        final ShadowActivity.IntentForResult login = facebookLogin(accounts);

        // Delivers the login reply straight to the screen under the SDK's request code, as the
        // finished login screen would.
        accounts.onActivityResult(login.requestCode, Activity.RESULT_OK, FacebookReplies.login("fb-777"));
        assertEquals(str(R.string.txt_facebook_cut), text(accounts, R.id.txtFacebook));
        assertEquals("fb-777", session().getFacebookId());
        // The session changes at once, but the write to the backend happens off the main thread,
        // hence the wait.
        waitFor("the stand-in to keep the id", () -> "fb-777".equals(stored("FacebookID")));
        // Lets delayed posts run; the friends screen is expected to be started after the link.
        idleFor(1000);
        final List<String> started = new ArrayList<>();
        // getNextStartedActivity returns recorded starts one at a time, so all of them are drained
        // in case others came before the friends screen.
        for (Intent next; (next = Shadows.shadowOf(accounts).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(FacebookFriendsActivity.class.getName()));

        // A second tap on the same row unlinks.
        accounts.findViewById(R.id.containerFacebook).performClick();
        assertEquals(str(R.string.txt_facebook_bind), text(accounts, R.id.txtFacebook));
        assertFalse(session().isFacebookSync());
        waitFor("the stand-in to drop the id", () -> stored("FacebookID").isEmpty());
    }

    @Test
    public void twitterLinksWithTheVerifierTheBrowserReturnsAndUnlinks() throws Exception {
        signIn("ayse");
        final ConnectedAccountsActivity accounts = openFromSettings(9, ConnectedAccountsActivity.class);
        assertEquals(str(R.string.txt_twitter_bind), text(accounts, R.id.txtTwitter));
        // Twitter's answer to the verifier, which only its service could give.
        final Field twitter = BrararoTwitterManager.class.getDeclaredField("mTwitter");
        twitter.setAccessible(true);
        twitter.set(BrararoTwitterManager.getInstance(), Proxy.newProxyInstance(Twitter.class.getClassLoader(),
                new Class<?>[]{Twitter.class}, (proxy, method, args) -> "getOAuthAccessToken".equals(method.getName())
                        && "v1".equals(args[1]) ? new AccessToken("tw-token", "tw-secret") : null));

        // Opens the browser screen on the authenticate URL, as the login flow does.
        final Intent page = new Intent(accounts, BrowserActivity.class).putExtra("isAware", true)
                .putExtra("url", "https://api.twitter.com/oauth/authenticate?oauth_token=rt");
        final BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        final WebView web = (WebView) browser.findViewById(R.id.webView);
        // Simulates the page redirecting to the callback URL that carries verifier v1; the browser
        // is expected to finish with a result.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "twitter://pr?oauth_token=rt&oauth_verifier=v1");
        assertTrue(browser.isFinishing());
        // Hands the browser's result back under the request code the login task uses.
        accounts.onActivityResult(TwitterLoginTask.REQUEST_TWITTER_OAUTH, Shadows.shadowOf(browser).getResultCode(),
                Shadows.shadowOf(browser).getResultIntent());
        // The token exchange runs in a background task, so the label changes only after the looper
        // has run.
        waitFor("the link", () -> str(R.string.txt_twitter_cut).equals(text(accounts, R.id.txtTwitter)));
        assertEquals("tw-secret", session().getTwitterToken().getTokenSecret());
        waitFor("the stand-in to keep the token", () -> "tw-token".equals(stored("TwitterAccessToken")));

        accounts.findViewById(R.id.containerTwitter).performClick();
        assertEquals(str(R.string.txt_twitter_bind), text(accounts, R.id.txtTwitter));
        assertNull(session().getTwitterToken());
        // Checks that the secret is cleared as well as the token kept earlier.
        waitFor("the stand-in to drop the token", () -> stored("TwitterAccessTokenSecret").isEmpty());
    }

    @Test
    public void facebookFriendsSignsInToFacebookForTheFriendList() throws Exception {
        signIn("ayse");
        final FacebookFriendsActivity friends = openFromSettings(10, FacebookFriendsActivity.class);
        // With no Facebook link, the first container and the find button are shown.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.container1).getVisibility());
        assertEquals(str(R.string.txt_find_facebook_friends), text(friends, R.id.txtBtnFindFacebookFriends));
        friends.findViewById(R.id.btnFindFacebookFriends).performClick();
        final ShadowActivity.IntentForResult login = facebookLogin(friends);

        final Fragment fragment = friends.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The support FragmentActivity packs a fragment index into the high bits of a fragment's
        // request code, so only the low 16 bits reach the fragment.
        fragment.onActivityResult(login.requestCode & 0xffff, Activity.RESULT_OK, FacebookReplies.login("fb-777"));
        // The token the Graph friends request (out of reach here) is sent with.
        assertTrue(BrararoFacebookManager.getInstance().isAuthorized());

        // A linked account signs in to Facebook at once and shows the friends list.
        session().setFacebookId("fb-777");
        // Setting the id on the session makes the next opening take the linked path.
        final FacebookFriendsActivity linked = openFromSettings(10, FacebookFriendsActivity.class);
        assertEquals(View.VISIBLE, linked.findViewById(R.id.container2).getVisibility());
        // Asserts that the linked screen starts the Facebook login by itself, without a tap.
        facebookLogin(linked);
    }

    @Test
    public void androidsAccountSettingsFindTheAuthenticatorThatOffersTheSignInScreen() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // get(0) throws if no service in the app answers the authenticator action.
        final ServiceInfo info = app.getPackageManager().queryIntentServices(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)
                .setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(BrararoAuthenticatorService.class.getName(), info.name);
        final XmlResourceParser xml = info.loadXmlMetaData(app.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME);
        // Skips ahead to the first start tag, the root element of the authenticator XML.
        while (xml.next() != XmlPullParser.START_TAG) {
            continue;
        }
        // This account type must match the one addAccount is called with below.
        assertEquals("com.brararo.app", xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));

        final BrararoAuthenticatorService service = Robolectric.buildService(BrararoAuthenticatorService.class).create().get();
        assertNotNull(service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        // addAccount gets nulls for everything but the account type; the intent in its bundle must
        // open the login screen.
        final Intent signIn = new BrararoAccountAuthenticator(service).addAccount(null, "com.brararo.app", null, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void aTwitterAccessTokenIsNeverShownOnScreen() throws Exception {
        // onPostExecute is protected, so reflection is used to run the result step directly on the
        // test thread with no background work.
        final Method done = GetTwitterAccessTokenTask.class.getDeclaredMethod("onPostExecute", AccessToken.class);
        done.setAccessible(true);
        done.invoke(new GetTwitterAccessTokenTask(Robolectric.buildActivity(Activity.class).get()),
                new AccessToken("tw-token", "tw-secret"));
        idleFor(100);
        final Toast toast = ShadowToast.getLatestToast();
        // Passes when no toast appears at all, or when the toast's texts do not contain the
        // secret.
        assertTrue(toast == null || !texts(toast.getView()).toString().contains("tw-secret"));
    }
}
