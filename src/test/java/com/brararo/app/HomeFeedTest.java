/*
 * Checks the feed and missed tabs of MainActivity against the backend's news. It covers the first
 * load and its tone, paging by date in pages of 15, pull-to-refresh, and the BrararoCacheManager
 * copy that fills the feed when offline. Each test seeds users and posts with MainScreenBase
 * helpers, starts the main screen and takes the tab fragment's adapter. Loading is asynchronous,
 * so every test waits for the item counts to settle.
 */
package com.brararo.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.fragments.HomeFragment;
import com.brararo.app.fragments.MissedFragment;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feed (GetNewscast_V3) and missed (GetMissedNewscast_V2) tabs: cache, refresh, paging by date. */
public class HomeFeedTest extends MainScreenBase {

    @Test
    public void theFeedLoadsMyNewspapersWithASoundPagesOnAndKeepsItsCacheOffline() throws Exception {
        final JSONObject me = signIn("ayse");
        final JSONObject read = newspaper("mehmet", me);
        final long topic = Store.newTopic(id(read), "Sehir").getLong("TopicId");
        // The cover post is made first, so it is the oldest and ends up at position 19, the last
        // of the second page.
        Store.newNews(id(read), "Cover", "Snippet <b>text</b>", "https://api.example/img/n.jpg", 800, 600, "", topic, "Sehir");
        // Odd i goes to the read newspaper and even i to the user, giving 19 posts. With the cover
        // that makes 20 feed items.
        for (int i = 1; i <= 19; i++) post(i % 2 == 0 ? me : read, "News " + i);
        // This post is by a newspaper the user does not read, so it must stay out and the total
        // stays at 20.
        post(newspaper("zeynep", null), "Not read");

        final HomeFragment feed = tab(start(), HomeFragment.class);
        final NewsAdapter adapter = feed.mAdapter;
        waitFor("the first page", () -> adapter.getItemCount() == 15);
        // Exactly one tone plays for the first load.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        // The list is laid out 800 px tall so its rows bind and their texts can be read.
        assertTrue(layout(list(feed), 800).containsAll(Arrays.asList("mehmet", "@mehmet", "News 19", "Text of News 19")));

        list(feed).scrollBy(0, 100000);
        // The second page brings the remaining 5 items, and the loading snackbar must be gone once
        // they arrive.
        waitFor("the next page", () -> adapter.getItemCount() == 20 && !adapter.isLoadingSnackbarVisible());
        final News cover = adapter.getItem(19);
        // HTML tags are stripped from the short content.
        assertEquals("Snippet text", cover.getShortContent().toString().trim());
        assertEquals("Sehir", cover.getTopic().getName());
        final View coverRow = row(list(feed), 19);
        // The image view's tag holds the url of the image it shows.
        assertEquals("https://api.example/img/n.jpg", coverRow.findViewById(R.id.imgNews).getTag());
        // A post without a video hides the play icon.
        assertEquals(View.GONE, coverRow.findViewById(R.id.imgVideoPlay).getVisibility());

        post(read, "Fresh");
        feed.onRefresh();
        // After the refresh the list is back to one page of 15, with the newest post on top.
        waitFor("the refresh", () -> "Fresh".equals(adapter.getItem(0).getTitle()) && adapter.getItemCount() == 15);
        waitFor("the cache", () -> "Fresh".equals(BrararoCacheManager.getInstance()
                .<News>get(BrararoCacheManager.Type.NEWSCAST).get(0).getTitle()));
        // With no active network, a new main screen must fill the feed from the cache.
        offline();
        final NewsAdapter cached = tab(start(), HomeFragment.class).mAdapter;
        waitFor("the cached feed", () -> cached.getItemCount() == 15 && "Fresh".equals(cached.getItem(0).getTitle()));
    }

    @Test
    public void aFeedShorterThanAPageAsksForNoMore() throws Exception {
        final JSONObject me = signIn("ayse");
        // 14 posts is one short of a page, so scrolling to the end must not start another load.
        for (int i = 1; i <= 14; i++) post(me, "News " + i);
        final HomeFragment feed = tab(start(), HomeFragment.class);
        waitFor("the feed", () -> feed.mAdapter.getItemCount() == 14);
        layout(list(feed), 800);
        list(feed).scrollBy(0, 100000);
        idleFor(500);
        assertFalse(feed.mAdapter.isLoadingSnackbarVisible());
    }

    @Test
    public void theMissedTabShowsTheNewspapersINeverReadAndPagesByDate() throws Exception {
        final JSONObject me = signIn("ayse");
        final JSONObject other = newspaper("zeynep", null);
        post(newspaper("mehmet", me), "Read");
        post(me, "Mine");
        // Only these 17 posts belong in the missed tab. The user's own post and the read
        // newspaper's post stay out.
        for (int i = 1; i <= 17; i++) post(other, "Missed " + i);

        final MissedFragment missed = tab(start(), MissedFragment.class);
        final NewsAdapter adapter = (NewsAdapter) list(missed).getAdapter();
        waitFor("the missed news", () -> adapter.getItemCount() == 15);
        layout(list(missed), 800);
        list(missed).scrollBy(0, 100000);
        waitFor("the older page", () -> adapter.getItemCount() == 17);
        // Newest first: Missed 17 is at index 0, down to Missed 1 at index 16.
        for (int i = 0; i < 17; i++) assertEquals("Missed " + (17 - i), adapter.getItem(i).getTitle());
    }

    @Test
    public void listsCachedTogetherAreAllKept() throws Exception {
        final BrararoCacheManager cache = BrararoCacheManager.getInstance();
        final News news = new News();
        // Three lists are cached under different types in quick succession, and each must remain
        // rather than be overwritten by the next.
        cache.put(Arrays.asList(news), BrararoCacheManager.Type.NEWSCAST);
        cache.put(Arrays.asList(news, news), BrararoCacheManager.Type.MISSED_NEWSCAST);
        cache.put(Arrays.asList(news, news, news), BrararoCacheManager.Type.TOP_NEWSCAST);
        waitFor("the three lists", () -> cache.get(BrararoCacheManager.Type.NEWSCAST) != null
                && cache.get(BrararoCacheManager.Type.MISSED_NEWSCAST) != null
                && cache.get(BrararoCacheManager.Type.TOP_NEWSCAST) != null);
        assertEquals(3, cache.get(BrararoCacheManager.Type.TOP_NEWSCAST).size());
    }

    @Test
    public void theFeedListTakesItsAdapterAgainAndLetsGoOfItWhenGivenNone() throws Exception {
        signIn("ayse");
        final RecyclerView list = list(tab(start(), HomeFragment.class));
        final RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Setting the same adapter again and then null must leave the adapter with no registered
        // observers.
        list.setAdapter(adapter);
        list.setAdapter(null);
        assertFalse(adapter.hasObservers());
    }
}
