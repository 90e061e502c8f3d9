/*
 * Follows a hashtag from a news text to the hashtag screen. A title search finds one news item,
 * its detail screen renders the text with exactly one ClickableLink span, and tapping that span
 * starts HashtagActivity with the tag. Posts are seeded through SearchSeeds. The hashtag list
 * checks that matching ignores case, that a longer tag is not counted, that items are ordered
 * newest first, and that a second page loads on scroll.
 */
package com.brararo.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.brararo.app.data.ClickableLink;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.brararo.app.SearchSeeds.post;
import static com.brararo.app.SearchSeeds.signIn;
import static com.brararo.app.SearchSeeds.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A #tag in a news text opens the news carrying that hashtag. */
public class HashtagTest extends AppTestBase {

    @Test
    public void aHashtagInANewsTextListsTheNewsTaggedWithItNewestFirstWithPaging() throws Exception {
        final long me = signIn("ayse");
        post(me, "Sporcu", "#sporcu günü", 1, null);
        post(me, "Maç", "Gol! #spor<br>tekrar", 16, null);
        post(me, "Gece #SPOR", "etiketsiz", 1, null);
        post(me, "Derby", "<p>Bu akşam #Spor var</p>", 1, null);

        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.txtSearch);
        // The title search matches only the Derby post.
        field.setText("derby");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor("the search result", () -> results.getAdapter().getItemCount() == 1);
        // A short idle lets the result row lay out before its view holder is looked up.
        idleFor(100);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.containerNews).performClick();
        final Intent detail = nextStarted(search);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());

        final NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        final TextView content = (TextView) news.findViewById(R.id.txtNewsDetailContent);
        // Linking happens asynchronously. The #Spor inside the paragraph markup must become
        // exactly one span.
        waitFor("the linked text", () -> content.getText() instanceof Spanned
                && ((Spanned) content.getText()).getSpans(0, content.length(), ClickableLink.class).length == 1);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableLink.class)[0].onClick(content);
        final Intent tagged = nextStarted(news);
        assertEquals(HashtagActivity.class.getName(), tagged.getComponent().getClassName());
        // The tag is passed without '#' and with the casing it has in the text.
        assertEquals("Spor", tagged.getStringExtra(HashtagActivity.HASHTAG_TEXT));

        final HashtagActivity screen = Robolectric.buildActivity(HashtagActivity.class, tagged).setup().get();
        // The screen's title puts '#' back in front of the tag.
        assertEquals("#Spor", ((TextView) screen.findViewById(R.id.action_title)).getText().toString());
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The first page holds 15 items.
        waitFor("the newest page", () -> list.getAdapter().getItemCount() == 15);
        // Newest first: Derby and Gece were posted after the Maç series. #SPOR matches #Spor even
        // though the case differs.
        assertEquals(Arrays.asList("Derby", "Gece #SPOR", "Maç 16"), titles(list).subList(0, 3));
        list.scrollBy(0, 100000);
        // 1 Derby + 1 Gece + 16 Maç items makes 18, so the second page adds 3 and ends with the
        // oldest, Maç 1.
        waitFor("the older page", () -> list.getAdapter().getItemCount() == 18);
        assertEquals("Maç 1", titles(list).get(17));
        // #sporcu does not count as #spor.
        assertFalse(titles(list).contains("Sporcu"));
    }
}
