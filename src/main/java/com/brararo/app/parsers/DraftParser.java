/*
 * Parses a JSON array of saved drafts into Draft models, copying title, content, media fields and
 * the save date, and attaching a Topic only when the draft names a usable one. Every key read is
 * required, so one missing key or wrong type in any element makes the method return null instead
 * of a partial list.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.Draft;
import com.brararo.app.data.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DraftParser implements GenericParser<Draft> {

    @Override
    public List<Draft> parse(final String json) {
        List<Draft> drafts = new ArrayList<>();
        try {
            JSONArray jsonDrafts = new JSONArray(json);
            for (int i = 0; i < jsonDrafts.length(); i++) {
                JSONObject jsonDraft = jsonDrafts.getJSONObject(i);

                Draft draft = new Draft();
                draft.setId(jsonDraft.getLong("DraftId"));
                draft.setTitle(jsonDraft.getString("Title"));
                draft.setContent(jsonDraft.getString("Content"));
                draft.setPhoto(jsonDraft.getString("Photo"));
                draft.setVideo(jsonDraft.getString("Video"));
                draft.setHasPhoto(jsonDraft.getBoolean("HasPhoto"));
                draft.setDate(jsonDraft.getString("KayitTarihi"));

                long topicId = jsonDraft.getLong("TopicId");
                String topicName = jsonDraft.getString("TopicName");
                // A topic is attached only for a positive id and a non-empty name, so TopicId 0 or
                // an empty TopicName leaves the draft without a topic.
                if (topicId > 0 && (topicName != null && !topicName.isEmpty())) {
                    Topic topic = new Topic();
                    topic.setId(topicId);
                    topic.setName(topicName);
                    draft.setTopic(topic);
                }

                drafts.add(draft);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            drafts = null;
        }

        return drafts;
    }

}
