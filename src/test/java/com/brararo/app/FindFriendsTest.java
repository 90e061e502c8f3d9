/*
 * Exercises the find-friends screen reached from one's own profile, the SMS and Facebook invites,
 * and sharing the profile card as a picture. Users are created through ProfileTestBase helpers,
 * and suggestions are read back as the '@'-prefixed texts of the screen's user rows. A small
 * ContentProvider registered under the contacts authority answers the contact lookup with one
 * fixed row. A follow is checked both by the row's icon and by Profile.reads, and asynchronous
 * loads are awaited with waitFor and idleFor.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.brararo.app.dialogs.ShareProfileDialog;
import com.brararo.backend.Profile;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From my own profile: finding newspapers to read, inviting friends and sharing my card. */
public class FindFriendsTest extends ProfileTestBase {

    /** The phone book, with one number. */
    public static final class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same single row, whatever the uri or selection.
         * MatrixCursor.addRow throws unless the row has as many values as there are columns, so
         * the caller must ask for exactly two columns, the first of which receives the number.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            final MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"555-0100", 2});
            return cursor;
        }
        /**
         * The write operations do nothing, because the tests only read from this provider.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Keeps only texts that start with '@', in view order, so names, dividers and other row texts
     * are left out.
     */
    private static List<String> suggested(Activity friends) {
        final List<String> names = new ArrayList<>();
        for (String text : texts(friends.findViewById(R.id.layoutUsers))) {
            if (text.startsWith("@")) names.add(text);
        }
        return names;
    }

    @Test
    public void suggestionsAreFollowedAndReplacedRefreshedAndFriendsInvitedBySms() throws Exception {
        final long me = newUser("ayse");
        newUser("ali");
        final long bora = newUser("bora");
        newUser("cem");
        newUser("deniz");
        signIn(me);
        final ProfileActivity mine = openProfileOf(me);
        final FindFriendsActivity friends = open(FindFriendsActivity.class,
                startedFrom("the suggestions", mine.findViewById(R.id.layoutBtnAdd)));
        // Four other users exist, but only three are suggested at a time.
        waitFor("three suggestions", () -> suggested(friends).size() == 3);
        assertEquals(Arrays.asList("@ali", "@bora", "@cem"), suggested(friends));

        final ViewGroup rows = (ViewGroup) friends.findViewById(R.id.layoutUsers);
        // Child 2 is the second user row, because user rows and dividers alternate (even children
        // are users). Here that is the third user created.
        rows.getChildAt(2).findViewById(R.id.imgListUserAdd).performClick();
        // The icon changes at once, before the follow reaches the backend.
        assertEquals(R.drawable.btn_added_member, icon(rows.getChildAt(2).findViewById(R.id.imgListUserAdd)));
        waitFor("the relation", () -> Profile.reads(me, bora));
        // The replacement follows the follow, so idling a second gives it time before the poll.
        idleFor(1000);
        // The row is replaced by one newspaper not shown yet.
        waitFor("the replacement", () -> suggested(friends).equals(Arrays.asList("@ali", "@cem", "@deniz")));

        friends.findViewById(R.id.frameRefresh).performClick();
        // Refresh disables its button while reloading and enables it again when done.
        assertTrue(!friends.findViewById(R.id.frameRefresh).isEnabled());
        waitFor("the refresh", () -> friends.findViewById(R.id.frameRefresh).isEnabled());
        // After the refresh the list still leaves out the followed user.
        assertEquals(Arrays.asList("@ali", "@cem", "@deniz"), suggested(friends));

        // Registers the one-row phone book so that the number of the picked contact can be looked
        // up.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        final Intent pick = startedFrom("the contact picker", friends.findViewById(R.id.layoutSmsBtn));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is delivered by hand with a contacts data uri. The screen answers by
        // starting an sms: intent to the number from the provider's row.
        Shadows.shadowOf(friends).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        final Intent sms = started();
        assertEquals("sms:555-0100", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("https://"));

        // Facebook is out of reach: its invite dialog starts and its answer reaches the callback.
        final Intent invite = startedFrom("the invite", friends.findViewById(R.id.layoutFacebookBtn));
        assertEquals(FacebookActivity.class.getName(), invite.getComponent().getClassName());
        // The dialog activity is built and its result is forwarded. In this environment it ends in
        // an error, which the screen logs under its class tag with a message starting "onError".
        final FacebookActivity facebook = open(FacebookActivity.class, invite);
        Shadows.shadowOf(friends).receiveResult(invite, Shadows.shadowOf(facebook).getResultCode(),
                Shadows.shadowOf(facebook).getResultIntent());
        final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FindFriendsActivity");
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("onError"));
    }

    @Test
    public void noSuggestionLeftShowsTheEmptyText() throws Exception {
        final long me = newUser("ayse");
        signIn(me);
        // Following the only other user leaves nobody to suggest.
        Profile.follow(me, newUser("ali"));
        final FindFriendsActivity friends = open(FindFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindFriendsActivity.class));
        // The empty view must hold exactly that one string.
        waitFor("the empty text", () -> texts(friends.findViewById(R.id.empty))
                .equals(Collections.singletonList(friends.getString(R.string.txt_empty_suggestion_list))));
    }

    @Test
    public void myProfileCardIsSavedAsAPictureAndShared() throws Exception {
        final long me = newUser("ayse");
        signIn(me);
        final ProfileActivity mine = openProfileOf(me);
        mine.findViewById(R.id.layoutBtnShare).performClick();
        assertTrue(dialog() instanceof ShareProfileDialog);
        assertTrue(texts(dialog().findViewById(R.id.container)).contains("@ayse"));

        // The button is tapped again on each poll until an activity starts, because the card
        // picture is prepared asynchronously and an early tap starts nothing.
        waitFor("the share", () -> {
            dialog().findViewById(R.id.btnShareWhatsApp).performClick();
            return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        final Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The stream extra is a file uri, and the file it points to must already be written and
        // non-empty.
        final File card = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(card.length() > 0);
    }

    @Test
    public void eachFollowedSuggestionMakesWayForOneNotShownBetweenDividers() throws Exception {
        final long me = newUser("ayse");
        final String[] names = {"ali", "bora", "cem", "deniz", "emre", "fatma"};
        final List<Long> ids = new ArrayList<>();
        for (String name : names) ids.add(newUser(name));
        signIn(me);
        final FindFriendsActivity friends = open(FindFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindFriendsActivity.class));
        waitFor("three suggestions", () -> suggested(friends).size() == 3);
        final ViewGroup rows = (ViewGroup) friends.findViewById(R.id.layoutUsers);
        // A first row, an original row after that, then a row a replacement brought.
        for (int followed : new int[]{0, 1, 3}) {
            final String name = "@" + names[followed];
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Presses the add button of each row whose texts contain the name. Divider rows
                // hold no such text.
                if (texts(rows.getChildAt(i)).contains(name)) rows.getChildAt(i).findViewById(R.id.imgListUserAdd).performClick();
            }
            waitFor("the relation", () -> Profile.reads(me, ids.get(followed)));
            idleFor(1000);
            // Five children means three user rows with two dividers between them.
            waitFor("the replacement", () -> !suggested(friends).contains(name) && rows.getChildCount() == 5);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Even children are user rows with an add button, and odd children are dividers
                // without one.
                assertEquals(i % 2 == 0, rows.getChildAt(i).findViewById(R.id.imgListUserAdd) != null);
            }
            // No suggestion appears twice after a replacement.
            assertEquals(3, new HashSet<>(suggested(friends)).size());
        }
        assertEquals(Arrays.asList("@cem", "@emre", "@fatma"), suggested(friends));
    }
}
