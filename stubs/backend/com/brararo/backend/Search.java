/*
 * Part of the backend stand-in (see Backend): search, topics and hashtags. SearchNewscast_V2,
 * SearchNewspapers, NewTopics, TopicArticleList, TopicArticleListByRaiting, FollowTopic,
 * UnFollowTopic and SearchHashtag_ByDate, computed from the news, users and topics the stand-in
 * holds. A news item's hashtags are read from its title and text as posted.
 */
package com.brararo.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Search {
    /** News lists come in pages of this size. */
    static final int PAGE = 15;
    /** At most this many rows for newspaper search and new topics. */
    static final int ROWS = 20;
    /** A hashtag as the app links it (BrararoStringer): 3 to 27 letters or digits after "#". */
    private static final Pattern HASHTAG = Pattern.compile("#([A-Za-z0-9ÇçĞğŞşİıÖöÜü]{3,27})");
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

    private Search() {
    }

    static void register() {
        Backend.on("SearchNewscast_V2", c -> {
            final String text = lower(c.str("text")).trim();
            final List<JSONObject> found = new ArrayList<>();
            for (JSONObject news : Store.table("news")) {
                if (!text.isEmpty() && lower(plain(news)).contains(text)) {
                    found.add(news);
                }
            }
            return Store.newsPage(found, c.str("StartDate"), PAGE, c.me()).toString();
        });
        Backend.on("SearchNewspapers", c -> {
            final String text = lower(c.str("text")).trim();
            final List<JSONObject> found = new ArrayList<>();
            for (JSONObject user : Store.users.values()) {
                if (found.size() < ROWS && !text.isEmpty() && (lower(user.optString("Username")).contains(text)
                        || lower(user.optString("GazeteAdi")).contains(text))) {
                    found.add(user);
                }
            }
            return Store.userRows(found, c.me()).toString();
        });
        Backend.on("NewTopics", c -> {
            final List<JSONObject> topics = new ArrayList<>(Store.table("topics"));
            topics.sort((a, b) -> b.optString("_created").compareTo(a.optString("_created")));
            final JSONArray rows = new JSONArray();
            for (JSONObject topic : topics.subList(0, Math.min(ROWS, topics.size()))) {
                rows.put(Store.topic(topic, c.me()));
            }
            return rows.toString();
        });
        Backend.on("TopicArticleList", c ->
                Store.newsPage(topicNews(c.lng("TopicId")), c.str("StartDate"), PAGE, c.me()).toString());
        Backend.on("TopicArticleListByRaiting", c -> {
            // Best rated: most applauded first, the newer first among equals.
            final List<JSONObject> news = topicNews(c.lng("TopicId"));
            news.sort((a, b) -> {
                final int byApplause = b.optJSONArray("_applause").length() - a.optJSONArray("_applause").length();
                return byApplause != 0 ? byApplause : b.optString("KayitTarihi").compareTo(a.optString("KayitTarihi"));
            });
            final JSONArray page = new JSONArray();
            for (JSONObject record : news.subList(0, Math.min(PAGE, news.size()))) {
                page.put(Store.news(record, c.me()));
            }
            return page.toString();
        });
        Backend.on("FollowTopic", c -> follow(c.me(), c.lng("TopicId"), true));
        Backend.on("UnFollowTopic", c -> follow(c.me(), c.lng("TopicId"), false));
        Backend.on("SearchHashtag_ByDate", c -> {
            final String tag = c.str("HashTag") == null ? "" : c.str("HashTag").replace("#", "");
            final List<JSONObject> found = new ArrayList<>();
            for (JSONObject news : Store.table("news")) {
                if (hashtags(news).contains(lower(tag))) {
                    found.add(news);
                }
            }
            return Store.newsPage(found, c.str("StartDate"), PAGE, c.me()).toString();
        });
    }

    private static List<JSONObject> topicNews(long topicId) {
        final List<JSONObject> news = new ArrayList<>();
        for (JSONObject record : Store.table("news")) {
            if (topicId > 0 && record.optLong("TopicId") == topicId) {
                news.add(record);
            }
        }
        return news;
    }

    private static String follow(long me, long topicId, boolean follow) throws Exception {
        final JSONObject topic = Store.find("topics", "TopicId", topicId);
        if (topic == null) {
            return "False";
        }
        final JSONArray followers = topic.getJSONArray("_followers");
        if (Store.contains(followers, me) != follow) {
            Store.toggle(followers, me);
        }
        return "True";
    }

    /** The lower-cased hashtags (without "#") of a news item's title and text. */
    static List<String> hashtags(JSONObject news) {
        final List<String> tags = new ArrayList<>();
        final Matcher matcher = HASHTAG.matcher(plain(news));
        while (matcher.find()) {
            tags.add(lower(matcher.group(1)));
        }
        return tags;
    }

    /** Title and text as the reader sees them: tags dropped, character references decoded. */
    private static String plain(JSONObject news) {
        final String html = news.optString("IcerikBaslik") + "\n"
                + news.optString("IcerikYazi").replaceAll("<[^>]*>", " ");
        final Matcher matcher = ENTITY.matcher(html);
        final StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            final String name = matcher.group(1);
            final String value;
            if (name.startsWith("#x") || name.startsWith("#X")) {
                value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
            } else {
                value = name.equals("amp") ? "&" : name.equals("lt") ? "<" : name.equals("gt") ? ">"
                        : name.equals("quot") ? "\"" : name.equals("apos") ? "'" : " ";
            }
            matcher.appendReplacement(text, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(text);
        return text.toString();
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(new Locale("tr"));
    }
}
