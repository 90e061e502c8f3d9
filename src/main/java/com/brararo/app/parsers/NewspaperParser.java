/*
 * Parses the profile of one newspaper account, given as a JSON object, into a User returned as a
 * one-element list. Besides identity and images, it fills the relationship state with the
 * relation, pending relation, favorite, follow-me and blocked flags, plus the counts, the privacy
 * setting and the message setting. Nearly every key is required, so one missing field makes the
 * result null.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoCategoryManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewspaperParser implements GenericParser<User> {

    @Override
    public List<User> parse(final String json) {
        List<User> users = new ArrayList<>();
        try {
            JSONObject jsonNewspaper = new JSONObject(json);

            User newspaper = new User();
            newspaper.setUserId(jsonNewspaper.getInt("UserID"));
            newspaper.setUsername(jsonNewspaper.getString("Username"));
            newspaper.setNewspaperName(jsonNewspaper.getString("GazeteAdi"));
            newspaper.setProfileImageUrl(jsonNewspaper.getString("UserPhoto"));
            newspaper.setCoverImageUrl(jsonNewspaper.getString("CoverPhoto"));
            newspaper.setRelation(jsonNewspaper.getBoolean("RelationControl"));
            // The three counts are stored as strings, with no numeric conversion.
            newspaper.setNewsCount(jsonNewspaper.getString("habersayisi"));
            newspaper.setReadCount(jsonNewspaper.getString("okuduklarimsayisi"));
            newspaper.setReaderCount(jsonNewspaper.getString("okursayisi"));
            newspaper.setFavorite(jsonNewspaper.getBoolean("FavoriControl"));
            newspaper.setFollowMe(jsonNewspaper.getBoolean("OBeniTakipEdiyormu"));
            newspaper.setMessageSetting(jsonNewspaper.getInt("MesajAyarlari"));
            newspaper.setBlocked(jsonNewspaper.getBoolean("Blocked"));
            newspaper.setWaitingForRelation(jsonNewspaper.getBoolean("WRelationControl"));
            newspaper.setPrivacy(jsonNewspaper.getInt("Privacy"));
            newspaper.setBio(jsonNewspaper.getString("Kunye"));

            // The category is set only when KategoriId exists; otherwise the User keeps whatever
            // category its constructor gives it.
            if (jsonNewspaper.has("KategoriId")) {
                newspaper.setCategory(BrararoCategoryManager.getInstance().getCategoryById(
                        jsonNewspaper.getInt("KategoriId")));
            }
            // Verified is the only flag that defaults to false when missing; the other booleans
            // above throw when absent and void the result.
            newspaper.setVerified(jsonNewspaper.has(
                    "Verified") && jsonNewspaper.getBoolean("Verified"));

            users.add(newspaper);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException : " + e.getMessage());
            users = null;
        }

        return users;
    }

}
