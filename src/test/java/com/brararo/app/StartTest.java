/*
 * Checks how the app starts up. With no session, the splash plays: the login area and page
 * indicator appear once it ends, the tutorial pager can then be swiped, and help opens a list
 * dialog whose rows launch web pages. With a session, the splash forwards the user at once, to the
 * main screen or to the welcome steps depending on the user's welcome state.
 */
package com.brararo.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brararo.app.data.User;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.modules.BrararoSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start: the launcher routes a signed-in user on, and plays the splash otherwise. */
public class StartTest extends AppTestBase {

    @Test
    public void signedOutStartPlaysTheSplashThenUnlocksTheTutorialAndHelp() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View loginContainer = splash.findViewById(R.id.loginContainer);
        final ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
        // While the splash plays, the login area is hidden and the pager holds a touch listener.
        assertTrue(loginContainer.getVisibility() != View.VISIBLE);
        assertNotNull(Shadows.shadowOf(pager).getOnTouchListener());

        // After 3500 ms the splash has ended: login and indicator are shown, and the pager's touch
        // listener has been removed.
        idleFor(3500);
        assertEquals(View.VISIBLE, loginContainer.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.circlePageIndicator).getVisibility());
        assertNull(Shadows.shadowOf(pager).getOnTouchListener());

        pager.setCurrentItem(1);
        idleFor(500);
        // After the pager has settled, child 1 is the second tutorial page, whose image comes from
        // t1.
        final ImageView page = (ImageView) ((ViewGroup) pager).getChildAt(1);
        assertEquals(R.drawable.t1, Shadows.shadowOf(page.getDrawable()).getCreatedFromResId());

        splash.findViewById(R.id.txtHelp).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BrararoListDialog && dialog.isShowing());
        final ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.listContainer);
        // The help dialog has five rows; row 2 opens a web page with ACTION_VIEW and also
        // dismisses the dialog.
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(2).performClick();
        final Intent page2 = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page2.getAction());
        assertEquals("https://www.newsdesk-app.example/terms", page2.getDataString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void signedInStartGoesStraightToTheMainScreenOrTheWelcomeSteps() {
        final User user = new User(42, "ayse", "Ayse Daily", "");
        user.setKey("key");
        user.setWelcome(User.ACCOUNT_AVAILABLE);
        // Logging in with ACCOUNT_AVAILABLE makes the splash start the main screen and finish
        // itself.
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), user);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // setUser replaces the stored user without a login; with ACCOUNT_FROM_SOCIAL_NETWORK, the
        // splash starts the welcome steps instead.
        user.setWelcome(User.ACCOUNT_FROM_SOCIAL_NETWORK);
        BrararoSessionManager.getInstance().setUser(user);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(),
                Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredUserWhoLeftTheWelcomeStepsIsNotSignedIn() {
        // This user has an id and a key but no welcome state, so the splash starts nothing and
        // stays open.
        final User user = new User();
        user.setUserId(43);
        user.setKey("key");
        BrararoSessionManager.getInstance().setUser(user);

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }
}
