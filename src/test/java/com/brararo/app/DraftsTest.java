/*
 * Drives the news editor, the drafts list and the backend Store together to check that drafts are
 * saved, listed, continued, republished and deleted. Each test signs in, reaches the editor
 * through CreateNewsTest helpers, and reads the Store's "drafts" and "news" tables to see what the
 * app sent. The private helpers chain in a fixed order: openDrafts taps the editor's drafts button
 * and captures the started intent, drafts builds the list from that intent and taps the matching
 * row, and continueDraft picks the edit entry and hands the list's result back to the editor. Work
 * reaches the backend asynchronously, so checks poll through waitFor and idleFor.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brararo.app.data.Topic;
import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.brararo.app.CreateNewsTest.answer;
import static com.brararo.app.CreateNewsTest.clickRow;
import static com.brararo.app.CreateNewsTest.main;
import static com.brararo.app.CreateNewsTest.openEditor;
import static com.brararo.app.CreateNewsTest.signIn;
import static com.brararo.app.CreateNewsTest.started;
import static com.brararo.app.CreateNewsTest.text;
import static com.brararo.app.CreateNewsTest.toastText;
import static com.brararo.app.CreateNewsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Server drafts: saved from the editor, listed, continued and deleted. */
public class DraftsTest extends AppTestBase {

    /** The drafts list as the editor's drafts button opens it, with the row of this title tapped. */
    private static DraftsActivity drafts(Intent open, String title) throws Exception {
        // The list is built from the intent the editor started, so it runs with whatever extras
        // the editor put on it.
        final DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) drafts.findViewById(R.id.recyclerView);
        // Rows arrive after an asynchronous load. Each poll idles 20 ms and passes only once the
        // first child shows the wanted title, so the draft a caller wants must end up at the top
        // of the list.
        waitFor("the row", () -> {
            idleFor(20);
            return list.getChildAt(0) != null && texts(list.getChildAt(0)).contains(title);
        });
        // Tapping the row opens a dialog of actions, which callers reach through
        // ShadowDialog.getLatestDialog().
        list.getChildAt(0).performClick();
        return drafts;
    }

    private static Intent openDrafts(CreateNewsActivity editor) {
        editor.findViewById(R.id.btnDrafts).performClick();
        return started(editor, DraftsActivity.class);
    }

    /** Continues the draft with this title in the editor. */
    private static void continueDraft(CreateNewsActivity editor, String title) throws Exception {
        final Intent open = openDrafts(editor);
        final DraftsActivity drafts = drafts(open, title);
        // Choosing the edit entry makes the list finish with a result intent for the editor.
        clickRow(ShadowDialog.getLatestDialog(), drafts.getString(R.string.txt_edit));
        assertTrue(drafts.isFinishing());
        // Robolectric does not carry results between activities by itself, so the list's result
        // intent is delivered to the editor under the original request intent, as onActivityResult
        // would receive it.
        Shadows.shadowOf(editor).receiveResult(open, Activity.RESULT_OK, Shadows.shadowOf(drafts).getResultIntent());
    }

    @Test
    public void savingFromTheClosePromptMakesADraftThatTheListShowsAndDeletes() throws Exception {
        final long me = signIn();
        final MainActivity main = main();
        final CreateNewsActivity editor = openEditor(main).get();
        type(editor, "Draft story", "To be continued");
        editor.findViewById(R.id.action_close).performClick();
        // Confirming the close prompt with the positive button saves a draft, and the editor
        // finishes.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // The save runs in the background, so the table is polled until exactly one row exists.
        waitFor("the draft", () -> Store.table("drafts").size() == 1);
        assertEquals("Draft story", Store.table("drafts").get(0).getString("Title"));

        // A second editor is opened from the same main screen because the first one has already
        // finished.
        final DraftsActivity drafts = drafts(openDrafts(openEditor(main).get()), "Draft story");
        clickRow(ShadowDialog.getLatestDialog(), drafts.getString(R.string.txt_delete));
        final RecyclerView list = (RecyclerView) drafts.findViewById(R.id.recyclerView);
        waitFor("the empty list", () -> list.getAdapter().getItemCount() == 0);
        assertTrue(Store.table("drafts").isEmpty());
        // Deleting empties the list but keeps it open, while the edit entry finishes it.
        assertFalse(drafts.isFinishing());
    }

    @Test
    public void aDraftReopensWithItsTopicLockedAndIsPublishedIntoIt() throws Exception {
        final long me = signIn();
        final JSONObject city = Store.newTopic(me, "City life");
        final Topic topic = new Topic();
        topic.setId(city.getLong("TopicId"));
        topic.setName("City life");
        // A topic page's write button opens the editor with its topic.
        final CreateNewsActivity fromTopic = Robolectric.buildActivity(CreateNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateNewsActivity.class)
                        .putExtra("news_type", CreateNewsActivity.PageType.POST).putExtra("Topic", topic)).setup().get();
        type(fromTopic, "Park notes", "Trees everywhere");
        // Saving from an editor opened with a topic stores that topic with the draft.
        fromTopic.findViewById(R.id.action_save).performClick();
        waitFor("the draft", () -> Store.table("drafts").size() == 1);

        final CreateNewsActivity editor = openEditor(main()).get();
        continueDraft(editor, "Park notes");
        assertEquals("Park notes", text(editor, R.id.txtTitle));
        assertEquals("Trees everywhere", text(editor, R.id.txtContent));
        assertEquals("City life", text(editor, R.id.txtTopic));
        // A continued draft that carries a topic refuses a topic change and shows this error
        // toast.
        editor.findViewById(R.id.topicView).performClick();
        assertEquals(editor.getString(R.string.error_topic_change_draft), toastText());

        // Publishing puts the news item in the draft's topic and removes the draft from the table.
        editor.findViewById(R.id.action_post).performClick();
        waitFor("the post", () -> Store.table("news").size() == 1);
        assertEquals(city.getLong("TopicId"), Store.table("news").get(0).getLong("TopicId"));
        assertTrue(Store.table("drafts").isEmpty());
    }

    @Test
    public void aContinuedDraftIsSavedInPlaceWithItsWholeVideoLinkOutOfTheText() throws Exception {
        final long me = signIn();
        // The draft is written straight into the table with _owner set to the signed-in user, so
        // it shows in that user's list without an editor round trip.
        Store.table("drafts").add(new JSONObject().put("DraftId", 77).put("_owner", me).put("Title", "Clips")
                .put("Content", "Watch").put("Photo", "").put("Video", "").put("HasPhoto", false)
                .put("KayitTarihi", "2016-03-01T12:00:00").put("TopicId", 0).put("TopicName", ""));
        final CreateNewsActivity editor = openEditor(main()).get();
        continueDraft(editor, "Clips");
        // The video link sits in the middle of the text. Saving must move the whole URL, including
        // the part after the underscore, into Video and leave none of it in Content.
        type(editor, "Clips of the day", "Watch https://www.dailymotion.com/video/x7abc_some-title now");
        editor.findViewById(R.id.action_save).performClick();
        assertTrue(editor.isFinishing());

        // The same JSON object is polled. This works because the save updates the existing row in
        // place, and the size check below confirms that no second draft was added.
        final JSONObject draft = Store.table("drafts").get(0);
        waitFor("the update", () -> "Clips of the day".equals(draft.getString("Title")));
        assertEquals(1, Store.table("drafts").size());
        assertEquals("https://www.dailymotion.com/video/x7abc_some-title", draft.getString("Video"));
        assertFalse(draft.getString("Content"), draft.getString("Content").contains("some-title"));
    }

    @Test
    public void aContinuedDraftSavedAgainIsNotRestoredIntoTheNextNewPost() throws Exception {
        final long me = signIn();
        Store.table("drafts").add(new JSONObject().put("DraftId", 78).put("_owner", me).put("Title", "Notes")
                .put("Content", "First lines").put("Photo", "").put("Video", "").put("HasPhoto", false)
                .put("KayitTarihi", "2016-03-01T12:00:00").put("TopicId", 0).put("TopicName", ""));
        final MainActivity main = main();
        final ActivityController<CreateNewsActivity> controller = openEditor(main);
        continueDraft(controller.get(), "Notes");
        type(controller.get(), "Notes again", "More lines");
        controller.get().findViewById(R.id.action_save).performClick();
        // Pausing and stopping the editor after the save takes it through its background lifecycle
        // before the next editor opens.
        controller.pause().stop();
        final JSONObject draft = Store.table("drafts").get(0);
        waitFor("the update", () -> "Notes again".equals(draft.getString("Title")));
        // A fresh editor from the same main screen must start with an empty title, so nothing from
        // the continued draft carries into a new post.
        assertEquals("", text(openEditor(main).get(), R.id.txtTitle));
    }

    @Test
    public void aDraftWithTurkishLettersReopensAsItWasTyped() throws Exception {
        signIn();
        final CreateNewsActivity editor = openEditor(main()).get();
        // The content's non-ASCII letters must come back unchanged after the save and reload.
        type(editor, "Books", "Okuma listesi: üç roman");
        editor.findViewById(R.id.action_save).performClick();
        waitFor("the draft", () -> Store.table("drafts").size() == 1);

        final CreateNewsActivity again = openEditor(main()).get();
        continueDraft(again, "Books");
        assertEquals("Okuma listesi: üç roman", text(again, R.id.txtContent));
    }
}
