/*
 * Parses a JSON array of feed items into News models, one per element, in array order. Each
 * element yields an image from IcerikPhoto, an author User with an optional category, a topic when
 * valid, and counters and flags from its nested Numbers object. The list is sized to the array
 * length up front. Any exception, even one in a single element, discards all items and returns
 * null.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.News;
import com.brararo.app.data.NewsImage;
import com.brararo.app.data.Topic;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoCategoryManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewscastParser implements GenericParser<News> {

    @Override
    public List<News> parse(final String json) {
        List<News> newscast;
        try {
            JSONArray jsonNews = new JSONArray(json);
            // The capacity matches the element count, so adding every item never resizes the list.
            newscast = new ArrayList<>(jsonNews.length());
            for (int i = 0; i < jsonNews.length(); i++) {
                News news = new News();

                JSONObject jsonNew = jsonNews.getJSONObject(i);

                // Numbers
                JSONObject jsonNumbers = jsonNew.getJSONObject("Numbers");

                // Image
                NewsImage image = new NewsImage();
                JSONObject jsonPhoto = jsonNew.getJSONObject("IcerikPhoto");
                String photoUrl = jsonPhoto.getString("URL");
                int photoWidth = jsonPhoto.getInt("Width");
                int photoHeight = jsonPhoto.getInt("Height");
                image.setURL(photoUrl);
                image.setWidth(photoWidth);
                image.setHeight(photoHeight);

                // Owner
                User owner = new User(jsonNew.getLong("OwnerID"), jsonNew.getString("OwnerUsername"),
                        jsonNew.getString("OwnerGazete"), jsonNew.getString("OwnerPhoto"));
                // The four-argument User constructor above takes id, username, newspaper name and
                // photo in that order. KategoriId is optional and defaults to 0, which is still
                // passed to getCategoryById.
                int catId = 0;
                if (jsonNew.has("KategoriId")) {
                    catId = jsonNew.getInt("KategoriId");
                }

                owner.setCategory(BrararoCategoryManager.getInstance().getCategoryById(catId));
                owner.setVerified(jsonNew.has("Verified") && jsonNew.getBoolean("Verified"));

                // News
                news.setFeedId(jsonNew.getLong("IcerikID"));
                news.setContent(jsonNew.getString("IcerikYazi"));
                news.setTitle(jsonNew.getString("IcerikBaslik"));
                news.setImage(image);

                long topicId = jsonNew.getLong("TopicId");
                String topicName = jsonNew.getString("TopicName");
                // A topic needs a positive id and a name of at least three characters, so a
                // two-letter name is ignored.
                if (topicId > 0 && (topicName != null && topicName.length() >= 3)) {
                    Topic topic = new Topic();
                    topic.setId(topicId);
                    topic.setName(topicName);
                    news.setTopic(topic);
                }

                news.setVideoUrl(jsonNew.getString("IcerikVideoPath"));
                news.setAuthor(owner);
                // ToGazete is optional and becomes null when absent.
                news.setToNewspaperName(jsonNew.has("ToGazete") ? jsonNew.getString("ToGazete") : null);
                news.setDate(jsonNew.getString("KayitTarihi"));
                news.setViewCount(jsonNew.getString("ViewCount"));
                news.setApplaudCount(jsonNumbers.getString("alkis"));
                news.setCommentCount(jsonNumbers.getString("yorum"));
                news.setAnnounceCount(jsonNumbers.getString("duyurma"));
                // The applauded, announced, reported, muted and verified flags all read as false
                // when their key is missing.
                news.setApplauded(jsonNumbers.has("alkislandi") &&
                        jsonNumbers.getBoolean("alkislandi"));
                news.setAnnounced(jsonNew.has("Duyuruldu") && jsonNew.getBoolean("Duyuruldu"));
                // Hidden has no has() guard, so an element without it fails the entire batch.
                news.setHidden(jsonNew.getBoolean("Hidden"));
                news.setReported(jsonNew.has("Bildirildi") && jsonNew.getBoolean("Bildirildi"));
                news.setMuted(jsonNew.has("Suspended") && jsonNew.getBoolean("Suspended"));
                // The type is generated last, so it reflects the fully populated item.
                news.setType(news.generateType());

                newscast.add(news);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            newscast = null;
        }

        return newscast;
    }

}
