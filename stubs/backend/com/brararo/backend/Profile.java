/*
 * Part of the backend stand-in (see Backend): profiles and relations. The full profile
 * (GetNewspaperInformation), a newspaper's feed and news, reading, favourites and blocks, the
 * reader / reading / favourite / blocked lists, suggestions and the profile and cover photos.
 */
package com.brararo.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class Profile {
    /** News per page of a profile's feed and news list. */
    public static final int NEWS_PAGE = 15;
    /** Rows per page of the reader and reading lists (the app pages from 50 rows). */
    public static final int USER_PAGE = 50;
    private static final Pattern ID = Pattern.compile("\\d+");

    private Profile() {
    }

    static void register() {
        Backend.on("GetNewspaperInformation", c -> {
            final String name = c.str("Username");
            final JSONObject owner = name != null && !name.isEmpty()
                    ? Store.userBy("Username", name) : Store.user(c.lng("OwnerID"));
            return owner == null ? "E1" : profile(owner, c.me()).toString();
        });
        Backend.on("GetPaperNewscast_V2", c -> {
            final long owner = c.lng("OwnerID");
            final List<JSONObject> feed = new ArrayList<>();
            if (visible(owner, c.me())) {
                for (JSONObject news : Store.table("news")) {
                    if (news.getLong("OwnerID") == owner
                            || Store.contains(news.getJSONArray("_announce"), owner)) {
                        feed.add(news);
                    }
                }
            }
            return Store.newsPage(feed, c.str("StartDate"), NEWS_PAGE, c.me()).toString();
        });
        Backend.on("GetPaperNewscast_News_V2", c -> {
            final long owner = c.lng("OwnerID");
            return Store.newsPage(visible(owner, c.me()) ? newsOf(owner) : new ArrayList<>(),
                    c.str("StartDate"), NEWS_PAGE, c.me()).toString();
        });
        Backend.on("AddRelation", c -> {
            final long other = c.lng("OtherUserID");
            if (other == c.me() || Store.user(other) == null || Store.blocks.contains(other + ">" + c.me())) {
                return "False";
            }
            if (Store.relations.add(c.me() + ">" + other)) {
                Store.notify(Store.N_FOLLOW, other, c.me(), 0);
            }
            return "True";
        });
        Backend.on("RemoveRelation", c -> {
            Store.relations.remove(c.me() + ">" + c.lng("OtherUserID"));
            return "True";
        });
        Backend.on("AddFavorite", c -> {
            final long owner = c.lng("OwnerID");
            if (owner == c.me() || Store.user(owner) == null || Store.blocks.contains(owner + ">" + c.me())
                    || Store.blocks.contains(c.me() + ">" + owner)) {
                return "E20";
            }
            if (Store.favorites.add(c.me() + ">" + owner)) {
                Store.notify(Store.N_FAVORITE, owner, c.me(), 0);
            }
            return "True";
        });
        Backend.on("RemoveFavorite", c -> {
            Store.favorites.remove(c.me() + ">" + c.lng("OwnerID"));
            return "True";
        });
        Backend.on("GetFavoriteNewspapers", c -> Store.userRows(pairs(Store.favorites, c.me(), true, 0, 0), c.me()).toString());
        Backend.on("BlockNewspaper", c -> {
            final long other = c.lng("OtherUserID");
            if (other != c.me() && Store.user(other) != null) {
                Store.blocks.add(c.me() + ">" + other);
            }
            return "True";
        });
        Backend.on("UnblockNewspaper", c -> {
            Store.blocks.remove(c.me() + ">" + c.lng("OtherUserID"));
            return "True";
        });
        Backend.on("GetBlockedNewspapers_V2", c -> Store.userRows(pairs(Store.blocks, c.me(), true, 0, 0), c.me()).toString());
        Backend.on("GetReaders_V2", c -> Store.userRows(pairs(Store.relations, c.lng("OwnerID"), false,
                c.lng("LastUser"), USER_PAGE), c.me()).toString());
        Backend.on("GetReads_V2", c -> Store.userRows(pairs(Store.relations, c.lng("OwnerID"), true,
                c.lng("LastUser"), USER_PAGE), c.me()).toString());
        Backend.on("UserSuggestion", c -> {
            final Set<Long> unwanted = new HashSet<>();
            // Comma-separated ids; an item that is not an id is skipped.
            for (String item : String.valueOf(c.str("UnWantedUsers")).split(",")) {
                if (ID.matcher(item.trim()).matches()) {
                    unwanted.add(Long.parseLong(item.trim()));
                }
            }
            final long me = c.me();
            final List<JSONObject> suggested = new ArrayList<>();
            for (JSONObject user : Store.users.values()) {
                final long id = user.getLong("UserID");
                if (suggested.size() < c.num("DataCount") && id != me && !unwanted.contains(id)
                        && !Store.relations.contains(me + ">" + id) && !Store.blocks.contains(me + ">" + id)
                        && !Store.blocks.contains(id + ">" + me)) {
                    suggested.add(user);
                }
            }
            return Store.userRows(suggested, me).toString();
        });
        Backend.on("SaveProfilePhoto", c -> photo(c, "UserPhoto"));
        Backend.on("SaveCoverPhoto", c -> photo(c, "CoverPhoto"));
    }

    /** The PROFILE shape of a user, as seen by viewer. */
    static JSONObject profile(JSONObject user, long viewer) throws JSONException {
        final long id = user.getLong("UserID");
        int readers = 0, reads = 0;
        for (String pair : Store.relations) {
            if (pair.endsWith(">" + id)) readers++;
            if (pair.startsWith(id + ">")) reads++;
        }
        return Store.copy(user, "UserID", "Username", "GazeteAdi", "UserPhoto", "CoverPhoto",
                "MesajAyarlari", "Privacy", "Kunye", "Verified")
                .put("KategoriId", user.getInt("Kategori_ID"))
                .put("RelationControl", Store.relations.contains(viewer + ">" + id))
                .put("habersayisi", String.valueOf(newsOf(id).size()))
                .put("okuduklarimsayisi", String.valueOf(reads))
                .put("okursayisi", String.valueOf(readers))
                .put("FavoriControl", Store.favorites.contains(viewer + ">" + id))
                .put("OBeniTakipEdiyormu", Store.relations.contains(id + ">" + viewer))
                .put("Blocked", Store.blocks.contains(viewer + ">" + id))
                .put("WRelationControl", false);
    }

    /** A hidden profile (Privacy 2) shows its news only to its readers and to itself. */
    private static boolean visible(long owner, long viewer) {
        final JSONObject user = Store.user(owner);
        return user != null && (owner == viewer || user.optInt("Privacy") != 2
                || Store.relations.contains(viewer + ">" + owner));
    }

    private static List<JSONObject> newsOf(long owner) throws JSONException {
        final List<JSONObject> news = new ArrayList<>();
        for (JSONObject record : Store.table("news")) {
            if (record.getLong("OwnerID") == owner) {
                news.add(record);
            }
        }
        return news;
    }

    /**
     * The users paired with id in "a>b" pairs (the b's of id>b when outgoing, else the a's of
     * a>id), by id, those after the cursor id only, at most size of them (0: all).
     */
    private static List<JSONObject> pairs(Set<String> pairs, long id, boolean outgoing, long after, int size) {
        final List<Long> ids = new ArrayList<>();
        for (String pair : pairs) {
            final String[] ab = pair.split(">");
            final long other = Long.parseLong(outgoing ? ab[1] : ab[0]);
            if (Long.parseLong(outgoing ? ab[0] : ab[1]) == id && other > after && Store.user(other) != null) {
                ids.add(other);
            }
        }
        ids.sort(null);
        final List<JSONObject> users = new ArrayList<>();
        for (long other : ids.subList(0, size > 0 ? Math.min(size, ids.size()) : ids.size())) {
            users.add(Store.user(other));
        }
        return users;
    }

    /** Keeps the picture sent under key (UserPhoto, CoverPhoto) as the user's, at a new URL. */
    private static String photo(Call c, String key) throws JSONException {
        final byte[] data = c.bytes(key);
        if (data == null || data.length == 0) {
            return "False";
        }
        Store.user(c.me()).put(key, Images.put(key + c.me() + "_" + Store.nextId() + ".jpg", data));
        return "True";
    }

    // For tests: the stand-in's state, and seeding it.

    /** Whether reader reads owner's newspaper. */
    public static boolean reads(long reader, long owner) {
        synchronized (Store.class) {
            return Store.relations.contains(reader + ">" + owner);
        }
    }

    public static boolean isFavorite(long user, long owner) {
        synchronized (Store.class) {
            return Store.favorites.contains(user + ">" + owner);
        }
    }

    public static boolean isBlocked(long blocker, long blocked) {
        synchronized (Store.class) {
            return Store.blocks.contains(blocker + ">" + blocked);
        }
    }

    /** Makes reader read owner's newspaper, as AddRelation does. */
    public static void follow(long reader, long owner) {
        synchronized (Store.class) {
            Store.relations.add(reader + ">" + owner);
        }
    }

    public static void favorite(long user, long owner) {
        synchronized (Store.class) {
            Store.favorites.add(user + ">" + owner);
        }
    }

    public static void block(long blocker, long blocked) {
        synchronized (Store.class) {
            Store.blocks.add(blocker + ">" + blocked);
        }
    }

    /** A news item by owner, as posted now. */
    public static JSONObject post(long owner, String title) throws JSONException {
        synchronized (Store.class) {
            return Store.newNews(owner, title, "Text of " + title, "", 0, 0, "", 0, "");
        }
    }
}
