/*
 * Drives the messaging screens end to end under Robolectric against the in-process Store. Each
 * test seeds users and messages with helpers inherited from MessagesBase and signs one user in. It
 * then builds an activity, either directly or from the Intent that the previous screen started,
 * and clicks, types and waits on its views. adapterOf and waitForMessages reach the chat's
 * MessageAdapter through the ListView's header wrapper, while findGrid and chooseInMenu reach into
 * the emoji panel and the row menu dialog. The assertions cover both what the views show and what
 * the Store tables hold afterwards, such as read flags, escaped content and per-user hidden lists.
 */
package com.brararo.app;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brararo.app.adapters.MessageAdapter;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.backend.Store;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The inbox, starting a conversation, and the chat: reading, older pages, sending, copying, deleting. */
public class ConversationsTest extends MessagesBase {

    /**
     * The chat list carries a header view, so ListView wraps its adapter in a
     * HeaderViewListAdapter. This unwraps it, or casts directly when no header is present. When no
     * adapter is set yet, getAdapter() is null, the instanceof check fails and null is returned.
     */
    private static MessageAdapter adapterOf(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
                : (MessageAdapter) list.getAdapter();
    }

    /**
     * Polls until an adapter is set and holds exactly count rows, then returns it. A count of 0
     * therefore waits only for the adapter to appear, which the empty-chat tests rely on.
     */
    private static MessageAdapter waitForMessages(ListView list, int count) throws Exception {
        waitFor(count + " messages", () -> adapterOf(list) != null && adapterOf(list).getCount() == count);
        return adapterOf(list);
    }

    @Test
    public void theInboxFromTheMainScreenListsConversationsNewestFirstMarksThemReadAndOpensTheChat() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject mehmet = user("mehmet");
        final JSONObject zeynep = user("zeynep");
        // The times rise 1, 2, 3. In the mehmet conversation, the newest message is the signed-in
        // user's own reply at time 2, and zeynep's "hello" at time 3 is the newest of all. So the
        // inbox must put zeynep first and show each conversation's last message, whoever sent it.
        message(mehmet, ayse, "old one", 1);
        message(ayse, mehmet, "see you", 2);
        message(zeynep, ayse, "hello", 3);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_message).performClick();
        final Intent next = nextStarted(main);
        assertEquals(ConversationsActivity.class.getName(), next.getComponent().getClassName());

        final ConversationsActivity inbox = Robolectric.buildActivity(ConversationsActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recyclerView);
        // Two rows are expected, one per conversation partner rather than one per message.
        waitFor("the conversations", () -> list.getChildCount() == 2);
        assertEquals("zeynep Daily", texts(list.getChildAt(0)).get(0));
        assertTrue(texts(list.getChildAt(0)).contains("hello"));
        assertEquals("mehmet Daily", texts(list.getChildAt(1)).get(0));
        assertTrue(texts(list.getChildAt(1)).contains("see you"));
        // Rows 0 and 2 of the messages table are the two sent to the signed-in user. Opening the
        // inbox marks them read in the background, hence the wait on the first before the second
        // is checked.
        waitFor("the messages to be read", () -> Store.table("messages").get(0).getBoolean("_read"));
        assertTrue(Store.table("messages").get(2).getBoolean("_read"));

        // Clicking the mehmet row must start the chat with that user's id and name as extras.
        list.getChildAt(1).performClick();
        final Intent chat = nextStarted(inbox);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id(mehmet), chat.getLongExtra("key_uid", 0));
        assertEquals("mehmet", chat.getStringExtra("key_username"));
    }

    @Test
    public void aNewConversationStartsFromASearchAmongThoseWhoTakeMessages() throws Exception {
        signIn(user("ayse"));
        user("mehmet");
        final JSONObject zeynep = user("zeynep");
        // With MesajAyarlari set to 3, zerrin must not be offered. Both "zerrin" and "zeynep"
        // contain "ze", yet the filtered list holds only one row, and zeynep is clicked from it.
        user("zerrin").put("MesajAyarlari", 3);

        final ConversationsActivity inbox = Robolectric.buildActivity(ConversationsActivity.class).setup().get();
        inbox.findViewById(R.id.action_new_message).performClick();
        final Intent next = nextStarted(inbox);
        assertEquals(MessageablesActivity.class.getName(), next.getComponent().getClassName());

        final MessageablesActivity search = Robolectric.buildActivity(MessageablesActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor("everyone who takes messages", () -> list.getChildCount() == 2);
        ((EditText) search.findViewById(R.id.txtSearch)).setText("ze");
        // Idling 500 ms lets any delayed search triggered by the text change run before the rows
        // are counted.
        idleFor(500);
        waitFor("the matches", () -> list.getChildCount() == 1);

        rowWith(list, "zeynep Daily").performClick();
        final Intent chat = nextStarted(search);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id(zeynep), chat.getLongExtra("key_uid", 0));
        assertEquals("zeynep", chat.getStringExtra("key_username"));
    }

    @Test
    public void textTypedWhileASearchRunsIsSearchedWhenThatSearchAnswers() throws Exception {
        signIn(user("ayse"));
        user("mehmet");
        user("zeynep");
        final MessageablesActivity search = Robolectric.buildActivity(MessageablesActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor("everyone who takes messages", () -> list.getChildCount() == 2);
        // The requests wait to run until the test lets them.
        final List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        final EditText field = (EditText) search.findViewById(R.id.txtSearch);
        // "e" matches two users and "ey" matches only zeynep. The search for "e" is held, and "ey"
        // is typed while that search is still pending.
        field.setText("e");
        idleFor(500);
        field.setText("ey");
        idleFor(500);
        // From here on, tasks run at once, so whatever the held search triggers when it finishes
        // is not queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only the first held request is run. The single row expected afterwards shows that, on
        // that answer, the activity searched again for the current text "ey" instead of showing
        // the two matches for "e".
        held.get(0).run();
        waitFor("the matches of the text in the field", () -> list.getChildCount() == 1);
    }

    @Test
    public void theChatShowsTheLastTwentyMessagesAndTheHeaderLoadsTheOlderOnes() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject mehmet = user("mehmet");
        // The 25 messages alternate senders: even i comes from the signed-in user and odd i from
        // mehmet, each with time i.
        for (int i = 1; i <= 25; i++) {
            message(i % 2 == 0 ? ayse : mehmet, i % 2 == 0 ? mehmet : ayse, "m" + i, i);
        }

        final MessageActivity chat = openChat(mehmet);
        assertTrue(texts(chat.findViewById(R.id.toolbar)).contains("mehmet"));
        final ListView list = (ListView) chat.findViewById(R.id.list);
        final MessageAdapter adapter = waitForMessages(list, 20);
        // Only the newest twenty load, m6 to m25 in ascending order. So m24 (even, own) is item 18
        // and m25 (odd, from mehmet) is item 19.
        assertEquals("m6", adapter.getItem(0).getText().toString());
        assertEquals("m25", adapter.getItem(19).getText().toString());
        assertTrue(adapter.getItem(18).isMyMessage() && !adapter.getItem(19).isMyMessage());

        // Position 0 of the wrapping adapter is the header view, and it must be visible while
        // older messages remain.
        final View header = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.performClick();
        // The header click adds the five older messages to the same adapter, putting m1 first. The
        // header then hides because nothing older is left.
        waitForMessages(list, 25);
        assertEquals("m1", adapter.getItem(0).getText().toString());
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void aMessageWithAnEmojiFromThePanelIsSentAndShownAtTheEnd() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject mehmet = user("mehmet");
        final MessageActivity chat = openChat(mehmet);
        final ListView list = (ListView) chat.findViewById(R.id.list);
        // An empty chat still sets an adapter, and a toast reports that the list is empty.
        final MessageAdapter adapter = waitForMessages(list, 0);
        assertEquals(chat.getString(R.string.txt_empty_message_list), toastText());

        final View send = chat.findViewById(R.id.frameBtnSend);
        final EditText field = (EditText) chat.findViewById(R.id.txtEmojicon);
        // The send button stays hidden until the field has text.
        assertEquals(View.GONE, send.getVisibility());
        chat.findViewById(R.id.frameBtnEmoji).performClick();
        idleFor(100);
        final View panel = chat.findViewById(R.id.emojicons);
        assertEquals(View.VISIBLE, panel.getVisibility());
        final GridView grid = findGrid(panel);
        // Clicking the first emoji puts that grid item's string into the field, which makes the
        // send button appear.
        grid.performItemClick(null, 0, 0);
        assertEquals(grid.getItemAtPosition(0), field.getText().toString());
        assertEquals(View.VISIBLE, send.getVisibility());
        field.append(" hi");
        final String typed = field.getText().toString();

        // Sending clears the field and hides the button at once, before the message shows in the
        // list.
        send.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, send.getVisibility());
        // A second send while the first is in flight is ignored, so its text stays in the field
        // and only one message reaches the list.
        field.setText("again");
        send.performClick();
        assertEquals("a send within the lock keeps its text", "again", field.getText().toString());
        waitForMessages(list, 1);
        assertEquals(typed, adapter.getItem(0).getText().toString());
        final JSONObject stored = Store.table("messages").get(0);
        // Content is stored Java-escaped, so unescaping must give back exactly the typed text,
        // emoji included. The next lines check the sender-to-recipient direction and that the
        // adapter row carries the stored MessageID.
        assertEquals(typed, StringEscapeUtils.unescapeJava(stored.getString("Content")));
        assertEquals(id(ayse) + ">" + id(mehmet), stored.getLong("FromUserID") + ">" + stored.getLong("ToUserID"));
        assertEquals(adapter.getItem(0).getMessageId(), stored.getLong("MessageID"));

        // Back first closes the open emoji panel instead of leaving the chat.
        chat.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(!chat.isFinishing());
    }

    /**
     * Depth-first search for the first GridView that is shown, meaning it and all its ancestors
     * are visible and attached, so grids on hidden panel pages are skipped. Returns null when none
     * is found.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void aRowMenuCopiesTheTextOrDeletesTheMessageFromMySideOnly() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject mehmet = user("mehmet");
        // The stored record is kept so its _hidden field can be checked after the delete.
        final JSONObject first = message(mehmet, ayse, "first", 1);
        message(ayse, mehmet, "second", 2);
        final MessageActivity chat = openChat(mehmet);
        final ListView list = (ListView) chat.findViewById(R.id.list);
        final MessageAdapter adapter = waitForMessages(list, 2);
        idleFor(300);

        // A row click opens the list dialog, and item 0 copies the row's text to the clipboard
        // with a toast.
        rowWith(list, "first").performClick();
        chooseInMenu(0);
        final ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(chat.getString(R.string.txt_copy_to_clipboard), toastText());

        rowWith(list, "first").performClick();
        // Item 1 deletes the message. The row leaves the adapter, but the store keeps both
        // messages and only adds the signed-in user's id to the message's _hidden array.
        chooseInMenu(1);
        waitFor("the row to go", () -> adapter.getCount() == 1);
        assertEquals("second", adapter.getItem(0).getText().toString());
        assertEquals("[" + id(ayse) + "]", first.getJSONArray("_hidden").toString());
        assertEquals(2, Store.table("messages").size());
    }

    /**
     * Clicks the child at index in the latest dialog's list container, after checking that the
     * dialog is a showing BrararoListDialog.
     */
    private static void chooseInMenu(int index) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BrararoListDialog && dialog.isShowing());
        ((ViewGroup) dialog.findViewById(R.id.listContainer)).getChildAt(index).performClick();
    }

    @Test
    public void aMessageToSomeoneWhoTakesNoneIsRefusedWithTheReason() throws Exception {
        signIn(user("ayse"));
        // With MesajAyarlari set to 3 the recipient takes no messages. The send must end in the
        // permission error toast and add nothing to the adapter or the store.
        final JSONObject mehmet = user("mehmet").put("MesajAyarlari", 3);
        final MessageActivity chat = openChat(mehmet);
        final ListView list = (ListView) chat.findViewById(R.id.list);
        final MessageAdapter adapter = waitForMessages(list, 0);

        ((EditText) chat.findViewById(R.id.txtEmojicon)).setText("hello");
        chat.findViewById(R.id.frameBtnSend).performClick();
        waitFor("the refusal", () -> chat.getString(R.string.error_message_out_of_permission).equals(toastText()));
        assertEquals(0, adapter.getCount());
        assertTrue(Store.table("messages").isEmpty());
    }

    @Test
    public void aMessageWithADateWithoutItsTimeStillShowsInTheChat() throws Exception {
        final JSONObject ayse = signIn(user("ayse"));
        final JSONObject mehmet = user("mehmet");
        message(mehmet, ayse, "hi", 1);
        // KayitTarihi is replaced by a bare date with no time part. The chat must still list the
        // message, with a null time, and formatting a null time must still return two-digit hours
        // and minutes.
        message(mehmet, ayse, "dated only", 2).put("KayitTarihi", "2016-03-01");

        final MessageAdapter adapter = waitForMessages((ListView) openChat(mehmet).findViewById(R.id.list), 2);
        assertEquals("dated only", adapter.getItem(0).getText().toString());
        assertNull(adapter.getItem(0).getTime());
        assertTrue(BrararoLocalizationManager.getInstance().getTime(null).matches("\\d\\d:\\d\\d"));
    }
}
