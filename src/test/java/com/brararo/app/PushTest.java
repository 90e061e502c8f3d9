/*
 * Robolectric tests of push handling. Each push is a JSONObject of five string fields, built by
 * push() or taken from the Store's pushes table after a real send. deliver() copies those fields
 * into a RECEIVE intent and starts GCMIntentService with it. The service handles the push on a
 * thread named GcmListenerService, so deliver polls the JVM's threads until none has that name.
 * Results are read from the shadow NotificationManager: the notification id, title and text, the
 * sound defaults, and the intents saved in its PendingIntent. Which user is signed in at delivery
 * decides whether the push is shown.
 */
package com.brararo.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brararo.app.modules.BrararoSoundManager;
import com.brararo.app.services.GCMIntentService;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pushes through the GCM stand-in: the system notification, whom it is for, and the badges. */
public class PushTest extends MessagesBase {

    /**
     * Notifications posted by the app are read from this shadow by their notification id.
     */
    private static ShadowNotificationManager notifications() {
        return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Starts the GCM service with a push's extras, as the GcmReceiver does, and waits until it is handled. */
    private static void deliver(JSONObject push) throws Exception {
        final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "880011");
        // JSONObject.getString throws when a key is missing, so every push passed here must carry
        // all five keys; the last test builds its intent by hand because it has no Data.
        for (String key : new String[] {"TargetId", "Type", "NotificationText", "Badge", "Data"}) {
            intent.putExtra(key, push.getString(key));
        }
        // Creating the service and calling startCommand stands in for the system starting it; the
        // flags are 0 and the start id is 1.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // If the worker thread has already ended, or never started, the check passes at once.
        waitFor("the push to be handled", () -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("GcmListenerService")) return false;
            }
            return true;
        });
    }

    /**
     * Every field is a string, as in the intent extras. The badge is fixed at "3", and Data is the
     * nested object serialised to text.
     */
    private static JSONObject push(JSONObject target, int type, String text, JSONObject data) throws Exception {
        return new JSONObject().put("TargetId", String.valueOf(id(target))).put("Type", String.valueOf(type))
                .put("NotificationText", text).put("Badge", "3").put("Data", data.toString());
    }

    @Test
    public void aMessagePushShowsTheSystemNotificationThatOpensTheChatAboveTheMainScreen() throws Exception {
        final JSONObject ayse = user("ayse");
        final JSONObject mehmet = signIn(user("mehmet"));
        final MessageActivity chat = openChat(ayse);
        ((EditText) chat.findViewById(R.id.txtEmojicon)).setText("Are you there?");
        chat.findViewById(R.id.frameBtnSend).performClick();
        // The message is sent through the real chat screen, so the push delivered below is the
        // payload the backend recorded for that send.
        waitFor("the message to go out", () -> Store.table("pushes").size() == 1);

        // The session switches to the recipient, so the push's TargetId matches the signed-in user
        // and the push is not dropped.
        signIn(ayse);
        deliver(Store.table("pushes").get(0));
        // The message notification is posted under id 2; the news notification in the next test is
        // under id 1.
        final Notification shown = notifications().getNotification(2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                Shadows.shadowOf(shown).getContentTitle().toString());
        assertEquals("mehmet: Are you there?", Shadows.shadowOf(shown).getContentText().toString());
        assertTrue((shown.defaults & Notification.DEFAULT_SOUND) != 0);

        // getSavedIntents returns the array given to the PendingIntent: the main screen sits below
        // the chat, so going back from the chat lands on it.
        final Intent[] stack = Shadows.shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(2, stack.length);
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), stack[1].getComponent().getClassName());
        // The chat is opened for the sender, whose id and name ride in key_uid and key_username.
        assertEquals(id(mehmet), stack[1].getLongExtra("key_uid", 0));
        assertEquals("mehmet", stack[1].getStringExtra("key_username"));
    }

    @Test
    public void aPushForSomeoneElseIsDroppedAndAMutedSoundPostsSilently() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject zeynep = user("zeynep");
        // The push targets zeynep while ayse is signed in, so no notification is posted.
        deliver(push(zeynep, 6, "mehmet: hi", new JSONObject().put("UserId", 9).put("UserName", "mehmet")));
        assertEquals(0, notifications().size());

        // Muting only removes DEFAULT_SOUND; the notification is still posted, as the size check
        // shows.
        BrararoSoundManager.getInstance().setMuted(BrararoSoundManager.SOUND_NOTIFICATION, true);
        deliver(push(ayse, 1, "mehmet applauded your news", new JSONObject().put("NewsId", 1234)));
        assertEquals(1, notifications().size());
        final Notification shown = notifications().getNotification(1);
        assertEquals(0, shown.defaults & Notification.DEFAULT_SOUND);
        final Intent[] stack = Shadows.shadowOf(shown.contentIntent).getSavedIntents();
        // The last saved intent is the screen that opens on top. The push's NewsId from Data
        // arrives as the IcerikID extra.
        assertEquals(NewsDetailActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        assertEquals(1234, stack[stack.length - 1].getLongExtra("IcerikID", 0));
    }

    @Test
    public void theMainScreenBadgesCountWhatIsUnreadWhenAPushArrivesAndTheInboxClearsItsOwn() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject mehmet = user("mehmet");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView messages = (TextView) main.findViewById(R.id.badge_message);
        final TextView others = (TextView) main.findViewById(R.id.badge_notification);

        message(mehmet, ayse, "one", 1);
        message(mehmet, ayse, "two", 2);
        // Of these three messages, the badge check below expects only two to count as unread for
        // ayse.
        message(ayse, mehmet, "three", 3);
        Store.notify(5, id(ayse), id(mehmet), 0);
        // The push carries a badge of "3", yet the badges settle at 2 and 1, so they come from
        // what the app counts after the push, not from the push's Badge field.
        deliver(push(ayse, 6, "mehmet: two", new JSONObject().put("UserId", id(mehmet)).put("UserName", "mehmet")));
        waitFor("the badges", () -> "2".equals(messages.getText().toString()) && "1".equals(others.getText().toString()));
        assertEquals(View.VISIBLE, messages.getVisibility());
        assertEquals(View.VISIBLE, others.getVisibility());

        // Opening the inbox hides the message badge and cancels the message notification (id 2),
        // but leaves the other badge as it was.
        main.findViewById(R.id.action_message).performClick();
        assertEquals(View.GONE, messages.getVisibility());
        assertNull(notifications().getNotification(2));
        assertEquals(View.VISIBLE, others.getVisibility());
    }

    @Test
    public void aPushWithoutDataShowsItsNotification() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        // The intent is built by hand without a Data extra, which deliver() cannot do. Such a push
        // opens SplashActivity on top.
        final Intent feed = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "880011")
                .putExtra("TargetId", String.valueOf(id(ayse))).putExtra("Type", "3")
                .putExtra("NotificationText", "New news in your feed").putExtra("Badge", "1");
        Robolectric.buildService(GCMIntentService.class, feed).create().startCommand(0, 1);
        waitFor("the notification", () -> notifications().size() == 1);
        final Intent[] stack = Shadows.shadowOf(notifications().getNotification(1).contentIntent).getSavedIntents();
        assertEquals(SplashActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }
}
