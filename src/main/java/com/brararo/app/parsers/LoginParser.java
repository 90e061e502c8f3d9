/*
 * Turns the login response object into a single User, returned in a one-element list, or null when
 * a required key is missing or has the wrong type. The optional Password drives the stored key:
 * when it is present it is fed to KeyGenerator, otherwise both password and key stay null. The
 * category is resolved through the shared BrararoCategoryManager instance from the numeric
 * Kategori_ID.
 */
package com.brararo.app.parsers;

import android.text.Html;
import android.util.Log;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoCategoryManager;
import com.brararo.app.utils.KeyGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginParser implements GenericParser<User> {

    @Override
    public List<User> parse(final String json) {
        List<User> users = new ArrayList<>(1);
        try {
            User newUser = new User();
            JSONObject jsonUser = new JSONObject(json);

            String password = null;
            if (jsonUser.has("Password")) {
                password = jsonUser.getString("Password");
            }

            // The key stays null without a password, so callers must handle a user that has no
            // key.
            String key = null;
            if (password != null) {
                key = KeyGenerator.generate(password);
            }

            newUser.setUserId(jsonUser.getLong("UserID"));
            newUser.setUsername(jsonUser.getString("Username"));
            newUser.setPassword(password);
            // The newspaper name is HTML-decoded, while bio, email and the other strings are
            // stored as received.
            newUser.setNewspaperName(Html.fromHtml(jsonUser.getString("GazeteAdi")).toString());
            newUser.setBio(jsonUser.getString("Kunye"));
            newUser.setEmail(jsonUser.getString("EMail"));
            newUser.setProfileImageUrl(jsonUser.getString("UserPhoto"));

            // Kategori_ID is required here, unlike the optional KategoriId elsewhere, so its
            // absence fails the whole login parse.
            int catId = jsonUser.getInt("Kategori_ID");

            newUser.setCategory(BrararoCategoryManager.getInstance().getCategoryById(catId));
            newUser.setMessageSetting(jsonUser.getInt("MesajAyarlari"));
            newUser.setEmailSetting(jsonUser.getString("EMailBildirim"));
            newUser.setWelcome(jsonUser.getInt("Welcome"));
            newUser.setFacebookId(jsonUser.getString("FacebookID"));
            newUser.setTwitterAccessToken(jsonUser.getString("TwitterAccessToken"));
            newUser.setTwitterAccessTokenSecret(jsonUser.getString("TwitterAccessTokenSecret"));
            newUser.setKey(key);

            users.add(newUser);
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            users = null;
        }

        return users;
    }

}
