/*
 * Gives settings tests a signed-in start and small helpers for the settings screen. signIn waits
 * until the category manager holds one category per categoryTitles entry, creates a user in Store,
 * and logs it into the session manager through the same LoginParser path the app uses for a LOGIN
 * reply. The other helpers build SettingsActivity, tap its list rows, and read started activities,
 * strings, view texts and the latest toast. andWaitForTheReply ties an action to the AsyncTask
 * pool, so a test goes on only after a background task has finished and its result has reached the
 * main thread.
 */
package com.brararo.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoCategoryManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.LoginParser;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

/** Settings jobs start signed in, on the settings screen. */
abstract class SettingsTestBase extends AppTestBase {

    /** The signed-in user's record in the stand-in. */
    protected JSONObject me;

    /** Signs in a new user of the stand-in (main category 3) with the LOGIN reply the app reads. */
    protected void signIn(String username) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final int count = app.getResources().getStringArray(R.array.categoryTitles).length;
        // Login waits until the category count equals the length of the resource array, so the
        // categories are fully loaded first.
        waitFor("the categories", () -> BrararoCategoryManager.getInstance().getCategoryCount() == count);
        me = Store.newUser(username, username + "@x.example", "secret123")
                .put("Kategori_ID", 3).put("Welcome", User.ACCOUNT_AVAILABLE);
        // Store.login builds the reply JSON, and LoginParser reads it as the app would; the first
        // parsed user becomes the session user.
        BrararoSessionManager.getInstance().login(app, new LoginParser().parse(Store.login(me).toString()).get(0));
        // Clears the intents the login started, so started() in a test sees only the activities
        // the test itself triggers.
        Shadows.shadowOf(app).clearNextStartedActivities();
    }

    protected static User session() {
        return BrararoSessionManager.getInstance().getUser();
    }

    protected static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the settings row at this position. */
    protected static void tap(SettingsActivity settings, int position) {
        final ListView list = (ListView) settings.findViewById(R.id.list);
        // performItemClick needs a row view, so getView builds a fresh one with no convertView;
        // the position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static String started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String toastText() {
        final Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet; otherwise it reads txtToast from the
        // toast's custom view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    protected static void waitForToast(int id) throws Exception {
        waitFor("the toast " + str(id), () -> str(id).equals(toastText()));
    }

    /** Runs an action that starts one of the app's service tasks and waits until its reply was handled. */
    protected static void andWaitForTheReply(Runnable action) throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Records the pool's completed-task count before the action runs, so the wait ends once at
        // least one more task has completed.
        final long done = pool.getCompletedTaskCount();
        action.run();
        waitFor("the reply", () -> pool.getCompletedTaskCount() > done);
        // After the task completes, the work it posted to the main looper is run before this
        // method returns.
        idleFor(0);
    }
}
