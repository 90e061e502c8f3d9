/*
 * Part of the backend stand-in (see Backend): one news item and what is done to it. Reading it by
 * id (which counts a view), its comments (the latest five, pages of 15 oldest to newest, writing
 * with mention notifications, deleting by the comment's or the news' author), @mention search,
 * who applauded and who announced it, and the owner's delete, readers' reports and mute.
 */
package com.brararo.backend;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NewsDetail {
    /** Page sizes the app counts on: GetComments_V2 pages of 15, user lists of 50. */
    private static final int COMMENT_PAGE = 15, USER_PAGE = 50;
    private static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_.]+)");

    private NewsDetail() {
    }

    static void register() {
        Backend.on("GetNewsByID", c -> {
            final JSONObject news = Store.find("news", "IcerikID", c.lng("NewsID"));
            if (news == null) return "E30";
            news.put("ViewCount", news.optInt("ViewCount") + 1);
            return Store.news(news, c.me()).toString();
        });
        Backend.on("GetCommentsLastFive", c -> {
            final List<JSONObject> all = comments(c.lng("ContentId"), null);
            final int end = Math.max(0, all.size() - c.num("StartIndex"));
            return rows(all.subList(Math.max(0, end - 5), end)).toString();
        });
        Backend.on("GetComments_V2", c -> {
            final List<JSONObject> older = comments(c.lng("ContentId"), c.str("DataStart"));
            return rows(older.subList(Math.max(0, older.size() - COMMENT_PAGE), older.size())).toString();
        });
        Backend.on("SaveComment", c -> {
            final JSONObject news = Store.find("news", "IcerikID", c.lng("NewsID"));
            final String text = c.str("CommentText");
            if (news == null || text == null || text.trim().isEmpty()) return "False";
            final JSONObject comment = new JSONObject().put("YorumID", Store.nextId())
                    .put("NewsID", news.getLong("IcerikID")).put("UserID", c.me())
                    .put("Yorum", text).put("KayitTarihi", Store.now());
            Store.table("comments").add(comment);
            final long id = news.getLong("IcerikID");
            Store.notify(Store.N_COMMENT, news.getLong("OwnerID"), c.me(), id);
            final Set<Long> mentioned = new HashSet<>();
            for (Matcher m = MENTION.matcher(text); m.find(); ) {
                final JSONObject user = Store.userBy("Username", m.group(1));
                if (user != null && mentioned.add(user.getLong("UserID"))) {
                    Store.notify(Store.N_COMMENT_MENTION, user.getLong("UserID"), c.me(), id);
                }
            }
            return "True";
        });
        Backend.on("DeleteComment", c -> {
            final JSONObject comment = Store.find("comments", "YorumID", c.lng("CommentID"));
            if (comment == null) return "False";
            final JSONObject news = Store.find("news", "IcerikID", comment.getLong("NewsID"));
            if (comment.getLong("UserID") != c.me() && (news == null || news.getLong("OwnerID") != c.me())) {
                return "False";
            }
            Store.table("comments").remove(comment);
            return "True";
        });
        Backend.on("SearchContact", c -> {
            final String text = c.str("Search") == null ? ""
                    : StringEscapeUtils.unescapeHtml4(c.str("Search")).trim().toLowerCase(Locale.ROOT);
            final List<JSONObject> found = new ArrayList<>();
            for (JSONObject user : Store.users.values()) {
                final long id = user.getLong("UserID");
                if (!text.isEmpty() && id != c.me() && !Store.blocks.contains(c.me() + ">" + id)
                        && !Store.blocks.contains(id + ">" + c.me())
                        && (user.getString("Username").toLowerCase(Locale.ROOT).startsWith(text)
                        || user.getString("GazeteAdi").toLowerCase(Locale.ROOT).startsWith(text))) {
                    found.add(user);
                }
            }
            return Store.userRows(found, c.me()).toString();
        });
        Backend.on("GetApplaudNewspapers_V2", c -> whoDid(c, "_applause"));
        Backend.on("GetAnnounceNewspapers_V2", c -> whoDid(c, "_announce"));
        Backend.on("DeleteNews", c -> {
            final JSONObject news = Store.find("news", "IcerikID", c.lng("IcerikID"));
            if (news == null || news.getLong("OwnerID") != c.me()) return "False";
            Store.table("news").remove(news);
            Store.table("comments").removeIf(r -> r.optLong("NewsID") == c.lng("IcerikID"));
            return "True";
        });
        Backend.on("ReportNews", c -> Store.addOnce(c, "_reports", Store.N_NEWS_REPORTED));
        Backend.on("ReportArticlesOfTopic", c -> {
            final JSONObject news = Store.find("news", "IcerikID", c.lng("NewsID"));
            if (news == null) return "False";
            Store.table("topicReports").add(new JSONObject().put("NewsID", news.getLong("IcerikID"))
                    .put("TopicId", news.optLong("TopicId")).put("UserID", c.me())
                    .put("ReportContent", c.str("ReportContent") == null ? "" : c.str("ReportContent")));
            return "True";
        });
        Backend.on("SuspendNews", c -> {
            final JSONObject news = Store.find("news", "IcerikID", c.lng("ArticleId"));
            if (news == null) return "False";
            if (Store.toggle(news.getJSONArray("_muted"), c.me())) {
                Store.notify(Store.N_NEWS_MUTED, news.getLong("OwnerID"), c.me(), news.getLong("IcerikID"));
            }
            return "True";
        });
    }

    /** The comments of a news item strictly older than the cursor (all when null or ""), oldest first. */
    private static List<JSONObject> comments(long newsId, String before) {
        final List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : Store.table("comments")) {
            if (comment.optLong("NewsID") == newsId && (before == null || before.isEmpty()
                    || comment.optString("KayitTarihi").compareTo(before) < 0)) {
                list.add(comment);
            }
        }
        list.sort((a, b) -> a.optString("KayitTarihi").compareTo(b.optString("KayitTarihi")));
        return list;
    }

    /** The COMMENT shape of each record, with its author as they are now. */
    private static JSONArray rows(List<JSONObject> comments) throws JSONException {
        final JSONArray rows = new JSONArray();
        for (JSONObject comment : comments) {
            final JSONObject user = Store.user(comment.getLong("UserID"));
            rows.put(Store.copy(comment, "YorumID", "Yorum", "KayitTarihi", "UserID")
                    .put("Username", user.getString("Username")).put("GazeteAdi", user.getString("GazeteAdi"))
                    .put("UserPhoto", user.getString("UserPhoto")).put("Verified", user.getBoolean("Verified")));
        }
        return rows;
    }

    /** Who applauded or announced a news item, newest first, 50 a page after the LastUser row. */
    private static String whoDid(Call c, String key) throws JSONException {
        final JSONObject news = Store.find("news", "IcerikID", c.lng("NewsID"));
        final List<JSONObject> users = new ArrayList<>();
        if (news != null) {
            final JSONArray ids = news.getJSONArray(key);
            boolean after = c.lng("LastUser") == 0;
            for (int i = ids.length() - 1; i >= 0 && users.size() < USER_PAGE; i--) {
                final JSONObject user = Store.user(ids.getLong(i));
                if (after && user != null) {
                    users.add(user);
                }
                after |= ids.getLong(i) == c.lng("LastUser");
            }
        }
        return Store.userRows(users, c.me()).toString();
    }
}
