/*
 * Reads one topic JSON object into a one-element Topic list, or returns null when a required field
 * is missing or has the wrong type.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SingleTopicParser implements GenericParser<Topic> {

    @Override
    public List<Topic> parse(String jsonStr) {
        final List<Topic> result = new ArrayList<>();
        try {
            JSONObject jsonTopic = new JSONObject(jsonStr);
            Topic topic = new Topic();
            topic.setId(jsonTopic.getLong("TopicId"));
            topic.setName(jsonTopic.getString("Text"));
            // getString also accepts a numeric ArticleCount and returns its text.
            topic.setNewsCount(jsonTopic.getString("ArticleCount"));
            topic.setFollowed(jsonTopic.getBoolean("Followed"));
            // CanOpenTopic is optional; when it is absent, the Topic keeps whatever value its
            // constructor left.
            if (jsonTopic.has("CanOpenTopic")) {
                topic.setOpenAllowed(jsonTopic.getBoolean("CanOpenTopic"));
            }
            result.add(topic);
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            return null;
        }
        return result;
    }
}
