/*
 * Exercises the notifications screen against the in-memory Store: each test seeds users and
 * notifications, builds NotificationsActivity with Robolectric, waits for its RecyclerView to hold
 * the expected rows, then clicks a row and checks the Intent started next or the dialog shown.
 * Read state is checked on the Store's "notifications" table through each row's "Goruldu" flag,
 * polled with waitFor rather than asserted at once. Rows are picked either by index, where the
 * order itself is under test, or by their sentence through rowWith.
 */
package com.brararo.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.dialogs.BrararoTextDialog;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The notification list, opening a notification by its type, and the update screen. */
public class NotificationsTest extends MessagesBase {

    /**
     * Waits until the list shows exactly rows children, so callers can index the rows with
     * getChildAt.
     */
    private static RecyclerView showNotifications(NotificationsActivity activity, int rows) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(rows + " notifications", () -> list.getChildCount() == rows);
        return list;
    }

    /**
     * Creates a news item owned by owner that has only a title, and returns its "IcerikID", the id
     * a notification carries as its last argument.
     */
    private static long newsOf(JSONObject owner, String title) throws Exception {
        return Store.newNews(id(owner), title, "", "", 0, 0, null, 0, null).getLong("IcerikID");
    }

    @Test
    public void notificationsFromTheMainScreenShowWhatOthersDidAndAPullMarksThemAllRead() throws Exception {
        // ayse is signed in and receives every notification; mehmet is the actor named in each
        // sentence.
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject mehmet = user("mehmet");
        // Two notifications for ayse from mehmet: one points at a news id, the other passes 0
        // because no object is involved.
        Store.notify(1, id(ayse), id(mehmet), newsOf(ayse, "Rain in Izmir"));
        Store.notify(5, id(ayse), id(mehmet), 0);

        // Entry from the main screen: the toolbar action must start NotificationsActivity, and
        // that same Intent is then used to build it.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_notifications).performClick();
        final Intent next = nextStarted(main);
        assertEquals(NotificationsActivity.class.getName(), next.getComponent().getClassName());

        final NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class, next).setup().get();
        // The later notification comes first: the second notify call ends up at index 0 and the
        // first at index 1.
        final RecyclerView list = showNotifications(activity, 2);
        assertEquals("mehmet started reading your newspaper.", texts(list.getChildAt(0)).get(0));
        assertEquals("mehmet applauded your news Rain in Izmir.", texts(list.getChildAt(1)).get(0));
        // Before the pull, the first stored notification is still unread, which is the state
        // onRefresh must change.
        assertFalse(Store.table("notifications").get(0).getBoolean("Goruldu"));

        // Calling onRefresh directly acts as a pull to refresh; the wait requires both stored rows
        // to have Goruldu set to true.
        activity.onRefresh();
        waitFor("all to be read", () -> Store.table("notifications").get(0).getBoolean("Goruldu")
                && Store.table("notifications").get(1).getBoolean("Goruldu"));
    }

    @Test
    public void tappingANewsNotificationMarksItReadAndOpensTheNews() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject mehmet = user("mehmet");
        final long news = newsOf(ayse, "Rain in Izmir");
        // Only this news notification should become read when it is tapped.
        Store.notify(2, id(ayse), id(mehmet), news);
        Store.notify(5, id(ayse), id(mehmet), 0);

        final NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // The row is found by its sentence, so the click does not depend on the list's order.
        rowWith(showNotifications(activity, 2), "mehmet commented on your news Rain in Izmir.").performClick();
        final Intent next = nextStarted(activity);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The news id travels as the "IcerikID" long extra; the default of 0 makes a missing extra
        // fail the check.
        assertEquals(news, next.getLongExtra("IcerikID", 0));
        waitFor("the one to be read", () -> Store.table("notifications").get(0).getBoolean("Goruldu"));
        // The other notification stays unread, because a tap marks only its own row, unlike the
        // pull in the first test.
        assertFalse(Store.table("notifications").get(1).getBoolean("Goruldu"));
    }

    @Test
    public void aFollowOpensTheProfileAndAComplaintAnswerOpensInADialog() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject mehmet = user("mehmet");
        // The complaint's texts hold HTML entities, and the dialog must show them decoded:
        // "&quot;" as a quote mark and "&amp;" as an ampersand.
        Store.table("complaints").add(new JSONObject().put("SuggestionID", 77).put("UserID", id(ayse))
                .put("Suggestion", "The app is &quot;slow&quot;").put("Answer", "Fixed &amp; thanks"));
        // This notification has 0 as its actor and the complaint's SuggestionID 77 as its object,
        // which the sentence echoes as "#77".
        Store.notify(9, id(ayse), 0, 77);
        Store.notify(5, id(ayse), id(mehmet), 0);

        final NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final RecyclerView list = showNotifications(activity, 2);
        rowWith(list, "mehmet started reading your newspaper.").performClick();
        final Intent profile = nextStarted(activity);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The follow row opens the actor's profile and passes mehmet's id as the "UserID" extra.
        assertEquals(id(mehmet), profile.getLongExtra("UserID", 0));

        rowWith(list, "Your complaint #77 has been answered. Tap to read the answer.").performClick();
        // The answer dialog appears only after a wait, so the test polls until the latest dialog
        // is a BrararoTextDialog.
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() instanceof BrararoTextDialog);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The app is \"slow\"", ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
        assertEquals("Fixed & thanks", ((TextView) dialog.findViewById(R.id.txtDialogMessage)).getText().toString());
        dialog.findViewById(R.id.btnDialogClose).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog starts no activity: the complaint answer is read in place.
        assertEquals(null, nextStarted(activity));
    }

    @Test
    public void anUpdateNoticeOpensTheUpdateScreenWhichRecordsTheTapAndOpensTheStore() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        // An update notice has neither an actor nor an object (both 0), and it is the only row.
        Store.notify(16, id(ayse), 0, 0);

        final NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        showNotifications(activity, 1).getChildAt(0).performClick();
        final Intent next = nextStarted(activity);
        assertEquals(UpdateAppActivity.class.getName(), next.getComponent().getClassName());

        final UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, next).setup().get();
        update.findViewById(R.id.btnUpdateApp).performClick();
        final Intent store = nextStarted(update);
        // The update button opens the store listing for the app's own package through ACTION_VIEW
        // with a market: uri.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brararo.app", store.getDataString());
        // The tap is recorded in two places, one "updateWarnings" row and the notice marked read,
        // and both are awaited in a single poll.
        waitFor("the tap to be recorded", () -> Store.table("updateWarnings").size() == 1
                && Store.table("notifications").get(0).getBoolean("Goruldu"));
        // The warning row is attributed to the signed-in user.
        assertEquals(id(ayse), Store.table("updateWarnings").get(0).getLong("UserID"));
    }

    @Test
    public void withNoNotificationsTheListSaysSo() throws Exception {
        // No notifications are seeded, so the screen must show its empty text view instead of
        // rows.
        signIn(user("ayse"));
        final NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final TextView empty = (TextView) activity.findViewById(R.id.empty);
        waitFor("the empty text", () -> activity.getString(R.string.txt_empty_notification_list).equals(empty.getText().toString()));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
