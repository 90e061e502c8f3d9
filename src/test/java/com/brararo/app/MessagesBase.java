package com.brararo.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.backend.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** What the messages and notifications tests share: seeding users and messages, signing in. */
abstract class MessagesBase extends AppTestBase {

    /** A user of the stand-in whose newspaper is "<name> Daily". */
    static JSONObject user(String name) throws Exception {
        return Store.newUser(name, name + "@x.example", "secret123").put("GazeteAdi", name + " Daily").put("Welcome", 6);
    }

    static long id(JSONObject user) throws Exception {
        return user.getLong("UserID");
    }

    /** Signs in as a stand-in user, as the sign-in screen leaves the session. */
    static JSONObject signIn(JSONObject account) throws Exception {
        final User user = new User(id(account), account.getString("Username"), account.getString("GazeteAdi"), "");
        user.setKey("key");
        user.setWelcome(User.ACCOUNT_AVAILABLE);
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), user);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return account;
    }

    /** A message kept in the stand-in, sent at minute n of a day long past. */
    static JSONObject message(JSONObject from, JSONObject to, String text, int n) throws Exception {
        final JSONObject message = new JSONObject().put("MessageID", 5000 + Store.table("messages").size())
                .put("FromUserID", id(from)).put("ToUserID", id(to)).put("Content", text)
                .put("KayitTarihi", String.format(Locale.US, "2016-03-01T%02d:%02d:00", 10 + n / 60, n % 60))
                .put("_read", false).put("_hidden", new JSONArray());
        Store.table("messages").add(message);
        return message;
    }

    /** The chat with a user, opened as the inbox, the recipient search and a message push open it. */
    static MessageActivity openChat(JSONObject with) throws Exception {
        return Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("key_uid", id(with))
                .putExtra("key_username", with.getString("Username"))).setup().get();
    }

    static String toastText() {
        final Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /** The child of a list whose texts include the given one. */
    static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row with " + text + " in " + texts(list));
    }
}
