/*
 * Parses a JSON array of newspaper summaries into User objects, one per element, in array order.
 * Only UserID, Username, GazeteAdi and UserPhoto are required; verification, relation, blocked,
 * bio and category are optional. A JSONException in any element returns null for the whole list.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoCategoryManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewspapersParser implements GenericParser<User> {

    @Override
    public List<User> parse(final String json) {
        List<User> users = new ArrayList<>();
        try {
            JSONArray jsonNewspapers = new JSONArray(json);
            for (int i = 0; i < jsonNewspapers.length(); i++) {
                JSONObject jsonNewspaper = jsonNewspapers.getJSONObject(i);

                User newspaper = new User();
                newspaper.setUserId(jsonNewspaper.getLong("UserID"));
                newspaper.setUsername(jsonNewspaper.getString("Username"));
                newspaper.setNewspaperName(jsonNewspaper.getString("GazeteAdi"));
                newspaper.setProfileImageUrl(jsonNewspaper.getString("UserPhoto"));
                // Optional boolean keys read as false when absent, so a summary never claims a
                // relation or block that the data did not send.
                newspaper.setVerified(jsonNewspaper.has("Verified") && jsonNewspaper.getBoolean(
                        "Verified"));
                newspaper.setRelation(jsonNewspaper.has(
                        "RelationControl") && jsonNewspaper.getBoolean("RelationControl"));
                newspaper.setBlocked(jsonNewspaper.has("Blocked") && jsonNewspaper.getBoolean("Blocked"));
                // Kunye becomes null when missing rather than an empty string.
                newspaper.setBio(jsonNewspaper.has("Kunye") ? jsonNewspaper.getString("Kunye") : null);

                if (jsonNewspaper.has("KategoriId")) {
                    newspaper.setCategory(BrararoCategoryManager.getInstance().getCategoryById(
                            jsonNewspaper.getInt("KategoriId")));
                } else {
                    // The explicit null makes a missing KategoriId mean no category, unlike the
                    // single-profile parser, which leaves the field untouched.
                    newspaper.setCategory(null);
                }

                users.add(newspaper);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            users = null;
        }

        return users;
    }

}
