/*
 * Tests of one news card in the feed. Each test seeds newspapers and posts in Store, starts the
 * main screen, waits until HomeFragment's adapter holds the expected count, and then clicks views
 * of a row. Small helpers find a view in the first row and read either its text or the resource
 * its drawable came from, so both counters and active or passive icons can be checked. Backend
 * calls are checked by polling the JSON arrays the test took from Store's record, whose lengths
 * must change after a tap.
 */
package com.brararo.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.data.User;
import com.brararo.app.fragments.HomeFragment;
import com.brararo.backend.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A news card's buttons and counters (Applaud, Announce, RemoveAnnounce and the screens they open). */
public class NewsCardTest extends MainScreenBase {

    /**
     * Starts MainActivity, takes its HomeFragment and waits until the adapter holds exactly count
     * items. It returns the RecyclerView so that later lookups see bound rows.
     */
    private static RecyclerView feed(int count) throws Exception {
        final HomeFragment feed = tab(start(), HomeFragment.class);
        waitFor("the feed", () -> feed.mAdapter.getItemCount() == count);
        return list(feed);
    }

    /**
     * Always looks in row 0, so with a single post it addresses that one card.
     */
    private static View view(RecyclerView list, int id) {
        return row(list, 0).findViewById(id);
    }

    private static String count(RecyclerView list, int id) {
        return ((TextView) view(list, id)).getText().toString();
    }

    /**
     * Reads the resource id the drawable was created from through its shadow, which tells the
     * active and passive icons apart without comparing images.
     */
    private static int icon(RecyclerView list, int id) {
        return Shadows.shadowOf(((ImageView) view(list, id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCardOpensItsScreensAndAnnouncesAndWithdrawsTheNews() throws Exception {
        final JSONObject me = signIn("ayse");
        final JSONObject mehmet = newspaper("mehmet", me);
        final JSONObject news = post(mehmet, "News");
        final long newsId = news.getLong("IcerikID");
        final RecyclerView list = feed(1);

        view(list, R.id.containerNews).performClick();
        assertEquals("News", started(NewsDetailActivity.class).<News>getParcelableExtra("news").getTitle());
        view(list, R.id.imgUser).performClick();
        assertEquals(id(mehmet), started(ProfileActivity.class).<User>getParcelableExtra("User").getUserId());
        view(list, R.id.btnComment).performClick();
        // The comment button opens the comment list with is_willing_to_comment set, while the
        // comment count opens it carrying the news with its IcerikID.
        assertTrue(started(CommentListActivity.class).getBooleanExtra("is_willing_to_comment", false));
        view(list, R.id.btnCommentCount).performClick();
        assertEquals(newsId, started(CommentListActivity.class).<News>getParcelableExtra("news").getFeedId());
        view(list, R.id.btnApplaudCount).performClick();
        assertEquals(newsId, started(ApplaudActivity.class).getLongExtra("IcerikID", 0));
        view(list, R.id.btnAnnounceCount).performClick();
        assertEquals(newsId, started(AnnounceActivity.class).getLongExtra("IcerikID", 0));

        // A third user is added to the record only after the feed has loaded, so the card still
        // shows 0. The tap then makes it "1" while Store's array grows to 2, which proves the
        // shown count is raised locally.
        final JSONArray announcers = news.getJSONArray("_announce").put(id(newspaper("cem", null)));
        view(list, R.id.btnAnnounce).performClick();
        waitFor("the announcement", () -> announcers.length() == 2 && "1".equals(count(list, R.id.btnAnnounceCount)));
        assertEquals(R.drawable.ic_announce_active, icon(list, R.id.btnAnnounce));
        // Announcing notifies the news's author, so the first notification row targets that
        // author.
        assertEquals(id(mehmet), Store.table("notifications").get(0).getLong("_target"));

        idleFor(1500);
        view(list, R.id.btnAnnounce).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the withdrawal", () -> announcers.length() == 1 && "0".equals(count(list, R.id.btnAnnounceCount)));
        assertEquals(R.drawable.ic_announce_passive, icon(list, R.id.btnAnnounce));
    }

    @Test
    public void applaudingAddsToTheOthersApplauseAndASecondTapTakesItBack() throws Exception {
        final JSONObject me = signIn("ayse");
        final JSONObject mehmet = newspaper("mehmet", me);
        // This applause is on the record before the feed loads, so the card starts at "1" with the
        // passive icon.
        final JSONArray applause = post(mehmet, "News").getJSONArray("_applause").put(id(newspaper("cem", null)));
        final RecyclerView list = feed(1);
        assertEquals("1", count(list, R.id.btnApplaudCount));
        assertEquals(R.drawable.ic_applaud_passive, icon(list, R.id.btnApplaud));

        view(list, R.id.btnApplaud).performClick();
        waitFor("the applause", () -> applause.length() == 2 && "2".equals(count(list, R.id.btnApplaudCount)));
        assertEquals(R.drawable.ic_applaud_active, icon(list, R.id.btnApplaud));
        idleFor(1500);
        view(list, R.id.btnApplaud).performClick();
        waitFor("the applause taken back", () -> applause.length() == 1 && "1".equals(count(list, R.id.btnApplaudCount)));
        // Taking the applause back adds no notification, so only the one from the first tap
        // remains, and it targets the author.
        assertEquals(1, Store.table("notifications").size());
        assertEquals(id(mehmet), Store.table("notifications").get(0).getLong("_target"));
    }

    @Test
    public void twoCardsApplaudedInARowAreBothApplaudedOnTheNewspapersScreen() throws Exception {
        final JSONObject me = signIn("ayse");
        final JSONObject mehmet = newspaper("mehmet", me);
        post(mehmet, "First");
        post(mehmet, "Second");
        final RecyclerView list = feed(2);
        // A profile screen for the same newspaper is built alongside the feed, which gives a
        // second adapter holding its own copies of the two items.
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(list.getContext(), ProfileActivity.class)
                .putExtra("User", new User(id(mehmet), "mehmet", "mehmet", ""))).setup().get();
        final NewsAdapter copies = (NewsAdapter) ((RecyclerView) profile.findViewById(R.id.recyclerView)).getAdapter();
        waitFor("the newspaper's news", () -> copies.getItemCount() == 2);

        row(list, 0).findViewById(R.id.btnApplaud).performClick();
        row(list, 1).findViewById(R.id.btnApplaud).performClick();
        // Applauding both feed cards in quick succession must mark both copies on the profile as
        // applauded, not only the last one.
        waitFor("both copies applauded", () -> copies.getItem(0).isApplauded() && copies.getItem(1).isApplauded());
    }

    @Test
    public void aNewsOrAUserEqualToAnotherIsOneEntryInAHashSet() {
        final News one = new News();
        final News two = new News();
        one.setFeedId(7);
        two.setFeedId(7);
        // Two News objects with the same feed id and otherwise default fields, and two Users with
        // the same id but different newspaper names, each count once in a HashSet. That only works
        // if equals and hashCode agree.
        assertEquals(1, new HashSet<>(Arrays.asList(one, two)).size());
        assertEquals(1, new HashSet<>(Arrays.asList(new User(42, "ayse", "Ayse Daily", ""), new User(42, "ayse", "", ""))).size());
    }
}
