/*
 * Reads a JSON object and returns its two badge counts as strings, message badge first and
 * notification badge second, or null if any step fails.
 */
package com.brararo.app.parsers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BadgeParser implements GenericParser<String> {

    @Override
    public List<String> parse(final String json) {
        List<String> badges = new ArrayList<>(2);

        try {
            JSONObject jsonBadge = new JSONObject(json);
            String messageBadge = jsonBadge.getString("MesajBadge");
            String notificationBadge = jsonBadge.getString("Bildirimbadge");

            badges.add(messageBadge);
            badges.add(notificationBadge);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            // Any exception, not just a JSON error, discards the list, so callers get null rather
            // than a partial pair.
            badges = null;
        }

        return badges;
    }

}
