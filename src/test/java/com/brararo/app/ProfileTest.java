/*
 * Robolectric tests that drive the profile screen against the in-process backend. Each test seeds
 * users, relations and news through Store and Profile, then signs in, and only then triggers the
 * screen the way the app does: the toolbar logo, a mention link or a notification click. The
 * captured intent is opened with openProfile, which waits until the header has loaded or the
 * activity is finishing. Assertions read the header fields, the news list and the session
 * singleton. Seeding and sign-in must come first, because signIn clears the started-activity queue
 * and the screen reads the backend data as it loads.
 */
package com.brararo.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.data.ClickableLink;
import com.brararo.app.data.Notification;
import com.brararo.app.listeners.NotificationClickListener;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.backend.Profile;
import com.brararo.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Viewing a newspaper's profile and its news. */
public class ProfileTest extends ProfileTestBase {

    @Test
    public void theToolbarLogoOpensMyProfileWithItsCountersAndNewsAndKeepsTheSession() throws Exception {
        final long me = newUser("ayse"), other = newUser("mehmet");
        signIn(me);
        // follow(a, b) makes a a reader of b, so mehmet reads ayse: ayse's header shows 1 reader
        // and 0 read.
        Profile.follow(other, me);
        Profile.post(me, "First");
        // Overwrites the "ayse Daily" name that newUser set, so the header and session assertions
        // can only pass if they use the fresh profile data.
        Store.user(me).put("GazeteAdi", "Ayse Times").put("Kunye", "About Ayse");

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only queues started activities, so the intent the logo's click produced is
        // built into a real activity by openProfile on the next line.
        final Intent intent = startedFrom("the profile", main.findViewById(R.id.action_logo));
        final ProfileActivity profile = openProfile(intent);
        waitForRows(profile, 1);

        assertEquals("Ayse Times", text(profile, R.id.txtNewspaper));
        assertEquals("@ayse", text(profile, R.id.txtUser));
        assertEquals("1", text(profile, R.id.txtReaderCount));
        assertEquals("0", text(profile, R.id.txtReadCount));
        assertEquals("1", text(profile, R.id.txtNewsCount));
        assertEquals(View.GONE, profile.findViewById(R.id.action_profile_more).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layoutBtnShare).getVisibility());
        assertEquals("About Ayse", text(profile, R.id.txtBio));
        // The session takes the fresh profile and keeps what the profile reply does not carry.
        assertEquals("Ayse Times", BrararoSessionManager.getInstance().getUser().getNewspaperName());
        // The "key" value and the email are set only by signIn, so these checks prove the session
        // update merged into the existing user instead of replacing it.
        assertEquals("key", BrararoSessionManager.getInstance().getUser().getKey());
        assertEquals("ayse@x.example", BrararoSessionManager.getInstance().getUser().getEmail());
        assertTrue(BrararoSessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void anUnknownNameShowsItsErrorAndCloses() throws Exception {
        signIn(newUser("ayse"));
        new ClickableLink("@nobody", ClickableLink.Type.MENTION).onClick(host());
        // No user is named nobody; openProfile returns once the activity is finishing, so this
        // does not wait out a header that never loads.
        final ProfileActivity profile = openProfile(started());
        assertTrue(profile.isFinishing());
        assertEquals(profile.getString(R.string.error_newspaper_not_found), toast());
    }

    @Test
    public void aMentionOpensTheProfileByNameAndItsNewsPageOn() throws Exception {
        signIn(newUser("ayse"));
        final long other = newUser("mehmet");
        // The loop runs NEWS_PAGE + 1 times because i goes from 0 to NEWS_PAGE inclusive. With a
        // page of 10 that makes 11 posts, one past the first page.
        for (int i = 0; i <= Profile.NEWS_PAGE; i++) {
            Profile.post(other, "News " + i);
        }
        new ClickableLink("@mehmet", ClickableLink.Type.MENTION).onClick(host());
        final ProfileActivity profile = openProfile(started());
        // The first load shows exactly one page; the extra post only arrives with the next page.
        waitForRows(profile, Profile.NEWS_PAGE);
        assertEquals("mehmet Daily", text(profile, R.id.txtNewspaper));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.action_profile_more).getVisibility());

        ((RecyclerView) profile.findViewById(R.id.recyclerView)).scrollBy(0, 100000);
        // Scrolling far past the end makes the list fetch the next page, which brings the last
        // post.
        waitForRows(profile, Profile.NEWS_PAGE + 1);
    }

    @Test
    public void aFollowNotificationOpensAHiddenProfileWhichSettlesWithoutItsNews() throws Exception {
        signIn(newUser("ayse"));
        final long other = newUser("mehmet");
        // The Privacy value of 2 is what this test relies on to get the hidden notice and an empty
        // list asserted below.
        Store.user(other).put("Privacy", 2);
        Profile.post(other, "Secret");
        final Notification notification = new Notification();
        notification.setType(5);
        notification.setUserId(other);

        // The listener starts the profile of the notification's user id from the host view's
        // context.
        new NotificationClickListener(notification).onClick(host());
        final ProfileActivity profile = openProfile(started());
        // This waits for the refresh to end, not for a row count: the list is expected to stay
        // empty, so a check for 0 rows could pass before loading even starts.
        waitFor("the refresh to end", () -> !((SwipeRefreshLayout) profile.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        assertEquals(profile.getString(R.string.txt_profile_hidden), text(profile, R.id.hiddenProfile));
        // The notice's text shows in the window, under the header.
        final TextView notice = (TextView) profile.findViewById(R.id.hiddenProfile);
        // getLayout() is null until the TextView has been measured and laid out.
        waitFor("the notice's layout", () -> notice.getLayout() != null);
        final int[] at = new int[2];
        notice.getLocationInWindow(at);
        // The text's bottom is its window y plus top padding plus text height. For example, 500 +
        // 16 + 40 = 556 must not exceed the decor view's height.
        assertTrue(at[1] + notice.getTotalPaddingTop() + notice.getLayout().getHeight() <= profile.getWindow().getDecorView().getHeight());
        assertEquals(0, list(profile).getItemCount());
        // The news counter still reads 1 while the list is empty, so the counter comes from the
        // profile reply and not from the rows.
        assertEquals("1", text(profile, R.id.txtNewsCount));
        // The header's second page: an empty bio shows the app's name.
        assertEquals(2, ((ViewPager) profile.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Brararo", text(profile, R.id.txtBio));
    }
}
