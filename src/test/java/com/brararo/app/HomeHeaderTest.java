/*
 * Covers the header card the feed can show above the news. It checks that the card takes row 0,
 * what each button type opens, and that a press or a close is written back to the backend's
 * headers table as _action. Cards are seeded with the card helper, and feed waits for the
 * adapter's header flag and the expected title in row 0 before a test acts. Each refresh brings up
 * the next unanswered card in table order, which the loop test walks through.
 */
package com.brararo.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brararo.app.data.News;
import com.brararo.app.fragments.HomeFragment;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The header card above the feed (WampiroDeLas4ngre, DoAlertAction). */
public class HomeHeaderTest extends MainScreenBase {

    /**
     * Title is "Card " + id, which is how callers find the card. Type chooses what the button
     * opens, and Data is its argument: a username, a news id or a url.
     */
    private static JSONObject card(JSONObject user, String id, int type, String data, String photo) throws Exception {
        final JSONObject card = new JSONObject().put("Id", id).put("Title", "Card " + id).put("Text", "About")
                .put("ButtonText", "Go").put("Type", type).put("Data", data).put("PhotoPath", photo).put("_user", id(user));
        Store.table("headers").add(card);
        return card;
    }

    private static String text(RecyclerView list, int position, int id) {
        // row lays the list out first, so the view holder at the position exists.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The feed, with the card of the given title on top. */
    private static HomeFragment feed(HomeFragment feed, String title) throws Exception {
        // Waits for the adapter to turn its header on, then requires the given title in row 0.
        waitFor(title, () -> feed.mAdapter.isHeaderEnabled());
        assertEquals(title, text(list(feed), 0, R.id.txtTitleHeader));
        return feed;
    }

    @Test
    public void theCardShowsAboveTheFeedAndItsButtonIsSavedAndOpensTheNewspaper() throws Exception {
        final JSONObject me = signIn("ayse");
        post(newspaper("mehmet", me), "News");
        final JSONObject card = card(me, "17", 2, "mehmet", "");

        final HomeFragment feed = feed(tab(start(), HomeFragment.class), "Card 17");
        row(list(feed), 0).findViewById(R.id.btnHeader).performClick();
        // Type 2 opens the profile whose username is in Data.
        assertEquals("mehmet", started(ProfileActivity.class).getStringExtra("Username"));
        // A press hides the card at once.
        assertFalse(feed.mAdapter.isHeaderEnabled());
        // A press is recorded as _action 1.
        waitFor("the press saved", () -> card.optInt("_action") == 1);

        card(me, "18", 1, "", "");
        // The refresh brings up the next card, 18.
        feed.onRefresh();
        feed(feed, "Card 18");
    }

    @Test
    public void withTheCardUpEveryNewsItemHasARowBelowItAndTheFeedPagesOn() throws Exception {
        final JSONObject me = signIn("ayse");
        for (int i = 1; i <= 16; i++) post(me, "News " + i);
        card(me, "5", 0, "", "https://api.example/img/card.jpg");

        final RecyclerView list = list(feed(tab(start(), HomeFragment.class), "Card 5"));
        // A card with a photo path shows the header image.
        assertNotNull(row(list, 0).findViewById(R.id.imgHeader));
        // Row 0 is the card and rows 1 to 15 are the first 15 posts, so the adapter counts 16.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("News 16", text(list, 1, R.id.txtNewsTitle));
        assertEquals("News 2", text(list, 15, R.id.txtNewsTitle));
        layout(list, 800);
        list.scrollBy(0, 100000);
        // The next page adds the one remaining post, News 1, as row 16.
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 17);
        assertEquals("News 1", text(list, 16, R.id.txtNewsTitle));
    }

    @Test
    public void closingTheCardSavesItAndEachTypeOfButtonOpensItsScreen() throws Exception {
        final JSONObject me = signIn("ayse");
        final JSONObject news = post(me, "News");
        final JSONObject closed = card(me, "1", 5, "", "");
        card(me, "2", 1, "", "");
        card(me, "3", 3, news.getString("IcerikID"), "");
        card(me, "4", 4, "https://www.example/page", "");
        card(me, "6", 5, "", "");
        card(me, "7", 0, "", "");

        final HomeFragment feed = feed(tab(start(), HomeFragment.class), "Card 1");
        row(list(feed), 0).findViewById(R.id.btnCloseHeader).performClick();
        assertFalse(feed.mAdapter.isHeaderEnabled());
        waitFor("the close saved", () -> closed.has("_action"));
        // A close is recorded as _action 0, while a press is 1.
        assertEquals(0, closed.getInt("_action"));

        final List<Intent> opened = new ArrayList<>();
        // Cards 2, 3, 4, 6 and 7, with types 1, 3, 4, 5 and 0. Each refresh shows the next card
        // and its button is pressed.
        for (final JSONObject card : Store.table("headers").subList(1, 6)) {
            feed.onRefresh();
            feed(feed, card.getString("Title"));
            row(list(feed), 0).findViewById(R.id.btnHeader).performClick();
            // getNextStartedActivity returns null when nothing was started, and that null is kept
            // in the list.
            opened.add(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            waitFor("the press saved", () -> card.has("_action"));
        }
        // Type 1 opens the notifications, type 3 opens the news whose IcerikID is in Data, type 4
        // opens the url in Data, and type 5 opens the settings.
        assertEquals(NotificationsActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals(news.getLong("IcerikID"), opened.get(1).getLongExtra("IcerikID", 0));
        assertEquals("https://www.example/page", opened.get(2).getStringExtra("url"));
        assertEquals(SettingsActivity.class.getName(), opened.get(3).getComponent().getClassName());
        // Type 0 starts nothing.
        assertNull(opened.get(4));
    }

    @Test
    public void newsPutBackOnTopGoBelowTheCardAndEveryRowCountsAsVisible() throws Exception {
        final JSONObject me = signIn("ayse");
        for (int i = 1; i <= 3; i++) post(me, "News " + i);
        card(me, "9", 1, "", "");
        final HomeFragment feed = feed(tab(start(), HomeFragment.class), "Card 9");
        final List<News> top = new ArrayList<>(feed.mAdapter.getItems().subList(0, 2));
        // The two newest items are removed so they can be put back on top.
        for (News news : top) feed.mAdapter.remove(news);
        // A 20000 px layout makes every row visible.
        layout(list(feed), 20000);
        final List<Integer> inserted = new ArrayList<>();
        feed.mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });

        // Putting them back inserts one range at position 1, below the card, not at position 0.
        feed.mAdapter.addAllToTop(top);
        idleFor(500);
        assertEquals("[1]", inserted.toString());
        assertEquals("News 2", text(list(feed), 2, R.id.txtNewsTitle));
        // The visible count includes the card: 3 news items + 1 card = 4.
        assertEquals(4, feed.mAdapter.getVisibleItemCount());
        // The last item is the oldest post.
        assertEquals("News 1", feed.mAdapter.getLastItem().getTitle());
    }
}
