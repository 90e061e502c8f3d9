/*
 * Exercises the post editor under Robolectric. signIn creates an account in the in-process Store
 * and logs it into BrararoSessionManager, and openEditor clicks the main screen's post button and
 * builds CreateNewsActivity from the Intent it started. The helpers post, type, answer and
 * clickRow then drive the editor and its dialogs. The tests check the Store's news table, the
 * draft kept in BrararoCacheManager, toasts read from the custom toast layout, and the share
 * buttons' icons. Facebook and Twitter sign-in are completed without a network by feeding the
 * editor a crafted activity result and by swapping a proxy Twitter client into
 * BrararoTwitterManager through reflection.
 */
package com.brararo.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.data.News;
import com.brararo.app.data.User;
import com.brararo.app.listeners.MoreButtonClickListener;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoTwitterManager;
import com.brararo.app.parsers.NewsParser;
import com.brararo.backend.Store;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Writing a post from the main screen's post button, editing one, the local copy, sharing, the counter. */
public class CreateNewsTest extends AppTestBase {

    /**
     * The session User is built from the stored account's UserID, so the session and the Store
     * agree on the id. The application's queue of started activities is then cleared, so started()
     * and nextStarted() do not pick up anything queued before the test's own clicks.
     */
    static long signIn() throws Exception {
        final JSONObject account = Store.newUser("ayse", "a@x.example", "secret123");
        final User user = new User(account.getLong("UserID"), "ayse", "ayse", "");
        user.setKey("key");
        user.setWelcome(User.ACCOUNT_AVAILABLE);
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), user);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return user.getUserId();
    }

    /**
     * Toasts use a custom layout, so the text is read from its txtToast view. Returns null when no
     * toast has been shown.
     */
    static String toastText() {
        final Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /** The next activity of the given class that the activity started. */
    static Intent started(Activity from, Class<?> type) {
        // The loop relies on nextStarted returning the next queued Intent on each call and null
        // once none remain. Intents of other classes, and an Intent with no component, are passed
        // over, and an AssertionError is thrown when the queue runs out.
        for (Intent next = nextStarted(from); next != null; next = nextStarted(from)) {
            if (type.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The editor as the main screen's post button opens it. */
    static ActivityController<CreateNewsActivity> openEditor(MainActivity main) {
        // Idling 1500 ms after the click lets delayed work posted by it run before the editor's
        // Intent is searched for.
        main.findViewById(R.id.postButton).performClick();
        idleFor(1500);
        return Robolectric.buildActivity(CreateNewsActivity.class, started(main, CreateNewsActivity.class)).setup();
    }

    static void type(Activity editor, String title, String body) {
        ((EditText) editor.findViewById(R.id.txtTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.txtContent)).setText(body);
    }

    static void post(Activity editor, String title, String body) {
        type(editor, title, body);
        editor.findViewById(R.id.action_post).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds the row whose text equals label exactly and clicks it, treating every row as a
     * TextView. The test fails when no row matches.
     */
    static void clickRow(Dialog dialog, String label) {
        final ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.listContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + label);
    }

    /**
     * Clicks one of the latest AlertDialog's buttons, given as a DialogInterface.BUTTON_*
     * constant, then idles so work posted by the click runs before the caller checks state.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idleFor(0);
    }

    /**
     * Returns the drawable resource id that the ImageView's image was created from, which is how
     * the share buttons' active or passive state is read.
     */
    static int icon(Activity activity, int id) {
        return Shadows.shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thePostButtonOpensTheEditorThatPublishesThePostIntoTheFeed() throws Exception {
        final long me = signIn();
        final MainActivity main = main();
        final CreateNewsActivity editor = openEditor(main).get();
        idleFor(500);
        // Half a second after opening, the imitated post button's horizontal scale must be 0,
        // within 0.01.
        assertEquals(0f, editor.findViewById(R.id.imitatedPostButton).getScaleX(), 0.01f);

        post(editor, "Rain in the city", "It rained all day.");
        // The editor finishes as soon as post is clicked. The success toast and the feed update
        // arrive later, hence the waits.
        assertTrue(editor.isFinishing());
        waitFor("the toast", () -> editor.getString(R.string.post_news_success).equals(toastText()));

        // The first news row must belong to the signed-in user and carry the typed title in
        // IcerikBaslik.
        final JSONObject news = Store.table("news").get(0);
        assertEquals(me, news.getLong("OwnerID"));
        assertEquals("Rain in the city", news.getString("IcerikBaslik"));
        waitFor("the feed", () -> texts(main.getWindow().getDecorView()).contains("Rain in the city"));
    }

    @Test
    public void editingAPostFromItsMoreMenuSavesTheNewTitleAndClosesTheEditor() throws Exception {
        final long me = signIn();
        // The stored post is turned into a News through Store.news and NewsParser, so the more
        // menu gets a parsed item to edit.
        final JSONObject record = Store.newNews(me, "Old title", "Old text", null, 0, 0, null, 0, null);
        final News news = new NewsParser().parse(Store.news(record, me).toString()).get(0);
        final MainActivity main = main();
        // The listener is invoked directly with a null view, and its edit row starts the editor
        // for this post.
        new MoreButtonClickListener(main, news).onClick(null);
        clickRow(ShadowDialog.getLatestDialog(), main.getString(R.string.txt_edit_news));
        final CreateNewsActivity editor = Robolectric.buildActivity(CreateNewsActivity.class,
                started(main, CreateNewsActivity.class)).setup().get();

        assertEquals("Old title", text(editor, R.id.txtTitle));
        assertEquals("Old text", text(editor, R.id.txtContent));
        // In edit mode the save and photo buttons are hidden, and the topic cannot change, which a
        // toast reports.
        assertEquals(View.GONE, editor.findViewById(R.id.action_save).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.btnAddPhoto).getVisibility());
        editor.findViewById(R.id.topicView).performClick();
        assertEquals(editor.getString(R.string.error_topic_change_news), toastText());

        ((EditText) editor.findViewById(R.id.txtTitle)).setText("New title");
        editor.findViewById(R.id.action_post).performClick();
        // Saving an edit sets RESULT_OK, finishes the editor and changes the same stored record in
        // place.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        waitFor("the toast", () -> editor.getString(R.string.txt_update_news_success).equals(toastText()));
        assertEquals("New title", record.getString("IcerikBaslik"));
    }

    @Test
    public void unsentTextIsKeptOnLeavingAndTheClosePromptCanDeleteIt() throws Exception {
        signIn();
        final MainActivity main = main();
        final ActivityController<CreateNewsActivity> first = openEditor(main);
        type(first.get(), "Half a story", "Not finished yet");
        // Pausing and stopping the editor with text typed writes a draft to the DRAFTS cache,
        // which the next editor opened from the main screen reloads.
        first.pause().stop();
        waitFor("the local copy", () -> BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.DRAFTS) != null);

        final ActivityController<CreateNewsActivity> second = openEditor(main);
        assertEquals("Half a story", text(second.get(), R.id.txtTitle));
        assertEquals("Not finished yet", text(second.get(), R.id.txtContent));
        second.get().findViewById(R.id.action_close).performClick();
        // The close prompt's negative button keeps the editor open. The back prompt's neutral
        // button finishes it, and after it stops, the next editor opens with an empty title, so
        // the draft is gone.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(second.get().isFinishing());
        second.get().onBackPressed();
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(second.get().isFinishing());
        second.pause().stop();

        assertEquals("", text(openEditor(main).get(), R.id.txtTitle));
    }

    @Test
    public void theShareTogglesSignInToFacebookAndTwitterAndTheNewPostGoesToBoth() throws Exception {
        final long me = signIn();
        final ActivityController<CreateNewsActivity> controller = openEditor(main());
        final CreateNewsActivity editor = controller.get();
        // No Google Play services on this device.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");

        // Facebook's login activity answers with a token.
        editor.findViewById(R.id.btnFacebook).performClick();
        // The login request sent to FacebookActivity is taken from its Intent.
        // LoginClient.Result's non-public createTokenResult then builds a success result for it by
        // reflection, and feeding that back as the activity result completes the sign-in.
        final Intent login = started(editor, com.facebook.FacebookActivity.class);
        final Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        final Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The token carries publish_actions and expires one hour (3600000 ms) from now, so it is
        // still valid when the editor checks it.
        final AccessToken token = new AccessToken("fb-token", "YOUR_FACEBOOK_APP_ID", "fb-1",
                Collections.singleton("publish_actions"), null, null, new Date(System.currentTimeMillis() + 3600000), null);
        Shadows.shadowOf(editor).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        assertEquals(R.drawable.ic_facebook_logo_active, icon(editor, R.id.btnFacebook));

        // Twitter's authorisation page calls back twitter://pr; Twitter's service answers the verifier.
        final Twitter twitter = (Twitter) Proxy.newProxyInstance(Twitter.class.getClassLoader(), new Class<?>[]{Twitter.class},
                (proxy, method, args) -> "getOAuthAccessToken".equals(method.getName())
                        && "v-1".equals(args[1]) ? new twitter4j.auth.AccessToken("42-tok", "tok-secret") : null);
        // The manager's private mTwitter is replaced with the proxy, which returns an access token
        // only for getOAuthAccessToken with verifier v-1 and returns null for every other call.
        final Field field = BrararoTwitterManager.class.getDeclaredField("mTwitter");
        field.setAccessible(true);
        field.set(BrararoTwitterManager.getInstance(), twitter);
        BrararoTwitterManager.getInstance().setRequestToken(new RequestToken("req", "req-secret"));
        // Delivering the callback URI as a new Intent makes the editor exchange the request token
        // and verifier. Success puts the access token on the session user and turns the Twitter
        // icon active.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://pr?oauth_token=req&oauth_verifier=v-1")));
        waitFor("twitter on", () -> icon(editor, R.id.btnTwitter) == R.drawable.ic_twitter_active);
        assertEquals("42-tok", BrararoSessionManager.getInstance().getUser().getTwitterToken().getToken());

        post(editor, "Shared story", "For everyone");
        // Each share task logs under its own tag, so an entry under both tags shows that both
        // shares ran, while only one news row is stored.
        waitFor("the shares", () -> !ShadowLog.getLogsForTag("FacebookPostTask").isEmpty()
                && !ShadowLog.getLogsForTag("TwitterPostTask").isEmpty());
        assertEquals(1, Store.table("news").size());
        // SaveTwitter is issue 10's method: this holds once that branch is merged.
        waitFor("the saved token", () -> "42-tok".equals(Store.user(me).optString("TwitterAccessToken")));
    }

    @Test
    public void aTwitterSignInThatTwitterRefusesSaysSoAndLeavesSharingOff() throws Exception {
        signIn();
        final ActivityController<CreateNewsActivity> controller = openEditor(main());
        // This proxy throws a TwitterException from getOAuthAccessToken, so the callback must end
        // in the error_false toast with the Twitter icon left passive.
        final Twitter twitter = (Twitter) Proxy.newProxyInstance(Twitter.class.getClassLoader(), new Class<?>[]{Twitter.class},
                (proxy, method, args) -> {
                    if ("getOAuthAccessToken".equals(method.getName())) throw new twitter4j.TwitterException("401: verifier not valid");
                    return null;
                });
        final Field field = BrararoTwitterManager.class.getDeclaredField("mTwitter");
        field.setAccessible(true);
        field.set(BrararoTwitterManager.getInstance(), twitter);
        BrararoTwitterManager.getInstance().setRequestToken(new RequestToken("req", "req-secret"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://pr?oauth_token=req&oauth_verifier=v-2")));
        waitFor("the message", () -> controller.get().getString(R.string.error_false).equals(toastText()));
        assertEquals(R.drawable.ic_twitter_passive, icon(controller.get(), R.id.btnTwitter));
    }

    @Test
    public void theCounterShowsTheCharactersLeftInTheFocusedField() throws Exception {
        signIn();
        final CreateNewsActivity editor = openEditor(main()).get();
        // The counter shows the characters left in the focused field. The title allows 100, so
        // "Rain in the city" (16 characters) leaves 84. The body allows 10000, so "Twelve chars"
        // (12 characters) leaves 9988, and focusing the title again brings back its 84.
        assertEquals("100", text(editor, R.id.action_counter));
        final EditText title = (EditText) editor.findViewById(R.id.txtTitle);
        final EditText body = (EditText) editor.findViewById(R.id.txtContent);
        title.requestFocus();
        title.setText("Rain in the city");
        assertEquals("84", text(editor, R.id.action_counter));
        body.requestFocus();
        body.setText("Twelve chars");
        assertEquals("9988", text(editor, R.id.action_counter));
        title.requestFocus();
        assertEquals("84", text(editor, R.id.action_counter));
    }

    @Test
    public void aTitleOutsideThreeToAHundredCharactersOrAnOverlongBodyIsRefused() throws Exception {
        signIn();
        final CreateNewsActivity editor = openEditor(main()).get();
        // 10001 copies of 'a'. The first 101 make a title one over the limit, and all of them make
        // a body one over 10000, while "ab" is one under the three-character minimum.
        final char[] tooLong = new char[10001];
        java.util.Arrays.fill(tooLong, 'a');
        for (String title : new String[]{"ab", new String(tooLong, 0, 101)}) {
            post(editor, title, "Body");
            assertEquals(editor.getString(R.string.error_post_title), toastText());
        }
        post(editor, "Fine title", new String(tooLong));
        // Each refusal is only a toast: the same editor stays open through all three tries, and
        // nothing reaches the news table.
        assertEquals(editor.getString(R.string.error_post_content, 10000), toastText());
        assertFalse(editor.isFinishing());
        assertTrue(Store.table("news").isEmpty());
    }

    @Test
    public void aPostThatCannotBeSentIsKeptForTheNextNewPost() throws Exception {
        signIn();
        final MainActivity main = main();
        final CreateNewsActivity editor = openEditor(main).get();
        type(editor, "Offline story", "Written on a train");
        // With no active network the post cannot go out. The editor still finishes, but the text
        // is saved as a draft that the next new post opens with, and no news row is stored.
        Shadows.shadowOf((ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        editor.findViewById(R.id.action_post).performClick();
        assertTrue(editor.isFinishing());
        waitFor("the local copy", () -> BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.DRAFTS) != null);

        final CreateNewsActivity next = openEditor(main).get();
        assertEquals("Offline story", text(next, R.id.txtTitle));
        assertEquals("Written on a train", text(next, R.id.txtContent));
        assertTrue(Store.table("news").isEmpty());
    }
}
