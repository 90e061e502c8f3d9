/*
 * Checks the main screen's popular tab against data seeded in Store: newspapers, a relation entry,
 * two topics, and news items with applause and announce lists. Once the tab's three sections have
 * filled, the test lays the tab out and checks their contents and order, then clicks into each
 * section and checks the parcelable extra of the activity that starts. The second test destroys
 * the main screen while holding the Store class lock, then runs the queued work afterwards.
 */
package com.brararo.app;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brararo.app.data.News;
import com.brararo.app.data.Topic;
import com.brararo.app.data.User;
import com.brararo.app.fragments.PopularFragment;
import com.brararo.app.modules.BrararoBadgeManager;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The popular tab: top newspapers (GetTopNewspapers), topics (BestTopics), news (GetTopNewscast). */
public class PopularTest extends MainScreenBase {

    /**
     * Creates news by owner filed under topic, passing both the topic's id and its text to
     * newNews; the stored row it returns lets callers append to its arrays.
     */
    private static JSONObject topical(JSONObject owner, String title, JSONObject topic) throws Exception {
        return Store.newNews(id(owner), title, "Text", null, 0, 0, null, topic.getLong("TopicId"), topic.getString("Text"));
    }

    @Test
    public void thePopularTabShowsTheMostReadNewspapersTopicsAndNewsAndOpensThem() throws Exception {
        final JSONObject me = signIn("ayse");
        final JSONObject ali = newspaper("ali", me), berk = newspaper("berk", me), cem = newspaper("cem", null);
        newspaper("deniz", null);
        Store.relations.add(id(cem) + ">" + id(ali));
        final JSONObject city = Store.newTopic(id(ali), "Sehir"), sport = Store.newTopic(id(ali), "Spor");
        topical(ali, "Quiet", city);
        // Loud gets two applause entries and Heard gets one announce entry, while Quiet gets none;
        // the news section is expected to list them as Loud, Heard, Quiet.
        topical(berk, "Loud", sport).getJSONArray("_applause").put(id(cem)).put(id(ali));
        topical(cem, "Heard", sport).getJSONArray("_announce").put(id(ali));

        final View tab = tab(start(), PopularFragment.class).getView();
        final ViewPager pager = (ViewPager) tab.findViewById(R.id.pager_users);
        final ViewGroup topics = (ViewGroup) tab.findViewById(R.id.topTopics);
        final ViewGroup news = (ViewGroup) tab.findViewById(R.id.topNewscast);
        // All three sections are awaited in one poll: the pager needs an adapter, and each of the
        // two lists needs three rows.
        waitFor("the popular sections", () -> pager.getAdapter() != null && topics.getChildCount() == 3 && news.getChildCount() == 3);
        layout(tab, 4000);

        final ViewGroup page = (ViewGroup) pager.getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        // The three names fit on a single pager page and appear upper-cased, with "ALİ" spelled
        // with a dotted capital İ as Turkish upper-casing gives; deniz, who was also created, is
        // not among them.
        assertEquals(Arrays.asList("ALİ", "BERK", "CEM"), texts(page));
        // The second rated-user container opens the second paper shown, berk.
        page.findViewById(R.id.ratedUserContainer2).performClick();
        assertEquals(id(berk), started(ProfileActivity.class).<User>getParcelableExtra("User").getUserId());

        // Spor leads the topics with two news items, while Sehir has one; the count is joined to
        // the txt_news string.
        assertEquals(Arrays.asList("Spor", "2 " + tab.getContext().getString(R.string.txt_news)), texts(topics.getChildAt(0)));
        topics.getChildAt(0).performClick();
        assertEquals(sport.getLong("TopicId"), started(TopicNewscastActivity.class).<Topic>getParcelableExtra("Topic").getId());
        // The show-more button sits in the third topic row and opens the full topics list.
        topics.getChildAt(2).findViewById(R.id.btnShowMoreTopics).performClick();
        started(TopicsActivity.class);

        assertEquals(Arrays.asList("Loud", "Heard", "Quiet"), Arrays.asList(texts(news.getChildAt(0)).get(0),
                texts(news.getChildAt(1)).get(0), texts(news.getChildAt(2)).get(0)));
        news.getChildAt(0).findViewById(R.id.ratedNewsContainer).performClick();
        assertEquals("Loud", started(NewsDetailActivity.class).<News>getParcelableExtra("news").getTitle());
    }

    @Test
    public void leavingTheMainScreenBeforeTheTopicsAnswerDoesNotCrash() throws Exception {
        signIn("ayse");
        BrararoBadgeManager.getInstance().stopPulling();
        // The stand-in answers no request while the test holds it, so the screen is gone first.
        synchronized (Store.class) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // The test has no assertions: it passes as long as running the queued tasks and idling
        // raise nothing after the screen has been destroyed.
        drainTasks();
        idleFor(100);
    }
}
