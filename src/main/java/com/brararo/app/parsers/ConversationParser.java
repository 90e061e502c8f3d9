/*
 * Builds the conversation list from a JSON array, one Conversation per element, holding its latest
 * message text, its update date and the other party as a User. The message text is Java-unescaped
 * and the newspaper name is HTML-decoded; the other strings are stored as received. Any
 * JSONException voids the whole list and returns null.
 */
package com.brararo.app.parsers;

import android.text.Html;
import android.util.Log;

import com.brararo.app.data.Conversation;
import com.brararo.app.data.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConversationParser implements GenericParser<Conversation> {

    @Override
    public List<Conversation> parse(final String json) {
        List<Conversation> conversations = new ArrayList<>();
        try {
            JSONArray jsonMessages = new JSONArray(json);
            for (int i = 0; i < jsonMessages.length(); i++) {
                JSONObject jsonMessage = jsonMessages.getJSONObject(i);

                Conversation conversation = new Conversation();
                // unescapeJava turns escape sequences in the text into real characters; for
                // example, a backslash followed by n becomes a line break.
                conversation.setMessageText(StringEscapeUtils.unescapeJava(
                        jsonMessage.getString("SonMetin")));

                User user = new User();
                user.setUserId(jsonMessage.getLong("UserID"));
                user.setProfileImageUrl(jsonMessage.getString("UserPhoto"));
                user.setUsername(jsonMessage.getString("Username"));
                // fromHtml strips tags and decodes entities, e.g. "&amp;" becomes "&".
                user.setNewspaperName(Html.fromHtml(jsonMessage.getString("GazeteAdi")).toString());
                // Verified is optional and defaults to false.
                user.setVerified(jsonMessage.has("Verified") && jsonMessage.getBoolean("Verified"));

                conversation.setAuthor(user);
                conversation.setDate(jsonMessage.getString("GuncellemeTarihi"));

                conversations.add(conversation);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            conversations = null;
        }

        return conversations;
    }

}
