/*
 * Part of the backend stand-in (see Backend): everything the stand-in knows, built only from the
 * requests it got. Users are kept in the LOGIN shape of the protocol with the profile keys beside
 * them; the reading graph, blocks and favourites as pairs; everything else in tables of JSON
 * records. Every method runs under the lock of this class (Backend.handle).
 */
package com.brararo.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class Store {
    /** Where the stand-in serves the images it was sent. */
    public static final String IMAGE_BASE = "https://api.example/img/";

    static final Map<Long, JSONObject> users = new LinkedHashMap<>();
    /** "reader>owner": reader reads owner's newspaper. */
    public static final Set<String> relations = new HashSet<>();
    /** "blocker>blocked". */
    static final Set<String> blocks = new HashSet<>();
    /** "user>favourite". */
    static final Set<String> favorites = new HashSet<>();
    private static final Map<String, List<JSONObject>> tables = new HashMap<>();
    private static long sLastId = 1000;
    private static long sClock;

    private Store() {
    }

    static long nextId() {
        return ++sLastId;
    }

    /** A table of records, made on first use. */
    public static List<JSONObject> table(String name) {
        List<JSONObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    static JSONObject find(String table, String key, long id) {
        for (JSONObject record : table(table)) {
            if (record.optLong(key) == id) {
                return record;
            }
        }
        return null;
    }

    /**
     * The service's date form, read by the app as GMT+03:00. Each call is at least a second after
     * the one before, so records made in one run still order strictly by date.
     */
    static String now() {
        sClock = Math.max(sClock + 1000, System.currentTimeMillis() / 1000 * 1000);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
        return format.format(new Date(sClock));
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // Users

    public static JSONObject user(long id) {
        return users.get(id);
    }

    public static JSONObject userBy(String key, String value) {
        for (JSONObject user : users.values()) {
            if (value != null && value.equalsIgnoreCase(user.optString(key))) {
                return user;
            }
        }
        return null;
    }

    /** A new user in the LOGIN shape, with the profile keys the other shapes take. */
    public static JSONObject newUser(String username, String email, String password) throws JSONException {
        final long id = nextId();
        final JSONObject user = new JSONObject()
                .put("UserID", id).put("Username", username).put("Password", token())
                .put("GazeteAdi", username).put("Kunye", "").put("EMail", email)
                .put("UserPhoto", "").put("Kategori_ID", 0).put("MesajAyarlari", 0)
                .put("EMailBildirim", "1").put("Welcome", 1).put("FacebookID", "")
                .put("TwitterAccessToken", "").put("TwitterAccessTokenSecret", "")
                .put("CoverPhoto", "").put("Privacy", 0).put("Verified", false)
                .put("_typedPassword", password);
        users.put(id, user);
        return user;
    }

    private static final String[] LOGIN_KEYS = {"UserID", "Username", "Password", "GazeteAdi",
            "Kunye", "EMail", "UserPhoto", "Kategori_ID", "MesajAyarlari", "EMailBildirim",
            "Welcome", "FacebookID", "TwitterAccessToken", "TwitterAccessTokenSecret"};

    /** The LOGIN reply for a user. */
    public static JSONObject login(JSONObject user) throws JSONException {
        return copy(user, LOGIN_KEYS);
    }

    /** The USERROW shape of a user, as seen by viewer. */
    static JSONObject userRow(JSONObject user, long viewer) throws JSONException {
        final long id = user.getLong("UserID");
        return copy(user, "UserID", "Username", "GazeteAdi", "UserPhoto", "Kunye", "Verified")
                .put("KategoriId", user.getInt("Kategori_ID"))
                .put("RelationControl", relations.contains(viewer + ">" + id))
                .put("Blocked", blocks.contains(viewer + ">" + id));
    }

    static JSONArray userRows(Iterable<JSONObject> list, long viewer) throws JSONException {
        final JSONArray rows = new JSONArray();
        for (JSONObject user : list) {
            rows.put(userRow(user, viewer));
        }
        return rows;
    }

    static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        final JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    // News

    /**
     * A new news record: the NEWS keys that do not depend on the viewer, plus the ids of those who
     * applauded, announced, reported or muted it.
     */
    public static JSONObject newNews(long owner, String title, String content, String photoUrl, int width,
                              int height, String video, long topicId, String topicName) throws JSONException {
        final JSONObject news = new JSONObject()
                .put("IcerikID", nextId()).put("OwnerID", owner)
                .put("IcerikBaslik", title == null ? "" : title)
                .put("IcerikYazi", content == null ? "" : content)
                .put("IcerikPhoto", new JSONObject().put("URL", photoUrl == null ? "" : photoUrl)
                        .put("Width", width).put("Height", height))
                .put("IcerikVideoPath", video == null ? "" : video)
                .put("TopicId", topicId).put("TopicName", topicName == null ? "" : topicName)
                .put("KayitTarihi", now()).put("ViewCount", 0).put("Hidden", false)
                .put("_applause", new JSONArray()).put("_announce", new JSONArray())
                .put("_reports", new JSONArray()).put("_muted", new JSONArray());
        table("news").add(news);
        return news;
    }

    /** The NEWS shape of a record, as seen by viewer. */
    public static JSONObject news(JSONObject news, long viewer) throws JSONException {
        final JSONObject owner = user(news.getLong("OwnerID"));
        final long id = news.getLong("IcerikID");
        int comments = 0;
        for (JSONObject comment : table("comments")) {
            if (comment.optLong("NewsID") == id) {
                comments++;
            }
        }
        return copy(news, "IcerikID", "IcerikBaslik", "IcerikYazi", "IcerikPhoto", "IcerikVideoPath",
                "TopicId", "TopicName", "OwnerID", "KayitTarihi", "ViewCount", "Hidden")
                .put("OwnerUsername", owner.getString("Username"))
                .put("OwnerGazete", owner.getString("GazeteAdi"))
                .put("OwnerPhoto", owner.getString("UserPhoto"))
                .put("KategoriId", owner.getInt("Kategori_ID"))
                .put("Verified", owner.getBoolean("Verified"))
                .put("ToGazete", "")
                .put("Numbers", new JSONObject()
                        .put("alkis", news.getJSONArray("_applause").length())
                        .put("yorum", comments)
                        .put("duyurma", news.getJSONArray("_announce").length())
                        .put("alkislandi", contains(news.getJSONArray("_applause"), viewer)))
                .put("Duyuruldu", contains(news.getJSONArray("_announce"), viewer))
                .put("Bildirildi", contains(news.getJSONArray("_reports"), viewer))
                .put("Suspended", contains(news.getJSONArray("_muted"), viewer));
    }

    /**
     * One page of news, newest first: the items strictly older than the cursor (the KayitTarihi
     * of an item already shown; null or "" for the first page).
     */
    static JSONArray newsPage(Iterable<JSONObject> records, String cursor, int size, long viewer) throws JSONException {
        final List<JSONObject> sorted = new ArrayList<>();
        for (JSONObject record : records) {
            if (cursor == null || cursor.isEmpty() || record.getString("KayitTarihi").compareTo(cursor) < 0) {
                sorted.add(record);
            }
        }
        sorted.sort((a, b) -> b.optString("KayitTarihi").compareTo(a.optString("KayitTarihi")));
        final JSONArray page = new JSONArray();
        for (JSONObject record : sorted.subList(0, Math.min(size, sorted.size()))) {
            page.put(news(record, viewer));
        }
        return page;
    }

    static boolean contains(JSONArray ids, long id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optLong(i) == id) {
                return true;
            }
        }
        return false;
    }

    /** Adds the id when absent, removes it when present; true when it is now in. */
    static boolean toggle(JSONArray ids, long id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optLong(i) == id) {
                ids.remove(i);
                return false;
            }
        }
        ids.put(id);
        return true;
    }

    /** Puts the caller once in the NewsID item's list (announcers, reporters) and tells its owner. */
    static String addOnce(Call c, String list, int type) throws JSONException {
        final JSONObject news = find("news", "IcerikID", c.lng("NewsID"));
        if (news == null) return "False";
        if (!contains(news.getJSONArray(list), c.me())) {
            news.getJSONArray(list).put(c.me());
            notify(type, news.getLong("OwnerID"), c.me(), news.getLong("IcerikID"));
        }
        return "True";
    }

    // Notifications: what other users do, one NOTIFICATION record each (BildirimTipID below).

    /** Types with (username, news title) text. */
    static final int N_APPLAUD = 1, N_COMMENT = 2, N_ANNOUNCE = 3, N_COMMENT_MENTION = 4,
            N_COMMENT_REPLY = 6, N_NEWS_MENTION = 8, N_TOPIC_NEWS = 10, N_NEWS_REPORTED = 11,
            N_NEWS_MUTED = 15;
    /** Types with username text. */
    static final int N_FOLLOW = 5, N_FAVORITE = 7, N_FACEBOOK_FRIEND = 12;
    /** The answer to a complaint: IlgiliIcerik is the complaint's id. */
    static final int N_COMPLAINT_ANSWER = 9;

    /** Tells target that actor did something (about the news or complaint contentId). */
    public static void notify(int type, long target, long actor, long contentId) throws JSONException {
        if (target == actor || user(target) == null) {
            return;
        }
        final JSONObject from = user(actor);
        final JSONObject news = find("news", "IcerikID", contentId);
        table("notifications").add(new JSONObject()
                .put("BildirimID", nextId()).put("BildirimTipID", type).put("_target", target)
                .put("UserPhoto", from == null ? "" : from.getString("UserPhoto"))
                .put("KayitTarihi", now()).put("KayitKullanici_Id", actor)
                .put("IlgiliIcerik", contentId)
                .put("Username", from == null ? "" : from.getString("Username"))
                .put("IcerikBaslik", news == null ? "" : news.getString("IcerikBaslik"))
                .put("Goruldu", false));
    }

    // Topics: {TopicId, Text, _owner, _followers: [ids]}; their news are the news with TopicId.

    public static JSONObject newTopic(long owner, String text) throws JSONException {
        final JSONObject topic = new JSONObject().put("TopicId", nextId()).put("Text", text)
                .put("_owner", owner).put("_followers", new JSONArray()).put("_created", now());
        table("topics").add(topic);
        return topic;
    }

    /** The TOPIC shape, as seen by viewer. */
    static JSONObject topic(JSONObject topic, long viewer) throws JSONException {
        int count = 0;
        for (JSONObject news : table("news")) {
            if (news.optLong("TopicId") == topic.getLong("TopicId")) {
                count++;
            }
        }
        return copy(topic, "TopicId", "Text").put("ArticleCount", String.valueOf(count))
                .put("Followed", contains(topic.getJSONArray("_followers"), viewer));
    }

    /** Clears everything: tests begin from an empty service. */
    public static synchronized void reset() {
        users.clear();
        relations.clear();
        blocks.clear();
        favorites.clear();
        tables.clear();
        Images.clear();
    }
}
