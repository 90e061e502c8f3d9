/*
 * Drives SearchActivity as opened from MainActivity's search action, over news and users seeded
 * into Store by SearchSeeds. The tests cover news search with paging and an empty result, a second
 * search that overtakes the first, and the autocomplete list of newspapers. openSearch must run
 * before searchFor, since it fills the three fields those helpers read. Waiting and idling come
 * from AppTestBase.
 */
package com.brararo.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brararo.app.data.User;
import com.brararo.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import static com.brararo.app.SearchSeeds.post;
import static com.brararo.app.SearchSeeds.signIn;
import static com.brararo.app.SearchSeeds.titles;
import static org.junit.Assert.assertEquals;

/** Searching news by text and finding a newspaper from the main screen's search field. */
public class SearchTest extends AppTestBase {

    private SearchActivity search;
    private AutoCompleteTextView field;
    private RecyclerView list;

    /**
     * Clicking the action may start other screens as well; the loop skips started intents until it
     * finds SearchActivity's. If none is found, intent ends up null.
     */
    private void openSearch() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_search).performClick();
        Intent intent;
        while ((intent = nextStarted(main)) != null && !SearchActivity.class.getName().equals(intent.getComponent().getClassName())) {
            continue;
        }
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        field = (AutoCompleteTextView) search.findViewById(R.id.txtSearch);
        list = (RecyclerView) search.findViewById(R.id.recyclerView);
    }

    /**
     * Setting the text alone does not search; the IME search action fires the search, as the
     * keyboard's search key would.
     */
    private void searchFor(String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * With 20 matching posts, the first page holds 15, newest first. Scrolling to the end loads
     * the other 5, ending with the oldest at index 19. Once every request runs inline, a further
     * scroll must load nothing, so the count stays 20. The non-matching post never appears.
     */
    @Test
    public void searchingNewsPagesThroughTheMatchesNewestFirstAndAnEmptyResultSaysSo() throws Exception {
        final long me = signIn("ayse");
        post(me, "Derby", "<p>Big match</p>", 20, null);
        post(me, "Weather", "sunny", 1, null);
        openSearch();

        searchFor("derby");
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 15);
        assertEquals("Derby 20", titles(list).get(0));
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("Derby 1", titles(list).get(19));
        // From here on, any further page request would complete at once, so the count check after
        // idleFor(100) cannot pass just because a request is slow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        list.scrollBy(0, 100000);
        idleFor(100);
        assertEquals(20, list.getAdapter().getItemCount());

        // The new search must clear the earlier 20 rows and show the empty-search text.
        searchFor("nothing like it");
        final TextView empty = (TextView) search.findViewById(R.id.empty);
        waitFor("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.txt_empty_search_list), empty.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aSecondSearchBeforeTheFirstAnswersShowsOnlyItsOwnResults() throws Exception {
        final long me = signIn("ayse");
        post(me, "Derby", "match", 3, null);
        post(me, "Weather", "sunny", 2, null);
        openSearch();

        // Requests run at once, so the first answer is queued, not yet shown, when the second search starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        searchFor("derby");
        searchFor("weather");
        // Idling lets both queued answers arrive; only the later search's two posts, newest first,
        // may remain.
        idleFor(500);
        assertEquals(Arrays.asList("Weather 2", "Weather 1"), titles(list));
    }

    /**
     * The query "ali" matches the first user by username and the third by newspaper name, even
     * though that name starts with a capital letter. The middle user matches neither, so the count
     * is 2, in that order.
     */
    @Test
    public void typingListsNewspapersByUsernameOrNameAndTappingOneOpensIt() throws Exception {
        signIn("ayse");
        final long ali = Store.newUser("alibaba", "ali@x.example", "secret123").put("GazeteAdi", "Kuzey Daily").getLong("UserID");
        Store.newUser("veli", "veli@x.example", "secret123").put("GazeteAdi", "Güney Daily");
        Store.newUser("mert", "mert@x.example", "secret123").put("GazeteAdi", "Alişan Post");
        openSearch();

        field.setText("ali");
        final ListAdapter rows = field.getAdapter();
        waitFor("the newspapers", () -> rows.getCount() == 2);
        // A throwaway parent lets the adapter inflate the row; the row shows the newspaper name
        // and then "@" and the username.
        final View row = rows.getView(0, null, new FrameLayout(search));
        assertEquals(Arrays.asList("Kuzey Daily", "@alibaba"), texts(row));
        assertEquals("Alişan Post", ((User) rows.getItem(1)).getNewspaperName());

        // The click must open ProfileActivity for the tapped user, carried as a parcelable "User"
        // extra.
        row.performClick();
        final Intent profile = nextStarted(search);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ali, ((User) profile.getParcelableExtra("User")).getUserId());
    }
}
