/*
 * Helpers shared by the main-screen tests. signIn creates an account in the backend and logs it
 * into BrararoSessionManager. newspaper and post seed users, read relations and news. start builds
 * MainActivity. tab, list, row and layout reach into its fragments and lay lists out so their rows
 * bind. Tests call signIn and seed their data before start.
 */
package com.brararo.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoBadgeManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The main screen's tests: a signed-in user, newspapers and news in the stand-in, MainActivity. */
abstract class MainScreenBase extends AppTestBase {

    static JSONObject signIn(String username) throws Exception {
        final JSONObject account = newspaper(username, null).put("Welcome", 6);
        final User user = new User(id(account), username, username, "");
        user.setKey("key");
        user.setWelcome(User.ACCOUNT_AVAILABLE);
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), user);
        // Clears any activity starts queued by the login, so later started checks see only what
        // the test triggers.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return account;
    }

    static long id(JSONObject user) throws Exception {
        return user.getLong("UserID");
    }

    /** Another newspaper, read by reader when one is given. */
    static JSONObject newspaper(String username, JSONObject reader) throws Exception {
        final JSONObject user = Store.newUser(username, username + "@x.example", "secret123");
        // A read relation is stored in Store.relations as "readerId>userId".
        if (reader != null) Store.relations.add(id(reader) + ">" + id(user));
        return user;
    }

    static JSONObject post(JSONObject owner, String title) throws Exception {
        // Content is "Text of " + title, which tests look for. The rest gives the post no image
        // and topic 0.
        return Store.newNews(id(owner), title, "Text of " + title, null, 0, 0, null, 0, null);
    }

    /** MainActivity as the sign-in opens it; the badge poller asks at once. */
    static MainActivity start() {
        BrararoBadgeManager.getInstance().stopPulling();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the given type, and fails the test if there is
        // none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    static RecyclerView list(Fragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.recyclerView);
    }

    static List<String> layout(View view, int height) {
        // Measures exactly 480 px wide and height px tall, then lays out, so a RecyclerView binds
        // the rows that fit. texts then collects their text.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
        return texts(view);
    }

    static View row(RecyclerView list, int position) {
        // 20000 px is tall enough to bind every row these tests use, so
        // findViewHolderForAdapterPosition does not return null.
        layout(list, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void offline() {
        // A null active network makes the app see itself as offline.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Intent started(Class<?> type) {
        // Takes the next started intent off the queue, fails if there is none, and checks its
        // target class by name.
        final Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
