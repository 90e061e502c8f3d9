/*
 * Part of the backend stand-in (see Backend): messages and notifications. Conversations are built
 * from table("messages") ({MessageID, FromUserID, ToUserID, Content, KayitTarihi, _read, _hidden:
 * ids of the users who deleted it}); notifications are the records Store.notify makes from what
 * other users do. A sent message also leaves the push the service would send to the receiver's
 * devices in table("pushes") ({_to, and the GCM extras TargetId, Type, NotificationText, Badge,
 * Data}). Complaints are kept in table("complaints") ({SuggestionID, UserID, Suggestion, Answer}).
 */
package com.brararo.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Messages {
    /** GetMessages page size; pages are counted from the newest message. */
    private static final int PAGE = 20;
    /** The push type that opens a chat (Notification.Type.CONVERSATIONS). */
    private static final int PUSH_CONVERSATION = 6;

    private Messages() {
    }

    static void register() {
        Backend.on("GetConversations", c -> {
            final String text = c.str("text");
            final Map<Long, JSONObject> last = new LinkedHashMap<>();
            for (JSONObject message : visible(c.me())) {
                final long other = message.getLong("FromUserID") == c.me()
                        ? message.getLong("ToUserID") : message.getLong("FromUserID");
                final JSONObject before = last.get(other);
                if (before == null || before.getString("KayitTarihi").compareTo(message.getString("KayitTarihi")) <= 0) {
                    last.put(other, message);
                }
            }
            final List<Map.Entry<Long, JSONObject>> rows = new ArrayList<>(last.entrySet());
            rows.sort((a, b) -> b.getValue().optString("KayitTarihi").compareTo(a.getValue().optString("KayitTarihi")));
            final JSONArray reply = new JSONArray();
            for (Map.Entry<Long, JSONObject> row : rows) {
                final JSONObject user = Store.user(row.getKey());
                if (user == null || !matches(user, text)) continue;
                reply.put(new JSONObject().put("SonMetin", row.getValue().getString("Content"))
                        .put("UserID", user.getLong("UserID")).put("Username", user.getString("Username"))
                        .put("UserPhoto", user.getString("UserPhoto")).put("GazeteAdi", user.getString("GazeteAdi"))
                        .put("Verified", user.getBoolean("Verified"))
                        .put("GuncellemeTarihi", row.getValue().getString("KayitTarihi")));
            }
            return reply.toString();
        });
        Backend.on("ReadConversations", c -> {
            for (JSONObject message : Store.table("messages")) {
                if (message.getLong("ToUserID") == c.me()) message.put("_read", true);
            }
            return "True";
        });
        Backend.on("ConversationSearch", c -> {
            final List<JSONObject> found = new ArrayList<>();
            for (JSONObject user : Store.users.values()) {
                if (user.getLong("UserID") != c.me() && mayMessage(c.me(), user) && matches(user, c.str("SearchText"))) {
                    found.add(user);
                }
            }
            return Store.userRows(found, c.me()).toString();
        });
        Backend.on("GetMessages", c -> {
            final long other = c.lng("OtherUserID");
            final List<JSONObject> chat = new ArrayList<>();
            for (JSONObject message : visible(c.me())) {
                if (message.getLong("FromUserID") == other || message.getLong("ToUserID") == other) {
                    chat.add(message);
                    // Reading the chat reads what the other user sent.
                    if (message.getLong("ToUserID") == c.me()) message.put("_read", true);
                }
            }
            chat.sort((a, b) -> b.optString("KayitTarihi").compareTo(a.optString("KayitTarihi")));
            final int start = Math.max(0, Math.min(c.num("DataStart"), chat.size()));
            final List<JSONObject> page = new ArrayList<>(chat.subList(start, Math.min(start + PAGE, chat.size())));
            Collections.reverse(page);
            final JSONArray reply = new JSONArray();
            for (JSONObject message : page) {
                final JSONObject from = Store.user(message.getLong("FromUserID"));
                reply.put(Store.copy(message, "MessageID", "FromUserID", "Content", "KayitTarihi")
                        .put("GidenKullaniciUsername", from == null ? "" : from.getString("Username"))
                        .put("GidenKullaniciUserPhoto", from == null ? "" : from.getString("UserPhoto")));
            }
            return reply.toString();
        });
        Backend.on("SendMessage", c -> {
            final JSONObject to = Store.user(c.lng("ToUserID"));
            final String content = c.str("MessageContent");
            if (to == null || to.getLong("UserID") == c.me() || content == null || content.trim().isEmpty()) {
                return "False";
            }
            if (!mayMessage(c.me(), to)) return "OutOfPermission";
            final JSONObject message = new JSONObject().put("MessageID", Store.nextId())
                    .put("FromUserID", c.me()).put("ToUserID", to.getLong("UserID")).put("Content", content)
                    .put("KayitTarihi", Store.now()).put("_read", false).put("_hidden", new JSONArray());
            Store.table("messages").add(message);
            final JSONObject me = Store.user(c.me());
            Store.table("pushes").add(new JSONObject().put("_to", to.getLong("UserID"))
                    .put("TargetId", String.valueOf(to.getLong("UserID")))
                    .put("Type", String.valueOf(PUSH_CONVERSATION))
                    .put("NotificationText", me.getString("Username") + ": " + unescape(content))
                    .put("Badge", String.valueOf(unread(to.getLong("UserID"))))
                    .put("Data", new JSONObject().put("UserId", c.me()).put("UserName", me.getString("Username")).toString()));
            return String.valueOf(message.getLong("MessageID"));
        });
        Backend.on("DeleteMessage", c -> {
            final JSONObject message = Store.find("messages", "MessageID", c.lng("MessageID"));
            if (message == null || (message.getLong("FromUserID") != c.me() && message.getLong("ToUserID") != c.me())
                    || hidden(message, c.me())) {
                return "False";
            }
            // Deleted from the caller's side of the conversation only.
            if (!message.has("_hidden")) message.put("_hidden", new JSONArray());
            message.getJSONArray("_hidden").put(c.me());
            return "True";
        });
        Backend.on("GetNotifications_V3", c -> {
            final List<JSONObject> mine = new ArrayList<>();
            for (JSONObject notification : Store.table("notifications")) {
                if (notification.getLong("_target") == c.me()) mine.add(notification);
            }
            mine.sort((a, b) -> b.optString("KayitTarihi").compareTo(a.optString("KayitTarihi")));
            final JSONArray reply = new JSONArray();
            for (JSONObject notification : mine) {
                reply.put(Store.copy(notification, "BildirimID", "BildirimTipID", "UserPhoto", "KayitTarihi",
                        "KayitKullanici_Id", "IlgiliIcerik", "Username", "IcerikBaslik", "Goruldu"));
            }
            return reply.toString();
        });
        Backend.on("ReadNotifications", c -> {
            for (JSONObject notification : Store.table("notifications")) {
                if (notification.getLong("_target") == c.me()) notification.put("Goruldu", true);
            }
            return "True";
        });
        Backend.on("ReadNotification", c -> {
            final JSONObject notification = Store.find("notifications", "BildirimID", c.lng("NotificationId"));
            if (notification == null || notification.getLong("_target") != c.me()) return "False";
            notification.put("Goruldu", true);
            return "True";
        });
        Backend.on("AnswerComplaint", c -> {
            final JSONObject complaint = Store.find("complaints", "SuggestionID", c.lng("SuggestionID"));
            if (complaint == null || complaint.optLong("UserID") != c.me()) return "False";
            return new JSONObject().put("Suggestion", complaint.optString("Suggestion"))
                    .put("Answer", complaint.optString("Answer")).toString();
        });
        Backend.on("ApplicationUpdateWarning", c -> {
            Store.table("updateWarnings").add(new JSONObject().put("UserID", c.me()).put("KayitTarihi", Store.now()));
            return "True";
        });
    }

    /** The messages of a user's conversations that the user has not deleted. */
    private static List<JSONObject> visible(long me) throws JSONException {
        final List<JSONObject> mine = new ArrayList<>();
        for (JSONObject message : Store.table("messages")) {
            if ((message.getLong("FromUserID") == me || message.getLong("ToUserID") == me)
                    && !hidden(message, me)) {
                mine.add(message);
            }
        }
        return mine;
    }

    private static boolean hidden(JSONObject message, long user) {
        final JSONArray ids = message.optJSONArray("_hidden");
        return ids != null && Store.contains(ids, user);
    }

    /**
     * Whether sender may message user: no block either way, and user's MesajAyarlari allows it
     * (User.isMessageAllowed: 0 anyone, 1 those who read user, 2 those whom user reads).
     */
    private static boolean mayMessage(long sender, JSONObject user) throws JSONException {
        final long id = user.getLong("UserID");
        if (Store.blocks.contains(sender + ">" + id) || Store.blocks.contains(id + ">" + sender)) return false;
        switch (user.getInt("MesajAyarlari")) {
            case 0: return true;
            case 1: return Store.relations.contains(sender + ">" + id);
            case 2: return Store.relations.contains(id + ">" + sender);
            default: return false;
        }
    }

    /** A user matches a search text found in the user name or newspaper name; no text matches all. */
    private static boolean matches(JSONObject user, String text) throws JSONException {
        if (text == null || text.trim().isEmpty()) return true;
        final String query = text.trim().toLowerCase(Locale.ROOT);
        return user.getString("Username").toLowerCase(Locale.ROOT).contains(query)
                || user.getString("GazeteAdi").toLowerCase(Locale.ROOT).contains(query);
    }

    /** The app sends emoji as Java escapes (BrararoStringer.convert); a push shows them as they are. */
    private static String unescape(String text) {
        final Matcher escape = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        final StringBuffer plain = new StringBuffer();
        while (escape.find()) {
            escape.appendReplacement(plain, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        }
        return escape.appendTail(plain).toString();
    }

    /** What a push's Badge counts: the user's unread messages and notifications. */
    private static int unread(long user) throws JSONException {
        int count = 0;
        for (JSONObject message : Store.table("messages")) {
            if (message.getLong("ToUserID") == user && !message.optBoolean("_read")) count++;
        }
        for (JSONObject notification : Store.table("notifications")) {
            if (notification.getLong("_target") == user && !notification.getBoolean("Goruldu")) count++;
        }
        return count;
    }

    /** Serves an image as the service serves the ones it was sent (e.g. a news photo); gives its URL. */
    public static String image(String name, byte[] data) {
        return Images.put(name, data);
    }
}
