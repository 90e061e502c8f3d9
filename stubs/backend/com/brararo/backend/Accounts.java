/*
 * Part of the backend stand-in (see Backend): accounts. Register_V2, Login,
 * ForgotPasswordMailSend, FacebookRegister_V2 and Logout, with the error codes of the protocol.
 */
package com.brararo.backend;

import org.json.JSONObject;

import java.util.regex.Pattern;

final class Accounts {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{3,16}");

    private Accounts() {
    }

    static void register() {
        Backend.on("Register_V2", c -> {
            final String username = c.str("Username");
            final String password = c.str("Password");
            final String email = c.str("Email");
            if (email != null && Store.userBy("EMail", email) != null) return "E1";
            if (email == null || !EMAIL.matcher(email).matches()) return "E2";
            if (password == null || password.length() < 8 || password.length() > 16) return "E3";
            if (username != null && Store.userBy("Username", username) != null) return "E4";
            if (username == null || !USERNAME.matcher(username).matches()) return "E5";
            final JSONObject user = Store.newUser(username, email, password);
            return new JSONObject().put("UserID", user.getLong("UserID"))
                    .put("Password", user.getString("Password")).toString();
        });
        Backend.on("Login", c -> {
            final JSONObject user = Store.userBy("Username", c.str("Username"));
            if (user == null || !user.optString("_typedPassword").equals(c.str("Password"))) {
                return "False";
            }
            return Store.login(user).toString();
        });
        Backend.on("ForgotPasswordMailSend", c -> {
            final String email = c.str("Mail");
            if (email == null || !EMAIL.matcher(email).matches()) return "E1";
            final JSONObject user = Store.userBy("EMail", email);
            if (user == null) return "E2";
            Store.table("mails").add(new JSONObject().put("To", email).put("Kind", "password"));
            return "True";
        });
        Backend.on("FacebookRegister_V2", c -> {
            JSONObject user = Store.userBy("FacebookID", c.str("FbId"));
            if (user == null) {
                user = Store.userBy("EMail", c.str("Mail"));
            }
            if (user == null) {
                String name = c.str("Mail") == null ? "fb" : c.str("Mail").replaceAll("@.*|[^A-Za-z0-9_]", "");
                if (name.length() < 3) name = "fb" + name;
                if (name.length() > 12) name = name.substring(0, 12);
                final String base = name;
                for (int i = 1; Store.userBy("Username", name) != null; i++) name = base + i;
                user = Store.newUser(name, c.str("Mail"), null);
                user.put("UserPhoto", c.str("UserPhoto") == null ? "" : c.str("UserPhoto"))
                        .put("Welcome", 4);
            }
            user.put("FacebookID", c.str("FbId"));
            return Store.login(user).toString();
        });
        Backend.on("Logout", c -> {
            Store.table("devices").removeIf(d -> d.optLong("UserID") == c.me());
            return "True";
        });
    }
}
