/*
 * Part of the backend stand-in (see Backend): the main screen. The feed (the news of the
 * newspapers I read and my own), the missed news (the news of the newspapers I do not read), the
 * popular lists, the home header card (records of table "headers", one per user and card, closed
 * or pressed through DoAlertAction), the badge counts, applause and announcements, and the push
 * devices.
 */
package com.brararo.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Home {
    /** The feed pages as the app pages: it asks for more only once 15 items are shown. */
    static final int PAGE = 15;
    static final int TOP_NEWS = 10, TOP_NEWSPAPERS = 9, TOP_TOPICS = 5;

    private Home() {
    }

    static void register() {
        Backend.on("GetNewscast_V3", c -> {
            final List<JSONObject> feed = new ArrayList<>();
            for (JSONObject news : Store.table("news")) {
                final long owner = news.getLong("OwnerID");
                if (owner == c.me() || Store.relations.contains(c.me() + ">" + owner)) feed.add(news);
            }
            return Store.newsPage(feed, c.str("StartDate"), PAGE, c.me()).toString();
        });
        Backend.on("GetMissedNewscast_V2", c -> {
            final List<JSONObject> missed = new ArrayList<>();
            for (JSONObject news : Store.table("news")) {
                final long owner = news.getLong("OwnerID");
                if (owner != c.me() && !Store.relations.contains(c.me() + ">" + owner)
                        && !Store.blocks.contains(c.me() + ">" + owner)
                        && !Store.blocks.contains(owner + ">" + c.me())) missed.add(news);
            }
            return Store.newsPage(missed, c.str("StartDate"), PAGE, c.me()).toString();
        });
        Backend.on("GetTopNewscast", c -> {
            final List<JSONObject> top = new ArrayList<>();
            for (JSONObject news : Store.table("news")) {
                if (!news.getBoolean("Hidden")) top.add(news);
            }
            top.sort(Comparator.comparingInt(Home::score).reversed()
                    .thenComparing(n -> n.optString("KayitTarihi"), Comparator.reverseOrder()));
            final JSONArray reply = new JSONArray();
            for (JSONObject news : top.subList(0, Math.min(TOP_NEWS, top.size()))) {
                reply.put(Store.news(news, c.me()));
            }
            return reply.toString();
        });
        Backend.on("GetTopNewspapers", c -> {
            final List<JSONObject> top = new ArrayList<>();
            for (JSONObject user : Store.users.values()) {
                if (user.getLong("UserID") != c.me()) top.add(user);
            }
            top.sort(Comparator.comparingInt((JSONObject u) -> readers(u.optLong("UserID"))).reversed()
                    .thenComparingLong(u -> u.optLong("UserID")));
            // The app shows pages of exactly three newspapers: a multiple of three is sent.
            final int size = Math.min(TOP_NEWSPAPERS, top.size() / 3 * 3);
            return Store.userRows(top.subList(0, size), c.me()).toString();
        });
        Backend.on("BestTopics", c -> {
            final List<JSONObject> top = new ArrayList<>();
            for (JSONObject topic : Store.table("topics")) top.add(Store.topic(topic, c.me()));
            top.sort(Comparator.comparingInt((JSONObject t) -> Integer.parseInt(t.optString("ArticleCount")))
                    .reversed().thenComparingLong(t -> t.optLong("TopicId")));
            return new JSONArray(top.subList(0, Math.min(TOP_TOPICS, top.size()))).toString();
        });
        Backend.on("WampiroDeLas4ngre", c -> {
            for (JSONObject card : Store.table("headers")) {
                if (card.getLong("_user") == c.me() && !card.has("_action")) {
                    return Store.copy(card, "Id", "Title", "Text", "ButtonText", "Type", "Data", "PhotoPath")
                            .toString();
                }
            }
            return "False";
        });
        Backend.on("DoAlertAction", c -> {
            for (JSONObject card : Store.table("headers")) {
                if (card.getLong("_user") == c.me() && card.getString("Id").equals(c.str("Id"))) {
                    card.put("_action", c.num("Action"));
                    return "True";
                }
            }
            return "False";
        });
        Backend.on("GetBadgeWarnings", c -> {
            int messages = 0, notifications = 0;
            for (JSONObject message : Store.table("messages")) {
                if (message.optLong("ToUserID") == c.me() && !message.optBoolean("_read")) messages++;
            }
            for (JSONObject notification : Store.table("notifications")) {
                if (notification.optLong("_target") == c.me() && !notification.optBoolean("Goruldu")) {
                    notifications++;
                }
            }
            return new JSONObject().put("MesajBadge", String.valueOf(messages))
                    .put("Bildirimbadge", String.valueOf(notifications)).toString();
        });
        Backend.on("Applaud", c -> {
            final JSONObject news = Store.find("news", "IcerikID", c.lng("NewsID"));
            if (news == null) return "False";
            if (Store.toggle(news.getJSONArray("_applause"), c.me())) {
                Store.notify(Store.N_APPLAUD, news.getLong("OwnerID"), c.me(), news.getLong("IcerikID"));
            }
            return "True";
        });
        Backend.on("Announce", c -> Store.addOnce(c, "_announce", Store.N_ANNOUNCE));
        Backend.on("RemoveAnnounce", c -> {
            final JSONObject news = Store.find("news", "IcerikID", c.lng("IcerikID"));
            if (news == null) return "False";
            if (Store.contains(news.getJSONArray("_announce"), c.me())) {
                Store.toggle(news.getJSONArray("_announce"), c.me());
            }
            return "True";
        });
        Backend.on("SaveDeviceID_V3", c -> {
            // One record per device (its push id, or its own id when sent): a device signed in
            // again belongs to the new user.
            Store.table("devices").removeIf(d -> d.optString("DeviceID").equals(c.str("DeviceID"))
                    || c.str("DeviceUniqueID") != null && c.str("DeviceUniqueID").equals(d.optString("DeviceUniqueID")));
            Store.table("devices").add(new JSONObject().put("UserID", c.me())
                    .put("DeviceID", c.str("DeviceID")).put("DeviceUniqueID", c.str("DeviceUniqueID"))
                    .put("Version", c.str("Version")).put("Lang", c.str("Lang")));
            return "True";
        });
    }

    /** How much a news item was acted on: applause, comments and announcements. */
    private static int score(JSONObject news) {
        int comments = 0;
        for (JSONObject comment : Store.table("comments")) {
            if (comment.optLong("NewsID") == news.optLong("IcerikID")) comments++;
        }
        return news.optJSONArray("_applause").length() + news.optJSONArray("_announce").length() + comments;
    }

    private static int readers(long owner) {
        int count = 0;
        for (String relation : Store.relations) {
            if (relation.endsWith(">" + owner)) count++;
        }
        return count;
    }
}
