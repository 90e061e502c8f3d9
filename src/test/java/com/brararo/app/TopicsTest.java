/*
 * Tests the topic list and a single topic's screen against data seeded in Store. TopicsActivity
 * shows a popular section and then the newest topics; a tapped row opens TopicNewscastActivity
 * with a Topic parcel. That screen has a by-date tab with paging and a by-applause tab, each with
 * its own recycler view read through the pager's fragments. Its toolbar menu follows or unfollows
 * the topic and opens the editor preset to the topic. topicScreen builds the same intent the list
 * sends, so a test can open a topic screen directly.
 */
package com.brararo.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brararo.app.adapters.TopicAdapter;
import com.brararo.app.data.Topic;
import com.brararo.backend.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brararo.app.SearchSeeds.post;
import static com.brararo.app.SearchSeeds.signIn;
import static com.brararo.app.SearchSeeds.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browsing topics, reading a topic's news by date and by rating, and the topic's menu. */
public class TopicsTest extends AppTestBase {

    /**
     * Builds the intent the topic list sends, carrying a Topic made from the Store record's
     * TopicId and Text plus the given followed flag.
     */
    private static Intent topicScreen(JSONObject record, boolean followed) throws Exception {
        final Topic topic = new Topic();
        topic.setId(record.getLong("TopicId"));
        topic.setName(record.getString("Text"));
        topic.setFollowed(followed);
        return new Intent(RuntimeEnvironment.getApplication(), TopicNewscastActivity.class).putExtra("Topic", topic);
    }

    /** Positions of the rows under the new-topics header. */
    private static List<Integer> newTopicRows(TopicAdapter adapter) {
        // The flag is set after each position is checked, so the header itself is left out. For
        // view types [popular header, row, new header, row, row, row] the result is [3, 4, 5].
        final List<Integer> rows = new ArrayList<>();
        boolean under = false;
        for (int p = 0; p < adapter.getItemCount(); p++) {
            if (under) rows.add(p);
            under |= adapter.getItemViewType(p) == TopicAdapter.TYPE_HEADER_NEW_TOPICS;
        }
        return rows;
    }

    /** Opens the toolbar menu and gives its rows. */
    private static ViewGroup menu(TopicNewscastActivity screen) {
        // Each click opens a new dialog, so the latest dialog is the menu just opened.
        screen.findViewById(R.id.action_more).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ViewGroup) dialog.findViewById(R.id.listContainer);
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        // Reads the recycler view inside the view of the fragment the pager adapter gives for that
        // tab index.
        return (RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab)
                .getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void topicsShowPopularThenNewestTopicsAndARowOpensItsTopic() throws Exception {
        final long me = signIn("ayse");
        Store.newTopic(me, "Şehir");
        final JSONObject sport = Store.newTopic(me, "Spor");
        Store.newTopic(me, "Sanat");
        // The signed-in user follows Spor, and two news items are posted in it.
        sport.getJSONArray("_followers").put(me);
        post(me, "Maç", "gol", 2, sport);

        final TopicsActivity screen = Robolectric.buildActivity(TopicsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        final TopicAdapter adapter = (TopicAdapter) list.getAdapter();
        waitFor("the new topics", () -> newTopicRows(adapter).size() == 3);
        final List<String> names = new ArrayList<>();
        for (int row : newTopicRows(adapter)) names.add(adapter.getItem(row).getName());
        // Newest topics come first: Sanat was created last and Şehir first.
        assertEquals(Arrays.asList("Sanat", "Spor", "Şehir"), names);

        idleFor(100);
        assertEquals(screen.getString(R.string.txt_popular_topics), texts(list).get(0));
        assertTrue(texts(list).contains(screen.getString(R.string.txt_new_topics)));
        list.scrollToPosition(newTopicRows(adapter).get(1));
        idleFor(100);
        final View row = list.findViewHolderForAdapterPosition(newTopicRows(adapter).get(1)).itemView;
        // A topic row shows its name and its news count, here 2.
        assertEquals(Arrays.asList("Spor", "2 news"), texts(row));
        row.performClick();
        final Intent next = nextStarted(screen);
        assertEquals(TopicNewscastActivity.class.getName(), next.getComponent().getClassName());
        final Topic opened = next.getParcelableExtra("Topic");
        assertEquals(sport.getLong("TopicId"), opened.getId());
        // The opened Topic keeps the followed state from the list.
        assertTrue(opened.isFollowed());
    }

    @Test
    public void aTopicListsItsNewsByDateWithPagingAndByApplauseAndAReselectedTabGoesToTheTop() throws Exception {
        final long me = signIn("ayse");
        final long fan = Store.newUser("fan", "fan@x.example", "secret123").getLong("UserID");
        final JSONObject sport = Store.newTopic(me, "Spor");
        post(me, "Maç", "gol", 20, sport);
        // This news is outside the topic and must not appear in either tab.
        post(me, "Elsewhere", "x", 1, null);
        for (JSONObject news : Store.table("news")) {
            final JSONArray applause = news.getJSONArray("_applause");
            // Maç 3 gets two applauses and Maç 7 gets one; the other news get none.
            if (news.getString("IcerikBaslik").equals("Maç 3")) applause.put(me).put(fan);
            if (news.getString("IcerikBaslik").equals("Maç 7")) applause.put(fan);
        }

        final TopicNewscastActivity screen = Robolectric.buildActivity(TopicNewscastActivity.class, topicScreen(sport, false)).setup().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        final TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        assertEquals(screen.getString(R.string.title_tab_newscast_by_date), tabs.getTabAt(0).getText());
        assertEquals(screen.getString(R.string.title_tab_newscast_by_rate), tabs.getTabAt(1).getText());

        final RecyclerView byDate = list(pager, 0);
        // The by-date tab loads 15 news, newest first; scrolling to the end loads the remaining 5,
        // ending with Maç 1.
        waitFor("the newest page", () -> byDate.getAdapter().getItemCount() == 15);
        assertEquals("Maç 20", titles(byDate).get(0));
        byDate.scrollBy(0, 100000);
        waitFor("the older page", () -> byDate.getAdapter().getItemCount() == 20);
        assertEquals("Maç 1", titles(byDate).get(19));

        final RecyclerView byRate = list(pager, 1);
        waitFor("the best rated", () -> byRate.getAdapter().getItemCount() == 15);
        // The by-applause order is Maç 3 (two), Maç 7 (one), then unrated news newest first: Maç
        // 20, Maç 19.
        assertEquals(Arrays.asList("Maç 3", "Maç 7", "Maç 20", "Maç 19"), titles(byRate).subList(0, 4));

        // The date list is still scrolled down, so selecting its tab again must bring it back to
        // position 0.
        assertTrue(((LinearLayoutManager) byDate.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        tabs.getTabAt(0).select();
        idleFor(100);
        assertEquals(0, ((LinearLayoutManager) byDate.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void theMenuFollowsTheTopicThenOffersUnfollowAndWritesNewsIntoTheTopic() throws Exception {
        final long me = signIn("ayse");
        final JSONObject sport = Store.newTopic(me, "Spor");
        final TopicNewscastActivity screen = Robolectric.buildActivity(TopicNewscastActivity.class, topicScreen(sport, false)).setup().get();

        ViewGroup rows = menu(screen);
        // An unfollowed topic's menu offers follow and add news, in that order.
        assertEquals(Arrays.asList(screen.getString(R.string.txt_follow), screen.getString(R.string.txt_add_news_to_topic)), texts(rows));
        rows.getChildAt(0).performClick();
        // Following reaches the service: the signed-in user is added to the topic's followers in
        // Store.
        waitFor("the follow", () -> sport.getJSONArray("_followers").length() == 1);
        assertEquals(me, sport.getJSONArray("_followers").getLong(0));

        rows = menu(screen);
        // Once followed, the menu's first row switches to unfollow.
        assertEquals(screen.getString(R.string.txt_unfollow), texts(rows).get(0));
        rows.getChildAt(1).performClick();
        final Intent write = nextStarted(screen);
        assertEquals(CreateNewsActivity.class.getName(), write.getComponent().getClassName());
        // The editor is opened with scale_animation set to false; the default of true checks that
        // the extra is really present.
        assertFalse(write.getBooleanExtra("scale_animation", true));
        final CreateNewsActivity editor = Robolectric.buildActivity(CreateNewsActivity.class, write).setup().get();
        idleFor(500);
        // The editor opens with this topic already filled in.
        assertEquals("Spor", ((TextView) editor.findViewById(R.id.txtTopic)).getText().toString());
    }

    @Test
    public void aFollowedTopicOffersUnfollowAndUnfollowingReachesTheService() throws Exception {
        final long me = signIn("ayse");
        final JSONObject sport = Store.newTopic(me, "Spor");
        sport.getJSONArray("_followers").put(me);
        final TopicNewscastActivity screen = Robolectric.buildActivity(TopicNewscastActivity.class, topicScreen(sport, true)).setup().get();

        final ViewGroup rows = menu(screen);
        assertEquals(screen.getString(R.string.txt_unfollow), texts(rows).get(0));
        rows.getChildAt(0).performClick();
        // Unfollowing removes the user from the followers in Store, and the menu goes back to
        // offering follow.
        waitFor("the unfollow", () -> sport.getJSONArray("_followers").length() == 0);
        assertEquals(screen.getString(R.string.txt_follow), texts(menu(screen)).get(0));
    }
}
