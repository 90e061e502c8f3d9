package com.brararo.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Users of the stand-in, signing in, and opening the profile screens as the app opens them. */
abstract class ProfileTestBase extends AppTestBase {
    /** A user of the stand-in with a finished account. */
    static long newUser(String name) throws Exception {
        return Store.newUser(name, name + "@x.example", "secret123").put("GazeteAdi", name + " Daily")
                .put("Welcome", User.ACCOUNT_AVAILABLE).getLong("UserID");
    }

    /** Signs in as the stand-in's user, as the sign-in reply does. */
    static User signIn(long id) throws Exception {
        final JSONObject row = Store.user(id);
        final User user = new User(id, row.getString("Username"), row.getString("GazeteAdi"), "");
        user.setPassword(row.getString("Password"));
        user.setKey("key");
        user.setEmail(row.getString("EMail"));
        user.setWelcome(User.ACCOUNT_AVAILABLE);
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), user);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return user;
    }

    /** The activity the app started last, taken from the queue. */
    static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent startedFrom(String what, View button) throws Exception {
        button.performClick();
        waitFor(what, () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    /** A view on a screen, for the app's listeners that start a screen from the view's context. */
    static View host() {
        return new View(Robolectric.setupActivity(Activity.class));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The profile screen of the intent, once its header has loaded. */
    static ProfileActivity openProfile(Intent intent) throws Exception {
        final ProfileActivity profile = open(ProfileActivity.class, intent);
        waitFor("the profile", () -> profile.isFinishing()
                || profile.findViewById(R.id.loader).getVisibility() == View.GONE
                && profile.findViewById(R.id.txtNewspaper) != null);
        return profile;
    }

    static ProfileActivity openProfileOf(long id) throws Exception {
        final JSONObject row = Store.user(id);
        return openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("User", new User(id, row.getString("Username"), row.getString("GazeteAdi"), "")));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static RecyclerView.Adapter<?> list(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    static void waitForRows(Activity activity, int rows) throws Exception {
        waitFor(rows + " rows", () -> list(activity) != null && list(activity).getItemCount() == rows);
    }

    /** The view of the list's row, once laid out. */
    static View row(Activity activity, int position) {
        idleFor(100);
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    /** The resource an ImageView's picture was made from (as a drawable or a decoded bitmap). */
    static int icon(View view) {
        final Drawable drawable = ((ImageView) view).getDrawable();
        final int fromBitmap = drawable instanceof BitmapDrawable
                ? Shadows.shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId() : 0;
        return fromBitmap > 0 ? fromBitmap : Shadows.shadowOf(drawable).getCreatedFromResId();
    }

    /** Confirms the latest AlertDialog. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    static String toast() {
        final Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /** Taps the row of a BrararoListDialog (the profile and photo menus) with that label. */
    static void choose(String label) {
        final ViewGroup rows = (ViewGroup) dialog().findViewById(R.id.listContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(label)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(label + " not in " + texts(rows));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
