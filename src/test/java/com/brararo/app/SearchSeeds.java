package com.brararo.app;

import android.support.v7.widget.RecyclerView;

import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.backend.Store;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Seeds for the search, topic and hashtag tests: a signed-in user, news and topics. */
final class SearchSeeds {

    private SearchSeeds() {
    }

    /** A new user of the stand-in, signed in on the device; gives its id. */
    static long signIn(String username) throws JSONException {
        final long id = Store.newUser(username, username + "@x.example", "secret123").put("Welcome", 6).getLong("UserID");
        final User user = new User(id, username, username, "");
        user.setKey("key");
        user.setWelcome(User.ACCOUNT_AVAILABLE);
        BrararoSessionManager.getInstance().login(RuntimeEnvironment.getApplication(), user);
        return id;
    }

    /** News as posted: numbered titles "<title> 1".."<title> n" (n the newest), in the topic if one is given. */
    static void post(long owner, String title, String text, int n, JSONObject topic) throws JSONException {
        for (int i = 1; i <= n; i++) {
            Store.newNews(owner, title + (n > 1 ? " " + i : ""), text, null, 0, 0, null,
                    topic == null ? 0 : topic.getLong("TopicId"), topic == null ? null : topic.getString("Text"));
        }
    }

    /** The titles a news list holds, in order. */
    static List<String> titles(RecyclerView list) {
        final List<String> titles = new ArrayList<>();
        for (News news : ((NewsAdapter) list.getAdapter()).getItems()) {
            titles.add(news.getTitle());
        }
        return titles;
    }
}
