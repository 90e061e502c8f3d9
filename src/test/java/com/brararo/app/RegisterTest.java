/*
 * Robolectric tests of registration. fill() types into the four fields, sets the terms box and
 * presses the toolbar's right button. Each test then reads the outcome from the latest custom
 * toast, the started-activity queue, the Store's user rows and the session singleton. The form's
 * own checks are expected to run in a fixed order and stop at the first failure. The service's
 * refusals arrive later, so those tests wait for the matching toast.
 */
package com.brararo.app;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Registering from the splash: the form's checks in order, the service's refusals, success. */
public class RegisterTest extends AppTestBase {

    /**
     * The app's toasts use a custom view, so the text is read from its txtToast child; this
     * returns null if no toast has been shown.
     */
    private static String toastText() {
        final Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    private static RegisterActivity fill(RegisterActivity register, String email, String username,
                                         String password, String retype, boolean terms) {
        ((EditText) register.findViewById(R.id.txtRegisterEmail)).setText(email);
        ((EditText) register.findViewById(R.id.txtRegisterUsername)).setText(username);
        ((EditText) register.findViewById(R.id.txtRegisterPassword)).setText(password);
        ((EditText) register.findViewById(R.id.txtRegisterPasswordRetype)).setText(retype);
        ((CheckBox) register.findViewById(R.id.checkBoxRegister)).setChecked(terms);
        // fill returns the same activity, so one form can be filled and submitted repeatedly in a
        // single test.
        register.findViewById(R.id.action_right_button).performClick();
        return register;
    }

    @Test
    public void registeringFromTheSplashStoresTheNewUserAndOpensTheWelcomeSteps() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btnRegister).performClick();
        // The splash's register button queues the RegisterActivity intent, and that intent is then
        // used to build the form.
        final Intent open = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), open.getComponent().getClassName());

        final RegisterActivity register = fill(Robolectric.buildActivity(RegisterActivity.class, open).setup().get(),
                "ayse@x.example", "ayse_1", "secret123", "secret123", true);
        // Registering goes through the backend asynchronously, so the test waits until a next
        // screen has been queued.
        waitFor("the welcome steps", () -> Shadows.shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(),
                Shadows.shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        final JSONObject account = Store.userBy("Username", "ayse_1");
        assertEquals("ayse@x.example", account.getString("EMail"));
        final User session = BrararoSessionManager.getInstance().getUser();
        assertEquals(account.getLong("UserID"), session.getUserId());
        // The session keeps the same password string the backend stored for the new row.
        assertEquals(account.getString("Password"), session.getPassword());
        assertNotNull(session.getKey());
    }

    @Test
    public void theFormStopsAtTheFirstFailedCheckAndSendsNothing() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds email, username, password, retype and the name of the expected error
        // string. Each row passes every check before its target and fails that one. For example,
        // row two's "ayse.x.example" has no "@", so it fails the email check before its blank
        // username is reached. Row three's "short" password is never examined, because the blank
        // username fails first. "secret12345678901" has 17 characters and fails the length check.
        final String[][] cases = {
                {"", "ayse_1", "secret123", "secret123", "error_blank_email"},
                {"ayse.x.example", "", "", "", "error_forbidden_email"},
                {"ayse@x.example", "", "short", "", "error_blank_username"},
                {"ayse@x.example", "ay", "secret123", "secret123", "error_length_username"},
                {"ayse@x.example", "ayse-1", "secret123", "secret123", "error_forbidden_username"},
                {"ayse@x.example", "ayse_1", "", "", "error_blank_password"},
                {"ayse@x.example", "ayse_1", "secret12345678901", "secret12345678901", "error_length_password"},
                {"ayse@x.example", "ayse_1", "secret123", "secret124", "error_mismatch_password"},
                {"ayse@x.example", "ayse_1", "secret123", "secret123", "error_terms"},
        };
        for (String[] c : cases) {
            // The terms box is ticked for every row except the last, so the terms check is reached
            // only there.
            fill(register, c[0], c[1], c[2], c[3], !"error_terms".equals(c[4]));
            // The error is looked up by resource name, which lets the table hold plain names; c[4]
            // also labels a failing assertion.
            final int message = register.getResources().getIdentifier(c[4], "string", register.getPackageName());
            assertEquals(c[4], register.getString(message), toastText());
        }
        // No request went out: the loader dialog that opens before Register_V2 never showed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theServiceRefusesATakenUserNameOrEMailAndAnAddressItCannotUse() throws Exception {
        // This existing account is the one the three refusals below collide with.
        Store.newUser("ayse_1", "ayse@x.example", "secret123");
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        // The username differs only in case, and the test expects the service to refuse it as
        // taken.
        fill(register, "other@x.example", "AYSE_1", "secret123", "secret123", true);
        waitFor("the refusal", () -> register.getString(R.string.error_username_in_used).equals(toastText()));
        // Likewise, the email differs from the existing one only by its capital letter.
        fill(register, "Ayse@x.example", "mehmet", "secret123", "secret123", true);
        waitFor("the refusal", () -> register.getString(R.string.error_email_in_used).equals(toastText()));
        // The form only wants an "@" and a dot; the service wants a dot after the "@".
        fill(register, "mehmet.k@example", "mehmet", "secret123", "secret123", true);
        // This address passes the form's checks and is refused only by the service.
        waitFor("the refusal", () -> register.getString(R.string.error_invalid_email).equals(toastText()));

        assertNull(Store.userBy("Username", "mehmet"));
        assertNull(Shadows.shadowOf(register).getNextStartedActivity());
        // A user id of 0 means no user was put into the session by any of the three attempts.
        assertEquals(0, BrararoSessionManager.getInstance().getUser().getUserId());
    }
}
