/*
 * Part of the backend stand-in (see Backend): writing news. PostNews_V4, UpdateNews, MakeNewsPhoto,
 * the drafts (DraftSave_V2, DraftUpdate, DraftList_V2, DraftDelete) and the topic picker
 * (CheckSubjectPermission, SearchTopics, TopicInsert).
 *
 * Photos sent by MakeNewsPhoto are kept in table("photos") as {Path, _owner, Width, Height,
 * B_Width, B_Height}, served as Path (small copy) and "b_" + Path (big copy); a post or draft
 * names one by its Path. Verified users may open new topics.
 */
package com.brararo.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class Write {
    private static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_.]{3,16})");

    private Write() {
    }

    static void register() {
        Backend.on("MakeNewsPhoto", c -> {
            final int[] small = size(c.bytes("PhotoURL"));
            final int[] big = size(c.bytes("PhotoURLBig"));
            if (small == null || big == null) return "False";
            final String name = "n_" + Store.nextId() + ".jpg";
            Images.put(name, c.bytes("PhotoURL"));
            Images.put("b_" + name, c.bytes("PhotoURLBig"));
            final JSONObject photo = new JSONObject().put("Path", name)
                    .put("Width", String.valueOf(small[0])).put("Height", String.valueOf(small[1]))
                    .put("B_Width", String.valueOf(big[0])).put("B_Height", String.valueOf(big[1]));
            Store.table("photos").add(new JSONObject(photo.toString()).put("_owner", c.me()));
            return photo.toString();
        });
        Backend.on("PostNews_V4", c -> {
            final String title = c.str("Title");
            if (title == null || title.trim().length() < 3 || title.trim().length() > 100) return "False";
            final JSONObject photo = photo(c.str("PhotoName"), c.me());
            if (c.str("PhotoName") != null && photo == null) return "False";
            final JSONObject topic = c.lng("TopicId") > 0 ? Store.find("topics", "TopicId", c.lng("TopicId")) : null;
            final JSONObject news = Store.newNews(c.me(), title.trim(), c.str("ContentText"),
                    photo == null ? null : Store.IMAGE_BASE + "b_" + photo.getString("Path"),
                    photo == null ? 0 : photo.getInt("B_Width"), photo == null ? 0 : photo.getInt("B_Height"),
                    c.str("VideoLink"), topic == null ? 0 : topic.getLong("TopicId"),
                    topic == null ? null : topic.getString("Text"));
            final long id = news.getLong("IcerikID");
            Store.table("drafts").removeIf(d -> d.optLong("DraftId") == c.lng("DraftId") && d.optLong("_owner") == c.me());
            if (topic != null) {
                final JSONArray followers = topic.getJSONArray("_followers");
                for (int i = 0; i < followers.length(); i++) {
                    Store.notify(Store.N_TOPIC_NEWS, followers.getLong(i), c.me(), id);
                }
            }
            final Matcher mention = MENTION.matcher(title + " " + c.str("ContentText"));
            while (mention.find()) {
                final JSONObject user = Store.userBy("Username", mention.group(1));
                if (user != null) Store.notify(Store.N_NEWS_MENTION, user.getLong("UserID"), c.me(), id);
            }
            return Store.news(news, c.me()).toString();
        });
        Backend.on("UpdateNews", c -> {
            final JSONObject news = Store.find("news", "IcerikID", c.lng("IcerikID"));
            if (news == null || news.getLong("OwnerID") != c.me()) return "False";
            if (c.str("Baslik") != null && !c.str("Baslik").trim().isEmpty()) {
                news.put("IcerikBaslik", c.str("Baslik").trim());
            }
            news.put("IcerikYazi", c.str("Yazi") == null ? "" : c.str("Yazi"));
            return "OK";
        });

        Backend.on("DraftSave_V2", c -> {
            final JSONObject draft = new JSONObject().put("DraftId", Store.nextId()).put("_owner", c.me());
            final JSONObject topic = c.lng("TopicId") > 0 ? Store.find("topics", "TopicId", c.lng("TopicId")) : null;
            draft.put("TopicId", topic == null ? 0 : topic.getLong("TopicId"))
                    .put("TopicName", topic == null ? "" : topic.getString("Text"));
            Store.table("drafts").add(fill(draft, c));
            return "True";
        });
        Backend.on("DraftUpdate", c -> {
            final JSONObject draft = draft(c.lng("DraftId"), c.me());
            if (draft == null) return "False";
            fill(draft, c);
            return "True";
        });
        Backend.on("DraftList_V2", c -> {
            final List<JSONObject> mine = new ArrayList<>();
            for (JSONObject draft : Store.table("drafts")) {
                if (draft.getLong("_owner") == c.me()) mine.add(draft);
            }
            mine.sort((a, b) -> b.optString("KayitTarihi").compareTo(a.optString("KayitTarihi")));
            final JSONArray list = new JSONArray();
            for (JSONObject draft : mine) {
                list.put(Store.copy(draft, "DraftId", "Title", "Content", "Photo", "Video", "HasPhoto",
                        "KayitTarihi", "TopicId", "TopicName"));
            }
            return list.toString();
        });
        Backend.on("DraftDelete", c -> {
            final JSONObject draft = draft(c.lng("DraftId"), c.me());
            if (draft == null) return "False";
            Store.table("drafts").remove(draft);
            return "True";
        });

        Backend.on("CheckSubjectPermission", c -> String.valueOf(canOpenTopic(c.me())));
        Backend.on("SearchTopics", c -> {
            final String text = c.str("Text") == null ? "" : c.str("Text").trim().toLowerCase(Locale.ROOT);
            boolean exact = false;
            final List<JSONObject> found = new ArrayList<>();
            for (JSONObject topic : Store.table("topics")) {
                final String name = topic.getString("Text").toLowerCase(Locale.ROOT);
                if (!text.isEmpty() && name.contains(text)) found.add(topic);
                exact |= name.equals(text);
            }
            found.sort((a, b) -> a.optString("Text").compareToIgnoreCase(b.optString("Text")));
            final boolean canOpen = c.bool("CanOpenTopic") && canOpenTopic(c.me()) && !exact;
            final JSONArray list = new JSONArray();
            for (JSONObject topic : found.subList(0, Math.min(10, found.size()))) {
                list.put(Store.topic(topic, c.me()).put("CanOpenTopic", canOpen));
            }
            return list.toString();
        });
        Backend.on("TopicInsert", c -> {
            final String text = c.str("Text") == null ? "" : c.str("Text").trim();
            if (!canOpenTopic(c.me())) return "E3";
            if (text.length() < 3 || text.length() > 49) return "E2";
            for (JSONObject topic : Store.table("topics")) {
                if (topic.getString("Text").equalsIgnoreCase(text)) return "E1";
            }
            final JSONObject topic = Store.newTopic(c.me(), text);
            topic.getJSONArray("_followers").put(c.me());
            return Store.topic(topic, c.me()).put("CanOpenTopic", false).toString();
        });
    }

    private static boolean canOpenTopic(long user) {
        return Store.user(user).optBoolean("Verified");
    }

    private static JSONObject photo(String name, long owner) {
        for (JSONObject photo : Store.table("photos")) {
            if (photo.optString("Path").equals(name) && photo.optLong("_owner") == owner) return photo;
        }
        return null;
    }

    private static JSONObject draft(long id, long owner) {
        final JSONObject draft = Store.find("drafts", "DraftId", id);
        return draft != null && draft.optLong("_owner") == owner ? draft : null;
    }

    /** Title, content, video and photo of a draft from DraftSave_V2 / DraftUpdate. */
    private static JSONObject fill(JSONObject draft, Call c) throws Exception {
        final JSONObject photo = photo(c.str("PhotoName"), c.me());
        return draft.put("Title", c.str("Title") == null ? "" : c.str("Title"))
                .put("Content", c.str("ContentText") == null ? "" : c.str("ContentText"))
                .put("Video", c.str("VideoLink") == null ? "" : c.str("VideoLink"))
                .put("Photo", photo == null ? "" : Store.IMAGE_BASE + "b_" + photo.getString("Path"))
                .put("HasPhoto", photo != null).put("KayitTarihi", Store.now());
    }

    /** Width and height of an image, or null when it can't be read. */
    private static int[] size(byte[] data) throws Exception {
        if (data == null) return null;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return null;
            final ImageReader reader = readers.next();
            reader.setInput(in);
            return new int[]{reader.getWidth(0), reader.getHeight(0)};
        }
    }
}
