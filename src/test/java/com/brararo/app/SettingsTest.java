/*
 * Drives the SettingsActivity list by position: which screen each row starts, the main-category
 * round trip through CategorySelectActivity, rebuilding the session's category, the complaint
 * screen, the freeze notice, the about screen and logging out. Screens started from a row are
 * built separately with Robolectric, and any result is handed back to the settings screen by hand.
 * Rows are found by index, so their order is part of what is tested.
 */
package com.brararo.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;

import com.brararo.app.data.Category;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** The settings list and the jobs that leave it: category, complaint, about, freeze notice, log out. */
public class SettingsTest extends SettingsTestBase {

    /**
     * The list has 15 rows, and the last one, index 14, is log out. Row 8 + i starts screens[i]: i
     * = 0 gives row 8 and BlockedUsersActivity, and i = 5 gives row 13 and ComplaintActivity. Row
     * 11 is skipped because it opens a dialog rather than a screen.
     */
    @Test
    public void theListShowsTheFifteenItemsInTheOrderTheRowsDispatchOn() throws Exception {
        signIn("ayse");
        final SettingsActivity settings = settings();
        final ListView list = (ListView) settings.findViewById(R.id.list);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(str(R.string.txt_settings_logout), list.getAdapter().getItem(14));
        final Class<?>[] screens = {BlockedUsersActivity.class, ConnectedAccountsActivity.class,
                FacebookFriendsActivity.class, null, AboutActivity.class, ComplaintActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                tap(settings, 8 + i);
                assertEquals(screens[i].getName(), started(settings));
            }
        }
    }

    @Test
    public void theMainCategoryChangesThroughTheCategoryScreen() throws Exception {
        signIn("ayse");
        final SettingsActivity settings = settings();
        // Row 3 starts the category screen for a result and passes the current category, which is
        // 3 for a new user.
        tap(settings, 3);
        final ShadowActivity.IntentForResult select = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(3, select.intent.getIntExtra(CategorySelectActivity.SELECTED_CATEGORY_ID, 0));

        final CategorySelectActivity screen = Robolectric.buildActivity(CategorySelectActivity.class, select.intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listCategory);
        // Picking list position 5 must give the category with id 6.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        screen.findViewById(R.id.action_save).performClick();
        assertTrue(screen.isFinishing());
        final Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals(6, ((Category) result.getParcelableExtra("Category")).getCategoryId());

        // The result is passed on by hand, because the settings screen and the category screen
        // were built separately. After the reply, the store holds 6, and the next tap on row 3
        // passes 6.
        settings.onActivityResult(select.requestCode, Shadows.shadowOf(screen).getResultCode(), result);
        waitForToast(R.string.txt_category_save_success);
        assertEquals(6, me.getInt("Kategori_ID"));
        tap(settings, 3);
        assertEquals(6, Shadows.shadowOf(settings).getNextStartedActivity()
                .getIntExtra(CategorySelectActivity.SELECTED_CATEGORY_ID, 0));
    }

    @Test
    public void aRestoredSessionGivesTheUserItsCategoryFromTheStoredId() throws Exception {
        signIn("ayse");
        // init rebuilds the session from what was saved at sign-in, and the category must come
        // back as a Category with the stored id 3.
        BrararoSessionManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(3, session().getCategory().getCategoryId());
    }

    @Test
    public void aComplaintNeedsThreeLettersThenIsSentAndTheScreenCloses() throws Exception {
        signIn("ayse");
        final SettingsActivity settings = settings();
        // The tap only asks for ComplaintActivity; the screen checked below is built separately.
        tap(settings, 13);
        final ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        assertEquals("500", text(complaint, R.id.action_counter));
        final EditText text = (EditText) complaint.findViewById(R.id.txtComplaint);
        // The counter counts every character, spaces included, so 500 - 3 = 497. Sending is still
        // refused and the screen stays open, because the text has a single letter.
        text.setText(" a ");
        assertEquals("497", text(complaint, R.id.action_counter));
        complaint.findViewById(R.id.action_send).performClick();
        assertEquals(str(R.string.error_complaint_content), toastText());
        assertFalse(complaint.isFinishing());

        // Valid text closes the screen at once, before the reply's toast. The text is stored as
        // Suggestion in the complaints table.
        text.setText("The feed is slow");
        complaint.findViewById(R.id.action_send).performClick();
        assertTrue(complaint.isFinishing());
        waitForToast(R.string.success_complaint_post);
        assertEquals("The feed is slow", Store.table("complaints").get(0).getString("Suggestion"));
    }

    @Test
    public void aboutShowsTheVersionAndFreezeShowsTheNotice() throws Exception {
        signIn("ayse");
        final SettingsActivity settings = settings();
        // Row 7 opens no screen; it shows the freeze notice as a toast centred both ways.
        tap(settings, 7);
        assertEquals(str(R.string.txt_freeze_newspaper_information), toastText());
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());

        tap(settings, 12);
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 3.4.0", text(about, R.id.txtVersion));
    }

    /**
     * A device row and a posted notification are set up first, so that logging out has something
     * to remove.
     */
    @Test
    public void logOutAsksFirstThenClearsTheSessionAndReturnsToTheSplash() throws Exception {
        signIn("ayse");
        final Application app = RuntimeEnvironment.getApplication();
        Store.table("devices").add(new JSONObject().put("UserID", me.getLong("UserID")));
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());

        final SettingsActivity settings = settings();
        tap(settings, 14);
        assertEquals(str(R.string.txt_logout_confirmation), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(BrararoSessionManager.getInstance().isLoggedIn());

        tap(settings, 14);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The splash start is looked for on the application, and other started intents are
        // ignored.
        waitFor("the splash", () -> {
            final Intent next = Shadows.shadowOf(app).peekNextStartedActivity();
            return next != null && SplashActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // After logging out, the session is signed out with user id 0, the user's device rows are
        // deleted and no notification is left showing.
        assertFalse(BrararoSessionManager.getInstance().isLoggedIn());
        assertEquals(0, session().getUserId());
        assertTrue(Store.table("devices").isEmpty());
        assertEquals(0, Shadows.shadowOf(notifications).size());
    }
}
