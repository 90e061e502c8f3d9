/*
 * Drives WelcomeActivity under Robolectric through the four steps a new account fills in, with the
 * account kept in Store and the session in BrararoSessionManager. registeredAndWelcomed builds the
 * activity, stepOne and tapCategories fill steps one and two, and tapContinue moves the pager on,
 * so each test reaches its step by calling them in that order. Results are read from the pager's
 * page, the latest toast, the static fields WelcomeActivity fills, and the rows Store holds
 * afterwards. The Facebook tests replace the SDK executor with a queue so FacebookReplies can
 * answer Graph requests, and put the old executor back in finally.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.adapters.CategoryGridAdapter;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.tasks.CompleteWelcomeTask;
import com.brararo.backend.Store;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.FacebookReplies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The four welcome steps a new account goes through, as RegisterTask opens them. */
public class WelcomeTest extends AppTestBase {

    /**
     * Gives null while no toast has been shown; otherwise it reads txtToast from the toast's own
     * view, so it relies on the app's toasts using a layout with that id.
     */
    private static String toastText() {
        final Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /**
     * Pages count from 0, so 0 is step one and 2 is step three.
     */
    private static int page(WelcomeActivity welcome) {
        return ((ViewPager) welcome.findViewById(R.id.pager)).getCurrentItem();
    }

    private static void tapContinue(WelcomeActivity welcome) {
        welcome.findViewById(R.id.action_continue).performClick();
        // The idle after the click lets the pager move and any toast appear before the caller
        // asserts.
        idleFor(100);
    }

    /** The session RegisterTask leaves for a new account (id, password, key), then the steps it opens. */
    private static WelcomeActivity registeredAndWelcomed() throws Exception {
        // Store.newUser gives the account row; its UserID and stored Password go into the session
        // user, as a registration would leave them.
        final JSONObject account = Store.newUser("ayse_1", "ayse@x.example", "secret123");
        final User user = new User();
        user.setUserId(account.getLong("UserID"));
        user.setPassword(account.getString("Password"));
        user.setKey("key");
        // The session is set before buildActivity, so the activity finds this user when it is
        // created.
        BrararoSessionManager.getInstance().setUser(user);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Step 1: types the name and bio, picks the main category on its own screen, continues. */
    private static void stepOne(WelcomeActivity welcome, String name, int categoryId) {
        ((EditText) welcome.findViewById(R.id.txtWelcomeNewspaperName)).setText(name);
        ((EditText) welcome.findViewById(R.id.txtWelcomeBio)).setText("All about " + name);
        // Clicking the category field starts CategorySelectActivity; that started intent is taken
        // and used to build the picker, so the picker gets the same extras.
        welcome.findViewById(R.id.txtWelcomeCategory).performClick();
        final Intent pick = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(CategorySelectActivity.class.getName(), pick.getComponent().getClassName());
        // The next click picks row categoryId - 1 with categoryId as its id, e.g. category 4 is
        // row 3, so the list is taken to hold ids from 1 in order.
        final CategorySelectActivity select = Robolectric.buildActivity(CategorySelectActivity.class, pick).setup().get();
        ((ListView) select.findViewById(R.id.listCategory)).performItemClick(null, categoryId - 1, categoryId);
        select.findViewById(R.id.action_save).performClick();
        // The picker's result code and intent go back to the welcome screen as the result of the
        // pick request, which is how the chosen category reaches step one.
        Shadows.shadowOf(welcome).receiveResult(pick, Shadows.shadowOf(select).getResultCode(),
                Shadows.shadowOf(select).getResultIntent());
        tapContinue(welcome);
    }

    /** Step 2: taps the grid cells at the given positions. */
    private static CategoryGridAdapter tapCategories(WelcomeActivity welcome, int... positions) {
        final GridView grid = (GridView) welcome.findViewById(R.id.gridCategories);
        for (int position : positions) {
            // A cell scrolled off screen has no child view, so a fresh view from the adapter is
            // passed to performItemClick instead.
            final View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
            grid.performItemClick(cell != null ? cell : grid.getAdapter().getView(position, null, grid),
                    position, grid.getItemIdAtPosition(position));
        }
        // The adapter is returned so callers can ask which cells are enabled.
        return (CategoryGridAdapter) grid.getAdapter();
    }

    private static JSONObject newspaper(String username, String name, int category, String facebookId) throws Exception {
        // Welcome is set to 6 and the newspaper fields are filled, so these accounts can be found
        // as friends or suggestions.
        return Store.newUser(username, username + "@x.example", "secret123")
                .put("GazeteAdi", name).put("Kategori_ID", category).put("FacebookID", facebookId).put("Welcome", 6);
    }

    /** Holds the Facebook SDK's Graph calls back for the test to answer. */
    private static ConcurrentLinkedQueue<Runnable> queueGraphCalls() {
        final ConcurrentLinkedQueue<Runnable> graph = new ConcurrentLinkedQueue<>();
        // Every task the SDK hands its executor is queued instead of run, so the test chooses when
        // a Graph request is answered.
        FacebookSdk.setExecutor(graph::add);
        // No Google Play services here: the SDK's advertising-id lookup finds no service to bind.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return graph;
    }

    @Test
    public void stepOneTakesTheNewspaperNameMainCategoryAndBio() throws Exception {
        final WelcomeActivity welcome = registeredAndWelcomed();
        stepOne(welcome, "Ayse Daily", 4);

        // Page 1 means step two, so step one accepted its input.
        assertEquals(1, page(welcome));
        assertEquals("Ayse Daily", WelcomeActivity.mNewspaperName);
        assertEquals(4, WelcomeActivity.mCategoryId);
        assertEquals("All about Ayse Daily", WelcomeActivity.mBio);
    }

    @Test
    public void stepOneWantsANameOfThreeLettersAndACategoryAndTheStepsNeitherSwipeNorStepBack() throws Exception {
        final WelcomeActivity welcome = registeredAndWelcomed();
        final EditText name = (EditText) welcome.findViewById(R.id.txtWelcomeNewspaperName);
        // Each name is tried in turn with no category picked: an empty name, a two-letter one,
        // then a three-letter one that passes the length check and so reaches the category check.
        final String[][] cases = {{"", "error_blank_newspaper"}, {"ab", "error_length_newspaper"},
                {"abc", "error_blank_category"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            tapContinue(welcome);
            // The string id is looked up by its resource name; c[1] is also the assertion message.
            assertEquals(c[1], welcome.getString(welcome.getResources().getIdentifier(c[1], "string",
                    welcome.getPackageName())), toastText());
        }

        final View pager = welcome.findViewById(R.id.pager);
        // Ten events 10 ms apart drag from x 1000 to x 100 at y 500: a down, eight moves and an
        // up, a leftward swipe of 900 px.
        final long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 1000 - i * 100, 500, 0));
        }
        idleFor(1000);
        // Still page 0 after the swipe, so the pager does not swipe on its own.
        assertEquals(0, page(welcome));

        welcome.onBackPressed();
        // Back on step one finishes the activity rather than moving to an earlier page.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void stepTwoTakesThreeInterestCategoriesInTheServiceOrder() throws Exception {
        final WelcomeActivity welcome = registeredAndWelcomed();
        stepOne(welcome, "Ayse Daily", 4);
        // Positions are tapped out of order; each id is its position plus one.
        tapCategories(welcome, 7, 2, 4);
        tapContinue(welcome);

        assertEquals(2, page(welcome));
        // Positions 7, 2 and 4 give ids 8, 3 and 5, stored ascending as "3,5,8".
        assertEquals("3,5,8", WelcomeActivity.mCategoryIds);
    }

    @Test
    public void stepTwoRefusesFewerThanThreeAndLocksTheOthersAtFive() throws Exception {
        final WelcomeActivity welcome = registeredAndWelcomed();
        stepOne(welcome, "Ayse Daily", 4);
        final CategoryGridAdapter grid = tapCategories(welcome, 0, 1);
        tapContinue(welcome);
        // Two picks are not enough: the toast shows the error and the pager stays on step two.
        assertEquals(welcome.getString(R.string.error_selected_categories), toastText());
        assertEquals(1, page(welcome));

        // Three more picks make five.
        tapCategories(welcome, 2, 3, 4);
        waitFor("the other categories to lock", () -> !grid.isEnabled(5));
        idleFor(300);
        // Once five are picked the other cells lock but picked ones stay enabled, so a pick can
        // still be undone; the locked cells are drawn at alpha 0.4.
        assertTrue(grid.isEnabled(4));
        assertEquals(0.4f, ((GridView) welcome.findViewById(R.id.gridCategories)).getChildAt(5).getAlpha(), 0.01f);

        // Tapping position 4 again unpicks it, so four remain and every cell unlocks.
        tapCategories(welcome, 4);
        waitFor("the others to unlock", () -> grid.isEnabled(11));
        tapCategories(welcome, 11);
        // Position 11 is the fifth pick; position 4, no longer picked, locks with the rest.
        waitFor("the others to lock at a fifth pick in the last cell", () -> !grid.isEnabled(4));
        tapContinue(welcome);
        // Picks at 0, 1, 2, 3 and 11 become ids 1, 2, 3, 4 and 12.
        assertEquals("1,2,3,4,12", WelcomeActivity.mCategoryIds);
    }

    @Test
    public void stepThreeFindsFacebookFriendsOnTheServiceFollowsOneAndInvitesTheRest() throws Exception {
        // Graph will list fb-1, fb-2 and fb-3 as friends: fb-1 and fb-2 have accounts here, fb-3
        // has none, and fb-9 has an account but is no friend, so two rows are expected.
        newspaper("mehmet", "Mehmet Daily", 4, "fb-1");
        newspaper("zeynep", "Zeynep Times", 5, "fb-2");
        newspaper("stranger", "Stranger News", 5, "fb-9");
        // The SDK executor is static, so the old one is kept and put back in finally for the tests
        // that follow.
        final Executor sdkExecutor = FacebookSdk.getExecutor();
        final ConcurrentLinkedQueue<Runnable> graph = queueGraphCalls();
        try {
            final WelcomeActivity welcome = registeredAndWelcomed();
            stepOne(welcome, "Ayse Daily", 4);
            tapCategories(welcome, 0, 1, 2);
            tapContinue(welcome);
            final TextView button = (TextView) welcome.findViewById(R.id.txtBtnFindFacebookFriends);
            // Before any login the button offers to find friends.
            assertEquals(welcome.getString(R.string.txt_find_facebook_friends), button.getText().toString());

            // Facebook's login screen opens, and hands back a login; Graph then lists the friends.
            welcome.findViewById(R.id.btnFindFacebookFriends).performClick();
            final Intent login = Shadows.shadowOf(welcome).getNextStartedActivity();
            assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
            // A token for Facebook user fb-0 with the friends permission, valid for an hour.
            final AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), "fb-0",
                    Arrays.asList("public_profile", "user_friends"), null, null, new Date(System.currentTimeMillis() + 3600000), null);
            // Delivering the login result makes the SDK queue the me/friends request on the
            // replaced executor, where pending finds it.
            Shadows.shadowOf(welcome).receiveResult(login, Activity.RESULT_OK, FacebookReplies.login(token));
            final GraphRequest friends = FacebookReplies.pending(graph, "me/friends");
            assertNotNull(friends);
            FacebookReplies.answer(friends, new JSONObject().put("data", new JSONArray()
                    .put(new JSONObject().put("id", "fb-1")).put(new JSONObject().put("id", "fb-2"))
                    .put(new JSONObject().put("id", "fb-3"))));

            // The button's text switches to inviting more friends once the friends have been
            // matched.
            waitFor("the friends", () -> button.getText().toString()
                    .equals(welcome.getString(R.string.txt_find_invite_more_facebook_friends)));
            // Several pages hold a recyclerView, so the search starts from container2 to get step
            // three's list.
            final ViewGroup list = (ViewGroup) welcome.findViewById(R.id.container2).findViewById(R.id.recyclerView);
            idleFor(100);
            // Only friends with accounts get rows, so fb-3 is left out.
            assertEquals(2, list.getChildCount());
            assertTrue(texts(list).containsAll(Arrays.asList("Mehmet Daily", "Zeynep Times")));

            // Linked now, the button invites friends: the invite dialog opens once.
            welcome.findViewById(R.id.btnFindFacebookFriends).performClick();
            final List<String> opened = new ArrayList<>();
            // Every started activity is drained, so a second invite screen would show in the list.
            for (Intent next; (next = Shadows.shadowOf(welcome).getNextStartedActivity()) != null; ) {
                opened.add(next.getComponent().getClassName());
            }
            assertEquals(Collections.singletonList(FacebookActivity.class.getName()), opened);

            // Following a friend goes through AddRelation (issue 7's method).
            final View row = list.getChildAt(texts(list.getChildAt(0)).contains("Mehmet Daily") ? 0 : 1);
            // The row is picked by its text, since the order of the two rows is not fixed.
            final ImageView follow = (ImageView) row.findViewById(R.id.imgListUserAdd);
            follow.performClick();
            // The follow is done once the button's image comes from btn_added_member.
            waitFor("the followed mark", () -> Shadows.shadowOf(follow.getDrawable()).getCreatedFromResId()
                    == R.drawable.btn_added_member);
        } finally {
            FacebookSdk.setExecutor(sdkExecutor);
        }
    }

    @Test
    public void stepThreeOfALinkedAccountShowsItsInviteButtonWhenTheLoginIsCancelledOrFindsNoFriends() throws Exception {
        final Executor sdkExecutor = FacebookSdk.getExecutor();
        final ConcurrentLinkedQueue<Runnable> graph = queueGraphCalls();
        try {
            WelcomeActivity welcome = registeredAndWelcomed();
            // The session user is already linked to Facebook user fb-0.
            BrararoSessionManager.getInstance().getUser().setFacebookId("fb-0");
            // The first round cancels the login; the second logs in on a new activity and gets no
            // friends.
            for (boolean cancelled : new boolean[]{true, false}) {
                if (!cancelled) welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
                stepOne(welcome, "Ayse Daily", 4);
                // Linked already, step three logs in to Facebook on its own when its page is made.
                final Intent login = Shadows.shadowOf(welcome).getNextStartedActivity();
                assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
                tapCategories(welcome, 0, 1, 2);
                tapContinue(welcome);
                // The login result is delivered only after step three is shown; a cancelled login
                // carries no data.
                Shadows.shadowOf(welcome).receiveResult(login, cancelled ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        cancelled ? null : FacebookReplies.login("fb-0"));
                if (!cancelled) {
                    // An empty data array means no friends were found.
                    FacebookReplies.answer(FacebookReplies.pending(graph, "me/friends"), new JSONObject().put("data", new JSONArray()));
                }
                idleFor(100);
                // Both ways the button stays visible and offers to invite friends.
                assertEquals(View.VISIBLE, welcome.findViewById(R.id.btnFindFacebookFriends).getVisibility());
                assertEquals(welcome.getString(R.string.txt_find_invite_facebook_friends),
                        ((TextView) welcome.findViewById(R.id.txtBtnFindFacebookFriends)).getText().toString());
            }
        } finally {
            FacebookSdk.setExecutor(sdkExecutor);
        }
    }

    @Test
    public void stepTwosCategoryObserverEndsWhenItsPageIsLeftBehind() throws Exception {
        // Threads alive before the test are left out, so observers from earlier tests do not
        // count.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        final WelcomeActivity welcome = registeredAndWelcomed();
        stepOne(welcome, "Ayse Daily", 4);
        tapCategories(welcome, 0, 1, 2);
        tapContinue(welcome);
        // The second continue moves from step three to step four.
        tapContinue(welcome);
        // On step four the pager drops step two's page.
        waitFor("step two's observer to end", () -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // The wait lasts while a CategoryCheckObserver thread that this test started is
                // still alive.
                if ("CategoryCheckObserver".equals(thread.getName()) && !before.contains(thread)) return false;
            }
            return true;
        });
    }

    @Test
    public void stepFourFollowsTheKeptSuggestionsAndFinishesIntoTheMainScreen() throws Exception {
        // Accounts in categories 4, 4, 5 and 10; positions 3, 4 and 5 below choose ids 4, 5 and 6,
        // so Ali Food in category 10 is never suggested.
        final long sports = newspaper("mehmet", "Mehmet Daily", 4, "").getLong("UserID");
        newspaper("zeynep", "Zeynep Times", 4, "");
        final long tech = newspaper("can", "Can Tech", 5, "").getLong("UserID");
        newspaper("ali", "Ali Food", 10, "");
        final WelcomeActivity welcome = registeredAndWelcomed();
        // The name is padded with spaces: the saved newspaper name comes out trimmed, while the
        // bio built from it keeps both spaces.
        stepOne(welcome, " Ayse Daily ", 4);
        tapCategories(welcome, 3, 4, 5);
        tapContinue(welcome);
        tapContinue(welcome);

        // Step four's list is found as a sibling of its loader, since other pages also have a
        // recyclerView.
        final View page = (View) welcome.findViewById(R.id.loader).getParent();
        final ViewGroup list = (ViewGroup) page.findViewById(R.id.recyclerView);
        waitFor("the suggestions", () -> texts(list).contains("Can Tech"));
        // Every suggestion starts followed; a tap on Zeynep Times leaves it out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Zeynep Times")) {
                list.getChildAt(i).performClick();
            }
        }
        tapContinue(welcome);
        // The session counts as logged in only once the welcome call has completed.
        waitFor("the main screen", () -> BrararoSessionManager.getInstance().isLoggedIn());

        // The main screen opens in a fresh task, so no registration screen stays under it.
        boolean freshTask = false;
        for (Intent next; (next = Shadows.shadowOf(welcome).getNextStartedActivity()) != null; ) {
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // Every started activity is the main screen, and at least one of them clears the task.
            freshTask |= (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        }
        assertTrue(freshTask);
        final User user = BrararoSessionManager.getInstance().getUser();
        assertEquals(User.ACCOUNT_AVAILABLE, user.getWelcome());
        assertEquals("Ayse Daily", user.getNewspaperName());
        assertEquals(4, user.getCategory().getCategoryId());
        assertNotNull(user.getKey());

        final JSONObject account = Store.user(user.getUserId());
        // The bio is stored as typed, with the name's spaces kept.
        assertEquals("All about  Ayse Daily ", account.getString("Kunye"));
        assertEquals("4,5,6", account.getString("_interests"));
        final List<Long> followed = new ArrayList<>();
        for (JSONObject n : Store.table("notifications")) {
            // The ids this user's type 5 notifications point at are the accounts it followed.
            if (n.getInt("BildirimTipID") == 5 && n.getLong("KayitKullanici_Id") == user.getUserId()) {
                followed.add(n.getLong("_target"));
            }
        }
        // Sorting makes the check independent of the order in which the follows were written.
        Collections.sort(followed);
        assertEquals(Arrays.asList(sports, tech), followed);
    }

    @Test
    public void aRefusedWelcomeSignsOutAndClosesItsLoader() throws Exception {
        final WelcomeActivity welcome = registeredAndWelcomed();
        // An account the service no longer knows: it refuses the call.
        BrararoSessionManager.getInstance().getUser().setUserId(4242);
        new CompleteWelcomeTask(welcome, "Ayse Daily", 4, "4,5,6", "", "").execute();
        // The loader dialog is showing as soon as the task starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A user id of 0 marks the sign-out.
        waitFor("the sign-out", () -> BrararoSessionManager.getInstance().getUser().getUserId() == 0);
        drainTasks();
        idleFor(100);
        // After the task has run its course the loader is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
