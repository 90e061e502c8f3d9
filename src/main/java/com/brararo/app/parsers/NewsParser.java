/*
 * Parses a single news item JSON object into a News model wrapped in a one-element list. It
 * assembles three parts: the image from IcerikPhoto, the author User from the Owner fields with a
 * category looked up by KategoriId, and the counters and flags from the nested Numbers object. The
 * item type is derived last from the filled model. Any exception returns null instead of a list.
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

import org.json.JSONObject;

public final class NewsParser implements GenericParser<News> {

    @Override
    public List<News> parse(final String json) {
        List<News> newscast = new ArrayList<>();
        try {
            JSONObject newsJson = new JSONObject(json);

            // Numbers
            JSONObject jsonNumbers = newsJson.getJSONObject("Numbers");

            News news = new News();
            NewsImage image = new NewsImage();

            // Image
            JSONObject jsonPhoto = newsJson.getJSONObject("IcerikPhoto");
            String photoUrl = jsonPhoto.getString("URL");
            int photoWidth = jsonPhoto.getInt("Width");
            int photoHeight = jsonPhoto.getInt("Height");

            image.setURL(photoUrl);
            image.setWidth(photoWidth);
            image.setHeight(photoHeight);

            // Owner
            User owner = new User();
            owner.setUserId(newsJson.getLong("OwnerID"));
            owner.setUsername(newsJson.getString("OwnerUsername"));
            owner.setNewspaperName(newsJson.getString("OwnerGazete"));
            owner.setProfileImageUrl(newsJson.getString("OwnerPhoto"));
            owner.setCategory(BrararoCategoryManager.getInstance().getCategoryById(
                    newsJson.getInt("KategoriId")));
            // Suspended, Verified and the Numbers flags are optional and read as false when
            // absent, while Hidden and Bildirildi must be present.
            owner.setVerified(newsJson.has("Verified") && newsJson.getBoolean("Verified"));

            // News
            news.setHidden(newsJson.getBoolean("Hidden"));
            news.setApplauded(jsonNumbers.has("alkislandi") && jsonNumbers.getBoolean("alkislandi"));
            news.setAnnounced(jsonNumbers.has("Duyuruldu") && jsonNumbers.getBoolean("Duyuruldu"));
            news.setReported(newsJson.getBoolean("Bildirildi"));
            news.setMuted(newsJson.has("Suspended") && newsJson.getBoolean("Suspended"));
            news.setViewCount(newsJson.getString("ViewCount"));
            // Counts are kept as the strings received, so no numeric parsing happens here.
            news.setApplaudCount(jsonNumbers.getString("alkis"));
            news.setCommentCount(jsonNumbers.getString("yorum"));
            news.setAnnounceCount(jsonNumbers.getString("duyurma"));
            news.setFeedId(newsJson.getLong("IcerikID"));
            news.setContent(newsJson.getString("IcerikYazi"));
            news.setTitle(newsJson.getString("IcerikBaslik"));
            news.setImage(image);
            long topicId = newsJson.getLong("TopicId");
            String topicName = newsJson.getString("TopicName");
            // A topic needs a positive id and a name of at least three characters; TopicId 4 with
            // TopicName "ab" leaves the news without a topic.
            if (topicId > 0 && (topicName != null && topicName.length() >= 3)) {
                Topic topic = new Topic();
                topic.setId(topicId);
                topic.setName(topicName);
                news.setTopic(topic);
            }
            news.setVideoUrl(newsJson.getString("IcerikVideoPath"));
            news.setAuthor(owner);
            news.setDate(newsJson.getString("KayitTarihi"));
            news.setAnnounced(newsJson.getBoolean("Duyuruldu"));
            // generateType is called after every other setter, so it sees the complete model.
            news.setType(news.generateType());

            newscast.add(news);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            newscast = null;
        }

        return newscast;
    }

}
