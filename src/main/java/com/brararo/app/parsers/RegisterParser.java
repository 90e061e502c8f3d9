/*
 * Reads a registration response into a one-element list. The list holds a User with its id, its
 * password and a key built from that password by KeyGenerator.generate.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.User;
import com.brararo.app.utils.KeyGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterParser implements GenericParser<User> {
    @Override
    public List<User> parse(final String jsonStr) {
        List<User> users = new ArrayList<>(1);
        try {
            User user = new User();
            JSONObject jsonUser = new JSONObject(jsonStr);
            String password = jsonUser.getString("Password");
            long userId = jsonUser.getLong("UserID");
            user.setUserId(userId);
            user.setPassword(password);
            user.setKey(KeyGenerator.generate(password));
            users.add(user);
        } catch (JSONException e) {
            // Only a JSONException, such as a missing Password or UserID, becomes a null result;
            // any other exception reaches the caller.
            Log.e(TAG, "Exception : " + e.getMessage());
            return null;
        }
        return users;
    }
}
