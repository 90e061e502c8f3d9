/*
 * Exercises the comments of a news item through the news detail screen and the full comment list
 * screen. Users, news and comments are built directly in the backend Store tables. Both the
 * on-screen texts and the Store rows are read back. Helpers from NewsDetailTest create users, sign
 * in, open the detail screen and work the comment menu. The tests use waitFor wherever a screen
 * waits for a request, and drainTasks and idleFor where background or delayed work must finish
 * before rows are counted.
 */
package com.brararo.app;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.brararo.app.adapters.CommentAdapter;
import com.brararo.app.adapters.MentionAdapter;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoEmojifyManager;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brararo.app.NewsDetailTest.card;
import static com.brararo.app.NewsDetailTest.choose;
import static com.brararo.app.NewsDetailTest.labels;
import static com.brararo.app.NewsDetailTest.open;
import static com.brararo.app.NewsDetailTest.s;
import static com.brararo.app.NewsDetailTest.signIn;
import static com.brararo.app.NewsDetailTest.toastText;
import static com.brararo.app.NewsDetailTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The comments of a news item: the latest under it, the full list, writing, the comment menu. */
public class CommentsTest extends AppTestBase {

    private static JSONObject comment(JSONObject news, JSONObject user, String text, int minute) throws Exception {
        // The id of 5000 plus the table size stays distinct within a test because the Store is
        // reset before each one. The minute, zero-padded, becomes the timestamp's minutes field,
        // so minute 7 gives 12:07:00. Values only order correctly up to 59.
        final JSONObject comment = new JSONObject().put("YorumID", 5000 + Store.table("comments").size())
                .put("NewsID", news.getLong("IcerikID")).put("UserID", user.getLong("UserID")).put("Yorum", text)
                .put("KayitTarihi", String.format("2016-03-01T12:%02d:00", minute));
        Store.table("comments").add(comment);
        return comment;
    }

    /** The texts of every row of the list, each bound as the list binds it. */
    private static List<List<String>> rows(RecyclerView list) {
        // Binds every adapter position into a fresh holder, so rows the RecyclerView has not laid
        // out are read as well.
        final List<List<String>> rows = new ArrayList<>();
        final RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            // An empty payload list asks for a full bind.
            adapter.onBindViewHolder(row, i, new ArrayList<>());
            rows.add(texts(row.itemView));
        }
        return rows;
    }

    private static List<String> comments(NewsDetailActivity detail) {
        return texts(detail.findViewById(R.id.listComments));
    }

    private static void type(AutoCompleteTextView field, String text) {
        // Appends one character at a time so text watchers and the mention filter see each
        // keystroke, as with typing.
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    @Test
    public void theLatestFiveShowUnderTheNewsAndTheFullListPagesInOlderOnes() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject news = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        for (int i = 1; i <= 20; i++) {
            // Comment i is written at minute i, so a higher i is newer; even numbers and odd
            // numbers have different authors.
            comment(news, i % 2 == 0 ? ayse : mehmet, "yorum " + i, i);
        }
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(news, mehmet)));
        waitFor("the comments", () -> comments(detail).size() > 0);
        // The first entry is the see-all link. It is followed by the latest five comments: 16 to
        // 20 show, 15 does not.
        assertEquals(s(R.string.txt_see_all_comments), comments(detail).get(0));
        assertTrue(comments(detail).containsAll(Arrays.asList("yorum 16", "yorum 20")));
        assertFalse(comments(detail).contains("yorum 15"));

        ((ViewGroup) detail.findViewById(R.id.listComments)).getChildAt(0).performClick();
        // NewsDetailTest.next gives the intent the header click started.
        final CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class, NewsDetailTest.next(detail)).setup().get();
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.recyclerView);
        // 16 rows means a header plus a page of 15 comments. Row i holds comment i + 5, so rows 1
        // to 15 are comments 6 to 20.
        waitFor("a page", () -> list.getAdapter().getItemCount() == 16);
        final List<List<String>> page = rows(list);
        assertEquals(Arrays.asList(s(R.string.txt_load_earlier_comments)), page.get(0));
        for (int i = 1; i <= 15; i++) {
            assertTrue(page.get(i).toString(), page.get(i).contains("yorum " + (i + 5)));
        }

        ((CommentAdapter) list.getAdapter()).getHeader().performClick();
        // The count becomes 20 with comment 1 in row 0, which shows the header is gone once every
        // comment is loaded.
        waitFor("the older ones", () -> list.getAdapter().getItemCount() == 20);
        final List<List<String>> allRows = rows(list);
        assertTrue(allRows.get(0).contains("yorum 1") && allRows.get(19).contains("yorum 20"));

        comment(news, ayse, "yorum 21", 21);
        all.findViewById(R.id.action_refresh).performClick();
        // The refresh reloads the newest page: a header plus 15 comments, with the new comment 21
        // in the last row.
        waitFor("the refresh", () -> list.getAdapter().getItemCount() == 16 && rows(list).get(15).contains("yorum 21"));
    }

    @Test
    public void aSecondTapOnTheHeaderBeforeTheOlderPageArrivesAddsItOnlyOnce() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject news = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        for (int i = 1; i <= 20; i++) {
            comment(news, ayse, "yorum " + i, i);
        }
        final CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommentListActivity.class).putExtra(CommentListActivity.KEY_NEWS, card(news, mehmet))).setup().get();
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.recyclerView);
        waitFor("a page", () -> list.getAdapter().getItemCount() == 16);
        assertEquals(Arrays.asList(s(R.string.txt_load_earlier_comments)), rows(list).get(0));
        ((CommentAdapter) list.getAdapter()).getHeader().performClick();
        ((CommentAdapter) list.getAdapter()).getHeader().performClick();
        // The wait also ends on more than 20 rows, so a page added twice is caught by the exact
        // count below.
        waitFor("the older ones", () -> list.getAdapter().getItemCount() >= 20);
        // Lets the second request finish and its answer be posted before counting.
        drainTasks();
        idleFor(0);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void writingACommentWithAMentionAndEmojiNotifiesAndShowsIt() throws Exception {
        final JSONObject ahmet = user("ahmet"), ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject news = Store.newNews(ahmet.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(news, mehmet)));
        final AutoCompleteTextView field = (AutoCompleteTextView) detail.findViewById(R.id.txtEmojicon);
        field.requestFocus();
        // The send button stays hidden while the field is empty.
        assertEquals(View.GONE, detail.findViewById(R.id.frameBtnSend).getVisibility());

        type(field, "Harika @a");
        final MentionAdapter mentions = (MentionAdapter) field.getAdapter();
        // "@a" starts two of the three usernames; the extra letter leaves one.
        waitFor("suggestions", () -> mentions.getCount() == 2);
        type(field, "y");
        waitFor("one suggestion", () -> mentions.getCount() == 1);
        // Robolectric reports the window as gone, so the field skips showing its drop-down itself.
        field.showDropDown();
        final ListView drop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        drop.performItemClick(null, 0, 0);
        // Choosing a suggestion replaces the partial mention with the full username plus a space.
        assertEquals("Harika @ayse ", field.getText().toString());

        detail.findViewById(R.id.frameBtnEmoji).performClick();
        idleFor(500);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.emojicons).getVisibility());
        final GridView grid = (GridView) ((ViewGroup) detail.findViewById(R.id.emojisPager)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Two emoji are picked and backspace removes the second, leaving only the first one's
        // text.
        detail.findViewById(R.id.emojisBackspace).performClick();
        assertEquals("Harika @ayse \uD83D\uDE00", field.getText().toString());

        // An unchanged return value is read as the emoji table not being loaded yet; the send
        // waits until it is.
        waitFor("the emoji table", () -> !"&#128512;".equals(BrararoEmojifyManager.getInstance().getEmojiUTF16("&#128512;")));
        detail.findViewById(R.id.frameBtnSend).performClick();
        waitFor("the comment", () -> comments(detail).contains("Harika @ayse \uD83D\uDE00"));
        // The stored comment holds the escaped form, with literal backslash-u sequences, while the
        // screen shows the character itself.
        assertEquals("Harika @ayse \\uD83D\\uDE00", Store.table("comments").get(0).getString("Yorum"));
        final JSONObject mention = Store.table("notifications").get(1);
        // The notification at index 1 has type 4 and targets the mentioned user.
        assertEquals(Arrays.asList(4, ayse.getLong("UserID")), Arrays.asList(mention.getInt("BildirimTipID"), mention.getLong("_target")));
    }

    @Test
    public void aMentionGoesOnInItsFieldWhateverIsTypedInTheFullListsField() throws Exception {
        final JSONObject ahmet = user("ahmet"), ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject news = Store.newNews(ahmet.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(news, mehmet)));
        final AutoCompleteTextView field = (AutoCompleteTextView) detail.findViewById(R.id.txtEmojicon);
        type(field, "@a");
        final MentionAdapter mentions = (MentionAdapter) field.getAdapter();
        waitFor("suggestions", () -> mentions.getCount() == 2);

        final CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("news", card(news, mehmet))).setup().get();
        // The full list screen for the same news has its own field. Typing there must not change
        // what the detail field's filter returns.
        type((AutoCompleteTextView) all.findViewById(R.id.txtEmojicon), "Hi ");
        type(field, "y");
        waitFor("one suggestion", () -> mentions.getCount() == 1);
    }

    @Test
    public void theCommentMenuRepliesToOthersCopiesAndDeletesOnesOwn() throws Exception {
        final JSONObject ahmet = user("ahmet"), ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject news = Store.newNews(ahmet.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        comment(news, ayse, "ilk", 1);
        comment(news, mehmet, "benim", 2);
        final NewsDetailActivity detail = open(new Intent().putExtra("news", card(news, mehmet)));
        final ViewGroup rows = (ViewGroup) detail.findViewById(R.id.listComments);
        waitFor("the comments", () -> rows.getChildCount() == 2);

        rows.getChildAt(0).performClick();
        // On another user's comment the menu offers copy and reply, and on the signed-in user's
        // own comment, copy and delete.
        assertEquals(Arrays.asList(s(R.string.txt_copy), s(R.string.txt_reply)), labels());
        choose(s(R.string.txt_reply));
        assertEquals("@ayse ", ((AutoCompleteTextView) detail.findViewById(R.id.txtEmojicon)).getText().toString());

        rows.getChildAt(1).performClick();
        assertEquals(Arrays.asList(s(R.string.txt_copy), s(R.string.txt_delete)), labels());
        choose(s(R.string.txt_copy));
        assertEquals("benim", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(s(R.string.txt_copy_to_clipboard), toastText());

        rows.getChildAt(1).performClick();
        choose(s(R.string.txt_delete));
        // The delete is a request, so the list is polled until the row is gone.
        waitFor("the comment to go", () -> comments(detail).contains("ilk") && !comments(detail).contains("benim"));
        assertEquals(1, Store.table("comments").size());
    }

    @Test
    public void theNewsAuthorMayDeleteAnyCommentInTheFullList() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(ayse);
        final JSONObject news = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        comment(news, mehmet, "onun", 1);
        comment(news, ayse, "benim", 2);
        final CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("news", card(news, ayse))).setup().get();
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.recyclerView);
        waitFor("the comments", () -> list.getAdapter().getItemCount() == 2);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The news author sees all three actions even on someone else's comment.
        assertEquals(Arrays.asList(s(R.string.txt_copy), s(R.string.txt_reply), s(R.string.txt_delete)), labels());
        choose(s(R.string.txt_delete));
        waitFor("the comment to go", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(rows(list).get(0).contains("benim"));
        // The comment left in the table is the author's own, so the other one was deleted.
        assertEquals("benim", Store.table("comments").get(0).getString("Yorum"));
    }

    @Test
    public void mentionsMatchTheStartOfTheUsernameOrNewspaperNameInAnyCase() throws Exception {
        final MentionAdapter adapter = new MentionAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(new User(1, "ayse", "Kent Haber", ""), new User(2, "kerem", "Spor Daily", ""),
                new User(3, "seyma", "Şehir Postası", "")));
        // Each case is a query and the comma-joined usernames it must keep. "K" keeps one user by
        // newspaper name and one by username. "@SPO" shows the leading @ is ignored, and "y" keeps
        // none because matching is only at the start. An empty query keeps all.
        for (String[] c : new String[][]{{"K", "ayse,kerem"}, {"@SPO", "kerem"}, {"&#350;EH", "seyma"}, {"y", ""}, {"", "ayse,kerem,seyma"}}) {
            adapter.getFilter().filter(c[0]);
            // The filter publishes its results through the main looper, so the looper is advanced
            // before polling.
            idleFor(200);
            waitFor("the filter", () -> {
                final List<String> names = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    names.add(adapter.getItem(i).getUsername());
                }
                return String.join(",", names).equals(c[1]);
            });
        }
    }

    @Test
    public void backFromTheFullListTheEmojiButtonOpensTheNewsScreensOwnPanel() throws Exception {
        final JSONObject ayse = user("ayse"), mehmet = user("mehmet");
        signIn(mehmet);
        final JSONObject news = Store.newNews(ayse.getLong("UserID"), "Başlık", "Metin", "", 0, 0, null, 0, null);
        final ActivityController<NewsDetailActivity> screen = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news", card(news, mehmet))).setup();
        // Stops the detail screen, runs a full list screen through to destroy, then brings the
        // detail screen back. Its emoji button must still open the detail screen's own panel
        // afterwards.
        screen.pause().stop();
        Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("news", card(news, mehmet)))
                .setup().pause().stop().destroy();
        screen.restart().resume();

        screen.get().findViewById(R.id.frameBtnEmoji).performClick();
        idleFor(500);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.emojicons).getVisibility());
    }
}
