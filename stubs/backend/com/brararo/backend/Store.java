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
    static final Set<String> relations = new HashSet<>();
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
    static List<JSONObject> table(String name) {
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

    static JSONObject user(long id) {
        return users.get(id);
    }

    static JSONObject userBy(String key, String value) {
        for (JSONObject user : users.values()) {
            if (value != null && value.equalsIgnoreCase(user.optString(key))) {
                return user;
            }
        }
        return null;
    }

    /** A new user in the LOGIN shape, with the profile keys the other shapes take. */
    static JSONObject newUser(String username, String email, String password) throws JSONException {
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
    static JSONObject login(JSONObject user) throws JSONException {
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
