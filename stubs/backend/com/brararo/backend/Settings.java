/*
 * Part of the backend stand-in (see Backend): the settings of one's own account. SaveInformation,
 * UpdatePassword, SaveTag, UpdateEmailSettings, UpdateMessageSettings, getNotificationSettings,
 * SaveNotificationSettings, UpdateCategory, SaveFacebookID, DeleteFacebookID, SaveTwitter,
 * DeleteTwitter and SaveComplaint. Each value is kept in the user's record, so the LOGIN reply and
 * the other shapes carry it.
 */
package com.brararo.backend;

import org.json.JSONObject;

import java.util.regex.Pattern;

final class Settings {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{3,16}");
    /** The NOTISET keys, for the codes 1 to 9. */
    private static final String[] NOTISET = {"AboneNoti", "AlkisNoti", "MesajNoti", "MesajIcerikNoti",
            "YorumNoti", "YorumaTorumNoti", "FavoriNoti", "FacebookFriendNoti", "MentionNoti"};
    /** The user's push kinds that are on, as the ascending code list; every kind for a new user. */
    private static final String NOTI_KEY = "_notiSettings";

    private Settings() {
    }

    static void register() {
        Backend.on("SaveInformation", c -> {
            final JSONObject me = Store.user(c.me());
            final String username = c.str("Username");
            final String paper = c.str("Papername");
            final String email = c.str("Email");
            if (paper == null || paper.trim().length() < 3 || paper.length() > 45) return "E1";
            if (username == null || !USERNAME.matcher(username).matches() || taken("Username", username, me)) return "E2";
            if (email == null || !EMAIL.matcher(email).matches() || taken("EMail", email, me)) return "E3";
            me.put("Username", username).put("GazeteAdi", paper).put("EMail", email);
            return "True";
        });
        Backend.on("UpdatePassword", c -> {
            final JSONObject me = Store.user(c.me());
            final String next = c.str("newPassword");
            if (!me.optString("_typedPassword").equals(c.str("oldPassword"))
                    || next == null || next.length() < 8 || next.length() > 16) {
                return "False";
            }
            // The reply is the new server-side password the app derives its request key from.
            me.put("_typedPassword", next).put("Password", Store.token());
            return me.getString("Password");
        });
        Backend.on("SaveTag", c -> {
            Store.user(c.me()).put("Kunye", c.str("Kunye") == null ? "" : c.str("Kunye"));
            return "True";
        });
        Backend.on("UpdateEmailSettings", c -> {
            Store.user(c.me()).put("EMailBildirim", c.str("EmailNoti") == null ? "" : c.str("EmailNoti"));
            return "True";
        });
        Backend.on("UpdateMessageSettings", c -> {
            Store.user(c.me()).put("MesajAyarlari", c.num("MessageNoti"));
            return "True";
        });
        Backend.on("getNotificationSettings", c -> {
            final String on = "," + Store.user(c.me()).optString(NOTI_KEY, "1,2,3,4,5,6,7,8,9") + ",";
            final JSONObject settings = new JSONObject();
            for (int i = 0; i < NOTISET.length; i++) {
                settings.put(NOTISET[i], on.contains("," + (i + 1) + ","));
            }
            return settings.toString();
        });
        Backend.on("SaveNotificationSettings", c -> {
            final String sent = c.str("NotiSettings") == null ? "" : c.str("NotiSettings");
            final StringBuilder on = new StringBuilder();
            for (int code = 1; code <= NOTISET.length; code++) {
                if (("," + sent.replace(" ", "") + ",").contains("," + code + ",")) {
                    on.append(on.length() > 0 ? "," : "").append(code);
                }
            }
            Store.user(c.me()).put(NOTI_KEY, on.toString());
            return "True";
        });
        Backend.on("UpdateCategory", c -> {
            if (c.num("KategoriID") <= 0) return "False";
            Store.user(c.me()).put("Kategori_ID", c.num("KategoriID"));
            return "True";
        });
        Backend.on("SaveFacebookID", c -> {
            Store.user(c.me()).put("FacebookID", c.str("FbID") == null ? "" : c.str("FbID"));
            return "True";
        });
        Backend.on("DeleteFacebookID", c -> {
            Store.user(c.me()).put("FacebookID", "");
            return "True";
        });
        Backend.on("SaveTwitter", c -> {
            Store.user(c.me()).put("TwitterAccessToken", c.str("AccessToken") == null ? "" : c.str("AccessToken"))
                    .put("TwitterAccessTokenSecret", c.str("AccessTokenSecret") == null ? "" : c.str("AccessTokenSecret"));
            return "True";
        });
        Backend.on("DeleteTwitter", c -> {
            Store.user(c.me()).put("TwitterAccessToken", "").put("TwitterAccessTokenSecret", "");
            return "True";
        });
        // Complaints in the COMPLAINT shape; the answer comes later (AnswerComplaint).
        Backend.on("SaveComplaint", c -> {
            final String text = c.str("Complaint");
            if (text == null || text.trim().isEmpty()) return "False";
            Store.table("complaints").add(new JSONObject().put("SuggestionID", Store.nextId())
                    .put("UserID", c.me()).put("Suggestion", text).put("Answer", "")
                    .put("KayitTarihi", Store.now()));
            return "True";
        });
    }

    /** Whether another user than me has this value (names and addresses match in any case). */
    private static boolean taken(String key, String value, JSONObject me) {
        final JSONObject other = Store.userBy(key, value);
        return other != null && other != me;
    }
}
