/*
 * Turns a JSON array of comment objects into Comment models, each carrying a User built from the
 * author fields of the same object. Comment text is passed through BrararoStringer with the
 * COMMENT type before it is stored. A malformed array or a missing required key in any element
 * makes the whole result null.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.Comment;
import com.brararo.app.data.User;
import com.brararo.app.utils.BrararoStringer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentParser implements GenericParser<Comment> {

    @Override
    public List<Comment> parse(final String json) {
        List<Comment> comments = new ArrayList<>();
        try {
            JSONArray commentsJson = new JSONArray(json);
            for (int i = 0; i < commentsJson.length(); i++) {
                JSONObject commentJson = commentsJson.getJSONObject(i);

                User owner = new User();
                owner.setUserId(commentJson.getInt("UserID"));
                owner.setUsername(commentJson.getString("Username"));
                owner.setNewspaperName(commentJson.getString("GazeteAdi"));
                owner.setProfileImageUrl(commentJson.getString("UserPhoto"));
                // A missing Verified key reads as false instead of throwing.
                owner.setVerified(commentJson.has("Verified") && commentJson.getBoolean("Verified"));

                Comment comment = new Comment();
                comment.setCommentId(commentJson.getLong("YorumID"));
                comment.setText(BrararoStringer.filter(commentJson.getString("Yorum"), BrararoStringer.Type.COMMENT));
                comment.setDate(commentJson.getString("KayitTarihi"));
                comment.setUser(owner);

                comments.add(comment);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            // Only JSONException is caught, so other runtime exceptions reach the caller. Comments
            // parsed before the failure are dropped.
            comments = null;
        }

        return comments;
    }

}
