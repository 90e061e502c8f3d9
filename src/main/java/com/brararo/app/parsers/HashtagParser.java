/*
 * Turns a JSON array of strings into Hashtag objects in array order, returning null if the input
 * is not an array.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.Hashtag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class HashtagParser implements GenericParser<Hashtag> {

    @Override
    public List<Hashtag> parse(final String json) {
        List<Hashtag> hashtags = new ArrayList<>();
        try {
            JSONArray jsonHashtags = new JSONArray(json);
            for (int i = 0; i < jsonHashtags.length(); i++) {
                // getString coerces non-string elements such as numbers to their text form rather
                // than failing.
                Hashtag hashtag = new Hashtag(jsonHashtags.getString(i));
                hashtags.add(hashtag);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            hashtags = null;
        }

        return hashtags;
    }

}
