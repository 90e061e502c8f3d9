/*
 * Reads a JSON array of topic objects into a Topic list, one Topic per element in array order,
 * with the same field rules as SingleTopicParser.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicParser implements GenericParser<Topic> {

    @Override
    public List<Topic> parse(String jsonStr) {
        final List<Topic> result = new ArrayList<>();
        try {
            // An empty array gives an empty list, not null.
            JSONArray jsonTopics = new JSONArray(jsonStr);
            for (int i = 0; i < jsonTopics.length(); i++) {
                // A non-object element or one bad field throws, and the catch below discards every
                // topic already read, so the whole array yields null.
                JSONObject jsonTopic = jsonTopics.getJSONObject(i);
                Topic topic = new Topic();
                topic.setId(jsonTopic.getLong("TopicId"));
                topic.setName(jsonTopic.getString("Text"));
                topic.setNewsCount(jsonTopic.getString("ArticleCount"));
                topic.setFollowed(jsonTopic.getBoolean("Followed"));
                if (jsonTopic.has("CanOpenTopic")) {
                    topic.setOpenAllowed(jsonTopic.getBoolean("CanOpenTopic"));
                }
                result.add(topic);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            return null;
        }
        return result;
    }
}
