/*
 * Tests each settings dialog that SettingsActivity opens from a row position: 0 information, 1
 * password, 2 bio, 4 email, 5 messages, 6 notifications and 11 sounds. Each test signs in through
 * SettingsTestBase, opens the dialog, checks that its fields start from the session, edits them
 * and saves. It then checks the toast, the session (session()) and the stored user record (me).
 * Because rows are found by position, a reordered settings list breaks these tests even when every
 * dialog still works.
 */
package com.brararo.app;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brararo.app.dialogs.SettingsBioDialog;
import com.brararo.app.dialogs.SettingsEmailDialog;
import com.brararo.app.dialogs.SettingsInformationDialog;
import com.brararo.app.dialogs.SettingsMessageDialog;
import com.brararo.app.dialogs.SettingsNotificationDialog;
import com.brararo.app.dialogs.SettingsPasswordDialog;
import com.brararo.app.dialogs.SettingsSoundsDialog;
import com.brararo.app.modules.BrararoSoundManager;
import com.brararo.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** The settings dialogs: each opens with the session's value and leaves the saved one in the session. */
public class SettingsDialogsTest extends SettingsTestBase {

    /**
     * Switch order defines the notification codes: the switch at index i has code i + 1. The
     * notifications helper builds its code string from this order, and the test turns codes back
     * into switches with KINDS[code - 1].
     */
    private static final int[] KINDS = {R.id.switchNotificationReader, R.id.switchNotificationApplause,
            R.id.switchNotificationMessage, R.id.switchNotificationMessageContent, R.id.switchNotificationComment,
            R.id.switchNotificationReply, R.id.switchNotificationFavorite, R.id.switchNotificationFacebookFriend,
            R.id.switchNotificationMention};

    /** Opens the dialog of a settings row; it must be of the given class and showing. */
    private static Dialog open(int position, Class<? extends Dialog> type) {
        // Type and visibility are asserted together, so a dialog left over from an earlier tap, or
        // one of the wrong kind, fails here.
        tap(settings(), position);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        return dialog;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static CompoundButton button(Dialog dialog, int id) {
        return (CompoundButton) dialog.findViewById(id);
    }

    /**
     * A save may close the dialog at once or only after the reply; callers choose between save and
     * saveAndWaitForTheClose.
     */
    private static void save(Dialog dialog) {
        dialog.findViewById(R.id.btnDialogSave).performClick();
    }

    /**
     * Only for dialogs that close on success; if saving fails, the dialog never closes and the
     * wait runs out.
     */
    private static void saveAndWaitForTheClose(Dialog dialog) throws Exception {
        save(dialog);
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    /**
     * The fields start with the session's username and email. After the save, both the session and
     * the store carry the new username and newspaper name. Looking up the new username in the
     * store must give back the same record the session signed in with.
     */
    @Test
    public void informationOpensWithTheSessionValuesAndSavesTheNameThatSignsInNext() throws Exception {
        signIn("ayse");
        final Dialog dialog = open(0, SettingsInformationDialog.class);
        assertEquals("ayse", text(dialog, R.id.txtSettingsUsername));
        assertEquals("ayse@x.example", text(dialog, R.id.txtSettingsEmail));
        type(dialog, R.id.txtSettingsUsername, "ayse_new");
        type(dialog, R.id.txtSettingsNewspaperName, "Ayse Times");
        saveAndWaitForTheClose(dialog);
        assertEquals(str(R.string.txt_profile_information_save_success), toastText());
        assertEquals("ayse_new", session().getUsername());
        assertEquals("Ayse Times", session().getNewspaperName());
        assertEquals(me, Store.userBy("Username", "ayse_new"));
    }

    /**
     * The taken username is typed in capitals, so the name check must ignore case. After the
     * username is set back, the taken email is refused too. Neither failure closes the dialog or
     * changes the session's email or the stored newspaper name.
     */
    @Test
    public void informationRefusesATakenNameOrATakenAddressAndStaysOpen() throws Exception {
        Store.newUser("burak", "b@x.example", "secret123");
        signIn("ayse");
        final Dialog dialog = open(0, SettingsInformationDialog.class);
        type(dialog, R.id.txtSettingsNewspaperName, "Ayse Times");
        type(dialog, R.id.txtSettingsUsername, "BURAK");
        save(dialog);
        waitForToast(R.string.error_settings_username);

        type(dialog, R.id.txtSettingsUsername, "ayse");
        type(dialog, R.id.txtSettingsEmail, "b@x.example");
        save(dialog);
        waitForToast(R.string.error_settings_email);
        assertTrue(dialog.isShowing());
        assertEquals("ayse@x.example", session().getEmail());
        assertEquals("ayse", me.getString("GazeteAdi"));
    }

    /**
     * A successful change gives the session a new key, and its password matches the stored
     * Password field. A real sign-in with the new password must then reach MainActivity.
     */
    @Test
    public void passwordChangeKeepsTheNewKeyAndTheNewPasswordSignsIn() throws Exception {
        signIn("ayse");
        final String oldKey = session().getKey();
        final Dialog dialog = open(1, SettingsPasswordDialog.class);
        type(dialog, R.id.txtSettingsOldPassword, "secret123");
        type(dialog, R.id.txtSettingsNewPassword, "newpass99");
        type(dialog, R.id.txtSettingsNewPasswordRetype, "newpass99");
        saveAndWaitForTheClose(dialog);
        assertEquals(str(R.string.txt_password_save_success), toastText());
        assertEquals(me.getString("Password"), session().getPassword());
        assertNotEquals(oldKey, session().getKey());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUsername)).setText("ayse");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("newpass99");
        login.findViewById(R.id.action_complete).performClick();
        waitFor("the main screen", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(login));
    }

    /**
     * The first save fails on the differing retype, and the toast is checked without waiting, so
     * that refusal happens before any request. Once the two new passwords match, the wrong old one
     * is refused after the reply with the same message. The dialog stays open, the session keeps
     * its password, and the store's _typedPassword still holds the original one.
     */
    @Test
    public void passwordNeedsTwoEqualNewOnesAndTheRightOldOne() throws Exception {
        signIn("ayse");
        final String password = session().getPassword();
        final Dialog dialog = open(1, SettingsPasswordDialog.class);
        type(dialog, R.id.txtSettingsOldPassword, "wrong-one");
        type(dialog, R.id.txtSettingsNewPassword, "newpass99");
        type(dialog, R.id.txtSettingsNewPasswordRetype, "newpass98");
        save(dialog);
        assertEquals(str(R.string.error_mismatch_password), toastText());

        type(dialog, R.id.txtSettingsNewPasswordRetype, "newpass99");
        andWaitForTheReply(() -> save(dialog));
        assertTrue(dialog.isShowing());
        assertEquals(str(R.string.error_mismatch_password), toastText());
        assertEquals(password, session().getPassword());
        assertEquals("secret123", me.getString("_typedPassword"));
    }

    /**
     * The bio is put into the session before the dialog opens, which shows that the dialog reads
     * it from there; the saved text ends up in the session and in the stored Kunye field.
     */
    @Test
    public void bioOpensWithTheSessionBioAndSavesTheNewOne() throws Exception {
        signIn("ayse");
        session().setBio("Old bio");
        final Dialog dialog = open(2, SettingsBioDialog.class);
        assertEquals("Old bio", text(dialog, R.id.txtSettingsBio));
        type(dialog, R.id.txtSettingsBio, "News from the coast");
        saveAndWaitForTheClose(dialog);
        assertEquals(str(R.string.txt_bio_setting_save_success), toastText());
        assertEquals("News from the coast", session().getBio());
        assertEquals("News from the coast", me.getString("Kunye"));
    }

    /**
     * The switch starts on. Saving closes the dialog at once, before the reply's toast. The off
     * state is stored as "0" in EMailBildirim and shows again when the dialog is reopened.
     */
    @Test
    public void emailNotificationsTurnOff() throws Exception {
        signIn("ayse");
        final Dialog dialog = open(4, SettingsEmailDialog.class);
        assertTrue(button(dialog, R.id.switchSettingsEmail).isChecked());
        button(dialog, R.id.switchSettingsEmail).setChecked(false);
        save(dialog);
        assertFalse(dialog.isShowing());
        waitForToast(R.string.txt_email_notification_setting_save_success);
        assertEquals("0", me.getString("EMailBildirim"));
        assertFalse(button(open(4, SettingsEmailDialog.class), R.id.switchSettingsEmail).isChecked());
    }

    /**
     * The default choice is everyone. Choosing readers stores 1 in MesajAyarlari, and the dialog
     * shows that choice again when reopened.
     */
    @Test
    public void messagesAreLimitedToTheReaders() throws Exception {
        signIn("ayse");
        final Dialog dialog = open(5, SettingsMessageDialog.class);
        final RadioGroup group = (RadioGroup) dialog.findViewById(R.id.groupSettingsMessage);
        assertEquals(R.id.radioMessageEveryone, group.getCheckedRadioButtonId());
        group.check(R.id.radioMessageReaders);
        save(dialog);
        waitForToast(R.string.txt_message_setting_save_success);
        assertEquals(1, me.getInt("MesajAyarlari"));
        final RadioGroup again = (RadioGroup) open(5, SettingsMessageDialog.class).findViewById(R.id.groupSettingsMessage);
        assertEquals(R.id.radioMessageReaders, again.getCheckedRadioButtonId());
    }

    /** Opens the notification dialog once its settings loaded, with the codes of the kinds that are on. */
    private static Dialog notifications(String on) throws Exception {
        // The save button stays disabled until the settings have loaded, so waiting for it to be
        // enabled means the switches show loaded values.
        final Dialog dialog = open(6, SettingsNotificationDialog.class);
        waitFor("the settings", () -> dialog.findViewById(R.id.btnDialogSave).isEnabled());
        String codes = "";
        for (int i = 0; i < KINDS.length; i++) {
            // Appends i + 1 for each switch that is on. With all on this gives "123456789"; with
            // codes 2, 4 and 9 off it gives "135678"; with none on, the empty string.
            codes += button(dialog, KINDS[i]).isChecked() ? i + 1 : "";
        }
        assertEquals(on, codes);
        return dialog;
    }

    /**
     * A new user starts with all nine kinds on. Turning 2, 4 and 9 off stores "1,3,5,6,7,8", and
     * reopening shows "135678". Turning all off and waiting for the reply must then reopen with
     * none on.
     */
    @Test
    public void notificationKindsSavedComeBackAsSaved() throws Exception {
        signIn("ayse");
        final Dialog dialog = notifications("123456789");
        for (int code : new int[]{2, 4, 9}) {
            button(dialog, KINDS[code - 1]).setChecked(false);
        }
        save(dialog);
        waitForToast(R.string.success_notification_setting_save);
        assertEquals("1,3,5,6,7,8", me.getString("_notiSettings"));

        final Dialog none = notifications("135678");
        for (int id : KINDS) {
            button(none, id).setChecked(false);
        }
        andWaitForTheReply(() -> save(none));
        notifications("");
    }

    /**
     * The sound is muted although the dialog is closed with Cancel, so the switch takes effect as
     * it changes, not on save. Reopening the dialog shows it off.
     */
    @Test
    public void soundsTurnOffAndStayOffForThePushService() throws Exception {
        signIn("ayse");
        final Dialog dialog = open(11, SettingsSoundsDialog.class);
        assertTrue(button(dialog, R.id.switchSoundNotification).isChecked());
        button(dialog, R.id.switchSoundNotification).setChecked(false);
        dialog.findViewById(R.id.btnDialogCancel).performClick();
        assertTrue(BrararoSoundManager.getInstance().isMuted(BrararoSoundManager.SOUND_NOTIFICATION));
        assertFalse(button(open(11, SettingsSoundsDialog.class), R.id.switchSoundNotification).isChecked());
    }
}
