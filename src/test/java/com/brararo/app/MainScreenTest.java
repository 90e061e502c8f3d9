/*
 * Robolectric tests of the main activity's frame. Each test signs a user in, seeds Store tables
 * such as messages, notifications, news and devices, and starts MainActivity. Because the badges,
 * caches, feed and device registration fill in asynchronously, each test then polls with waitFor
 * or idleFor before asserting. The unread helper gives the badge and cache tests known counts, and
 * touch drives the post button's drag with synthetic MotionEvents. The assertions read views, the
 * shadow application's started activities, its latest popup, broadcasts and toasts.
 */
package com.brararo.app;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brararo.app.data.User;
import com.brararo.app.fragments.HomeFragment;
import com.brararo.app.modules.BrararoBadgeManager;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.utils.GCMUtils;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's frame: toolbar and badges, post button, tabs, push registration, offline toast. */
public class MainScreenTest extends MainScreenBase {

    /**
     * Seeds unread traffic between two users. Messages are added straight into Store's messages
     * table with _read false, while notifications go through Store.notify so Store builds those
     * rows itself. A count of zero adds no rows of that kind.
     */
    private static void unread(JSONObject to, JSONObject from, int messages, int notifications) throws Exception {
        for (int i = 0; i < messages; i++) {
            // The id is 9000 plus the current table size, so each added row gets the next number.
            // The minute digit follows i, so each row gets its own KayitTarihi.
            Store.table("messages").add(new JSONObject().put("MessageID", 9000 + Store.table("messages").size())
                    .put("FromUserID", id(from)).put("ToUserID", id(to)).put("Content", "Hi")
                    .put("KayitTarihi", "2016-03-01T12:1" + i + ":00").put("_read", false));
        }
        // Each call adds one notification addressed to the recipient, id(to), from the sender,
        // id(from).
        for (int i = 0; i < notifications; i++) Store.notify(5, id(to), id(from), 0);
    }

    @Test
    public void theToolbarShowsTheUnreadBadgesAndOpensEachScreen() throws Exception {
        final JSONObject me = signIn("ayse");
        unread(me, newspaper("mehmet", null), 1, 2);
        final MainActivity main = start();
        final TextView messages = (TextView) main.findViewById(R.id.badge_message);
        final TextView notifications = (TextView) main.findViewById(R.id.badge_notification);
        // The badges fill in after start, so the test polls until one message and two
        // notifications read "1" and "2".
        waitFor("the badges", () -> "1".equals(messages.getText().toString()) && "2".equals(notifications.getText().toString()));

        main.findViewById(R.id.action_notifications).performClick();
        started(NotificationsActivity.class);
        // Opening a badge's screen hides that badge at once, as GONE, which is checked straight
        // after the click without waiting.
        assertEquals(View.GONE, notifications.getVisibility());
        main.findViewById(R.id.action_message).performClick();
        started(ConversationsActivity.class);
        assertEquals(View.GONE, messages.getVisibility());
        main.findViewById(R.id.action_logo).performClick();
        // The logo opens the signed-in user's own profile, which is carried as a User parcelable
        // under the User extra.
        assertEquals(id(me), started(ProfileActivity.class).<User>getParcelableExtra("User").getUserId());
        main.findViewById(R.id.action_search).performClick();
        started(SearchActivity.class);

        main.findViewById(R.id.action_more).performClick();
        // The overflow menu is a PopupWindow, so it is found through the shadow application's
        // latest popup rather than among the activity's views.
        final PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        final ListView items = (ListView) menu.getContentView();
        // The menu holds a single entry, and clicking position 0 opens settings.
        assertEquals(1, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        started(SettingsActivity.class);
    }

    /** GetNotifications_V3 and GetConversations are issue 8's: this passes once it is merged. */
    @Test
    public void theToolbarFillsTheNotificationAndConversationCaches() throws Exception {
        final JSONObject me = signIn("ayse");
        unread(me, newspaper("mehmet", null), 2, 1);
        start();
        final BrararoCacheManager cache = BrararoCacheManager.getInstance();
        // Both caches start null and are only set once the toolbar's fetches return, so the test
        // polls until neither is null.
        waitFor("the caches", () -> cache.get(BrararoCacheManager.Type.NOTIFICATIONS) != null
                && cache.get(BrararoCacheManager.Type.CONVERSATIONS) != null);
        // Two messages from the same sender give a single cached conversation, and the one
        // notification gives one cached entry.
        assertEquals(1, cache.get(BrararoCacheManager.Type.NOTIFICATIONS).size());
        assertEquals(1, cache.get(BrararoCacheManager.Type.CONVERSATIONS).size());
    }

    @Test
    public void theBadgesCountOnlyMyUnreadMessagesAndNotificationsAndHideAtZero() throws Exception {
        final JSONObject me = signIn("ayse");
        final JSONObject mehmet = newspaper("mehmet", null);
        unread(me, mehmet, 1, 1);
        // Traffic the signed-in user sent herself must not count toward her badges.
        unread(mehmet, me, 2, 2);
        // Row 0 of messages is the one addressed to the signed-in user because her seeding ran
        // first. With it marked read and a notification marked Goruldu, her unread counts reach
        // zero.
        Store.table("messages").get(0).put("_read", true);
        Store.table("notifications").get(0).put("Goruldu", true);
        final MainActivity main = start();
        final View messages = main.findViewById(R.id.badge_message);
        // At zero the badges become INVISIBLE, not GONE as they do after their screens are opened
        // in the first test.
        waitFor("the badges", () -> messages.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.badge_notification).getVisibility());
    }

    /**
     * Builds a single-pointer event at (x, y) with zero down and event times and dispatches it
     * through the view, so the view's own touch handling processes it.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void thePostButtonDraggedToAnEdgeOpensTheEditorFromWhereItIs() throws Exception {
        signIn("ayse");
        final MainActivity main = start();
        final View button = main.findViewById(R.id.postButton);
        // Coordinates are taken from the button's current position, 5 pixels inside it, so the
        // down lands on the button.
        final float y = button.getY() + 5;
        touch(button, MotionEvent.ACTION_DOWN, button.getX() + 5, y);
        touch(button, MotionEvent.ACTION_MOVE, 60, y - 150);
        // The finger moves 150 pixels up and to x 60, then lifts, so the button must settle
        // against the left edge.
        touch(button, MotionEvent.ACTION_UP, 60, y - 150);
        // Lets the settle animation finish before the positions are read.
        idleFor(1000);
        final float left = button.getX(), top = button.getY();
        assertEquals(main.getResources().getDimensionPixelOffset(R.dimen.padding_normal), left, 1);
        // The finger grabbed the button 5 pixels below its top at y and rose 150, so top = y - 150
        // - 5 = y - 155. The left edge ends padding_normal from the window's side.
        assertEquals(y - 155, top, 1);

        touch(button, MotionEvent.ACTION_DOWN, left + 5, top + 5);
        touch(button, MotionEvent.ACTION_MOVE, left + 105, top + 5);
        // A move of 100 pixels right that is cancelled must return the button to where it was,
        // with its scale back to 1.
        touch(button, MotionEvent.ACTION_CANCEL, left + 105, top + 5);
        idleFor(1000);
        assertEquals("a cancelled drag snaps back", left, button.getX(), 1);
        assertEquals(1f, button.getScaleX(), 0.01f);

        touch(button, MotionEvent.ACTION_DOWN, left + 5, top + 5);
        // A down and an up at the same point is a tap, which opens the editor.
        touch(button, MotionEvent.ACTION_UP, left + 5, top + 5);
        idleFor(1000);
        final Intent editor = started(CreateNewsActivity.class);
        assertTrue(editor.getBooleanExtra("scale_animation", false));
        // The editor receives the button's resting left and top as PrX and PrY, along with the
        // scale_animation flag.
        assertEquals(left, editor.getFloatExtra("PrX", -1), 0);
        assertEquals(top, editor.getFloatExtra("PrY", -1), 0);
    }

    @Test
    public void reselectingATabGoesBackToItsTopAndBackReturnsToTheFeed() throws Exception {
        final JSONObject me = signIn("ayse");
        // Fifteen posts fill the feed well past one 800-pixel screen, so scrolling can move the
        // first visible row.
        for (int i = 0; i < 15; i++) post(me, "News " + i);
        final MainActivity main = start();
        final HomeFragment feed = tab(main, HomeFragment.class);
        waitFor("the feed", () -> feed.mAdapter.getItemCount() == 15);
        final RecyclerView list = list(feed);
        final LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        layout(list, 800);
        list.scrollBy(0, 1500);
        // The scroll must first move the first visible row past 0, or the reselect below would
        // prove nothing.
        assertTrue(rows.findFirstVisibleItemPosition() > 0);
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Tab 0 is already the selected one, so this select() is a reselect, which must bring the
        // feed back to its top after the next layout.
        tabs.getTabAt(0).select();
        layout(list, 800);
        assertEquals(0, rows.findFirstVisibleItemPosition());

        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // Back pressed from another tab returns the pager and the tab strip to the feed instead of
        // leaving the activity.
        main.onBackPressed();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void afterARotationReselectingTheFeedTabStillGoesBackToItsTop() throws Exception {
        final JSONObject me = signIn("ayse");
        for (int i = 0; i < 15; i++) post(me, "News " + i);
        // Stops the badge manager's pulling, since this test builds MainActivity itself rather
        // than through start().
        BrararoBadgeManager.getInstance().stopPulling();
        // recreate() destroys and rebuilds the activity as a rotation does. The returned instance
        // is the new one, whose feed must still answer a reselect.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        final HomeFragment feed = tab(main, HomeFragment.class);
        waitFor("the feed", () -> feed.mAdapter.getItemCount() == 15);
        final RecyclerView list = list(feed);
        layout(list, 800);
        list.scrollBy(0, 1500);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        layout(list, 800);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void theDeviceRegistersForPushClearsTheLauncherBadgeAndToastsWhenOffline() throws Exception {
        final JSONObject me = signIn("ayse");
        final MainActivity main = start();
        // Push registration runs in the background, so the test waits until the devices table
        // gains exactly one row.
        waitFor("the device", () -> Store.table("devices").size() == 1);
        final JSONObject device = Store.table("devices").get(0);
        assertEquals(id(me), device.getLong("UserID"));
        // The DeviceID sent must equal the registration id that GCMUtils stores for the app.
        assertEquals(GCMUtils.getRegistrationId(main), device.getString("DeviceID"));
        final Intent badge = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The first broadcast is the launcher badge update, and its badge_count of 0 clears any
        // count shown on the icon.
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));

        Store.table("devices").clear();
        start();
        // With the table emptied, a second start must send the already stored id again rather than
        // skip registration.
        waitFor("the stored id sent again", () -> Store.table("devices").size() == 1);
        assertEquals(GCMUtils.getRegistrationId(main), Store.table("devices").get(0).getString("DeviceID"));

        offline();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        // After going offline, the connectivity broadcast must show the network error toast, which
        // is read from the toast's own txtToast view.
        assertEquals(main.getString(R.string.error_network_connection),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString());
    }

    @Test
    public void thePostButtonShowsWholeAtTheBottomEndBelowTheExpandedToolbar() throws Exception {
        signIn("ayse");
        final MainActivity main = start();
        final View button = main.findViewById(R.id.postButton);
        final int[] at = new int[2];
        button.getLocationInWindow(at);
        final int bottom = at[1] + button.getHeight(), window = main.getWindow().getDecorView().getHeight();
        // The button's bottom edge, in window coordinates, must lie inside the window and within
        // two button heights of its bottom. The message reports both values if the check fails.
        assertTrue(bottom + " of " + window, bottom <= window && bottom > window - 2 * button.getHeight());
    }
}
