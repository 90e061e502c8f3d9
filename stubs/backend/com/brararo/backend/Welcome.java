/*
 * Part of the backend stand-in (see Backend): the welcome steps after registration.
 * GetFacebookFriends, WelcomeInterestedCategories and CompleteWelcomeV2. The newspaper name, main
 * category, bio and welcome state are kept in the user's record (they come back in the LOGIN
 * reply); the interest categories in its "_interests" ("4,9,12").
 */
package com.brararo.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Welcome {
    /** User.ACCOUNT_AVAILABLE: the welcome steps are done. */
    private static final int ACCOUNT_AVAILABLE = 6;
    private static final int SUGGESTIONS = 20;

    private Welcome() {
    }

    static void register() {
        // The newspapers of the given Facebook ids, as the caller sees them.
        Backend.on("GetFacebookFriends", c -> {
            final Set<String> ids = words(c.str("FbIDs"));
            final List<JSONObject> friends = new ArrayList<>();
            for (JSONObject user : Store.users.values()) {
                if (user.getLong("UserID") != c.me() && ids.contains(user.optString("FacebookID"))
                        && !blocked(c.me(), user.getLong("UserID"))) {
                    friends.add(user);
                }
            }
            return Store.userRows(friends, c.me()).toString();
        });
        // Newspapers whose main category is one of the chosen ones, most read first.
        Backend.on("WelcomeInterestedCategories", c -> {
            final Set<String> categories = words(c.str("Categories"));
            final List<JSONObject> found = new ArrayList<>();
            for (JSONObject user : Store.users.values()) {
                if (user.getLong("UserID") != c.me() && categories.contains(user.optString("Kategori_ID"))
                        && !blocked(c.me(), user.getLong("UserID"))) {
                    found.add(user);
                }
            }
            found.sort((a, b) -> readers(b.optLong("UserID")) - readers(a.optLong("UserID")));
            return Store.userRows(found.subList(0, Math.min(SUGGESTIONS, found.size())), c.me()).toString();
        });
        // Saves the steps' values, follows the chosen newspapers, and gives the completed account.
        Backend.on("CompleteWelcomeV2", c -> {
            final JSONObject me = Store.user(c.me());
            final String name = c.str("Papername") == null ? "" : c.str("Papername").trim();
            if (name.length() < 3 || name.length() > 45 || c.num("Category") <= 0) {
                return "False";
            }
            me.put("GazeteAdi", name).put("Kategori_ID", c.num("Category"))
                    .put("Kunye", c.str("Bio") == null ? "" : c.str("Bio"))
                    .put("_interests", String.join(",", words(c.str("InterestedCategories"))))
                    .put("Welcome", ACCOUNT_AVAILABLE);
            for (String id : words(c.str("RelUsers"))) {
                final long other = id.matches("\\d{1,18}") ? Long.parseLong(id) : 0;
                if (other != c.me() && Store.user(other) != null && Store.relations.add(c.me() + ">" + other)) {
                    Store.notify(Store.N_FOLLOW, other, c.me(), 0);
                }
            }
            return Store.login(me).toString();
        });
    }

    /** The comma-separated values of a list such as "4,9,12", blanks left out. */
    private static Set<String> words(String list) {
        final Set<String> words = new LinkedHashSet<>();
        for (String word : (list == null ? "" : list).split(",")) {
            if (!word.trim().isEmpty()) {
                words.add(word.trim());
            }
        }
        return words;
    }

    private static boolean blocked(long a, long b) {
        return Store.blocks.contains(a + ">" + b) || Store.blocks.contains(b + ">" + a);
    }

    private static int readers(long id) {
        int count = 0;
        for (String pair : Store.relations) {
            if (pair.endsWith(">" + id)) {
                count++;
            }
        }
        return count;
    }
}
