/*
 * Tests the editor's topic picker the way the editor opens it. pick opens the editor from the main
 * screen, clicks its topic field, captures the started intent, builds TopicsActivity from it with
 * the editor as calling activity, and types the search. returnTo then delivers the picker's result
 * to the editor as an activity result. Both use mEditor and mOpen, so pick must run before
 * returnTo. The tests cover choosing a found topic, a verified writer creating a missing one,
 * permission changes seen by the picker, and the not-found row.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static com.brararo.app.CreateNewsTest.main;
import static com.brararo.app.CreateNewsTest.openEditor;
import static com.brararo.app.CreateNewsTest.post;
import static com.brararo.app.CreateNewsTest.signIn;
import static com.brararo.app.CreateNewsTest.started;
import static com.brararo.app.CreateNewsTest.text;
import static com.brararo.app.CreateNewsTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The editor's topic picker: search, pick, and create a topic where the service allows it. */
public class TopicPickerTest extends AppTestBase {

    /**
     * Set by pick and read by returnTo: the editor and the intent it used to open the picker.
     */
    private CreateNewsActivity mEditor;
    private Intent mOpen;

    /** The topic picker as the editor's topic field opens it, searching for the text. */
    private ActivityController<TopicsActivity> pick(String search) {
        mEditor = openEditor(main()).get();
        mEditor.findViewById(R.id.topicView).performClick();
        mOpen = started(mEditor, TopicsActivity.class);
        final ActivityController<TopicsActivity> topics = Robolectric.buildActivity(TopicsActivity.class, mOpen);
        // Set before setup, so getCallingActivity returns the editor just as it would after
        // startActivityForResult.
        Shadows.shadowOf(topics.get()).setCallingActivity(new ComponentName(mEditor, CreateNewsActivity.class));
        ((AutoCompleteTextView) topics.setup().get().findViewById(R.id.txtSearch)).setText(search);
        return topics;
    }

    /** A row of the search drop-down. */
    private static View row(TopicsActivity topics, int position) {
        final AutoCompleteTextView search = (AutoCompleteTextView) topics.findViewById(R.id.txtSearch);
        // Builds a fresh row view from the drop-down adapter, with no convertView and the search
        // field's parent as parent.
        return search.getAdapter().getView(position, null, (ViewGroup) search.getParent());
    }

    private void returnTo(TopicsActivity topics) {
        assertTrue(topics.isFinishing());
        // Hands the picker's result intent to the editor as RESULT_OK for the request made with
        // mOpen.
        Shadows.shadowOf(mEditor).receiveResult(mOpen, Activity.RESULT_OK, Shadows.shadowOf(topics).getResultIntent());
    }

    @Test
    public void aTopicFoundBySearchIsPickedForThePost() throws Exception {
        final long me = signIn();
        final JSONObject city = Store.newTopic(me, "City life");
        Store.newTopic(me, "Cooking");
        final TopicsActivity topics = pick("city").get();
        // The search runs asynchronously; the adapter's first item appears only once the reply has
        // arrived.
        waitFor("the result", () -> ((AutoCompleteTextView) topics.findViewById(R.id.txtSearch)).getAdapter().getItem(0) != null);
        // The search "city" matches "City life" but not "Cooking", so there is one row.
        assertEquals(1, ((AutoCompleteTextView) topics.findViewById(R.id.txtSearch)).getAdapter().getCount());
        final View row = row(topics, 0);
        assertTrue(texts(row).contains("City life"));
        row.performClick();
        returnTo(topics);
        assertEquals("City life", text(mEditor, R.id.txtTopic));

        post(mEditor, "Traffic today", "Slow");
        waitFor("the post", () -> Store.table("news").size() == 1);
        // The posted news carries both the id and the name of the picked topic.
        assertEquals(city.getLong("TopicId"), Store.table("news").get(0).getLong("TopicId"));
        assertEquals("City life", Store.table("news").get(0).getString("TopicName"));
    }

    @Test
    public void aVerifiedWriterCreatesAMissingTopicAndItIsPicked() throws Exception {
        final long me = signIn();
        // Marking the writer as Verified in Store makes the picker offer an add button for a
        // search with no match.
        Store.user(me).put("Verified", true);
        final TopicsActivity topics = pick("Gardening").get();
        waitFor("the add button", () -> row(topics, 0).findViewById(R.id.btnAdd).getVisibility() == View.VISIBLE);
        row(topics, 0).findViewById(R.id.btnAdd).performClick();
        // Creating the topic finishes the picker, and the new topic becomes its result.
        waitFor("the new topic", topics::isFinishing);
        assertEquals("Gardening", Store.table("topics").get(0).getString("Text"));
        returnTo(topics);
        assertEquals("Gardening", text(mEditor, R.id.txtTopic));
    }

    @Test
    public void withoutPermissionNoTopicCanBeAddedAndAWithdrawnOneIsRefused() throws Exception {
        final long me = signIn();
        final ActivityController<TopicsActivity> controller = pick("Gardening");
        final TopicsActivity topics = controller.get();
        // The search reply and its main-thread work are run before the check; an unverified writer
        // gets no add button.
        drainTasks();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(topics, 0).findViewById(R.id.btnAdd).getVisibility());

        Store.user(me).put("Verified", true);
        // pause and resume make the picker check permission again, and now the add button appears.
        controller.pause().resume();
        waitFor("the add button", () -> row(topics, 0).findViewById(R.id.btnAdd).getVisibility() == View.VISIBLE);
        // Permission is withdrawn in Store after the button was shown, so the service refuses the
        // add: toast error_add_topic_3, picker still open, no topic stored.
        Store.user(me).put("Verified", false);
        row(topics, 0).findViewById(R.id.btnAdd).performClick();
        waitFor("the refusal", () -> topics.getString(R.string.error_add_topic_3).equals(toastText()));
        assertFalse(topics.isFinishing());
        assertTrue(Store.table("topics").isEmpty());
    }

    @Test
    public void aWithdrawnPermissionHidesTheAddButtonOfTheShownRow() throws Exception {
        final long me = signIn();
        Store.user(me).put("Verified", true);
        final ActivityController<TopicsActivity> controller = pick("Gardening");
        final TopicsActivity topics = controller.get();
        waitFor("the add button", () -> row(topics, 0).findViewById(R.id.btnAdd).getVisibility() == View.VISIBLE);
        final View shown = row(topics, 0);

        Store.user(me).put("Verified", false);
        controller.pause().resume();
        final AutoCompleteTextView search = (AutoCompleteTextView) topics.findViewById(R.id.txtSearch);
        // Passing the shown row as convertView checks that a reused row also hides its add button.
        waitFor("the add button to go", () -> search.getAdapter().getView(0, shown, (ViewGroup) search.getParent())
                .findViewById(R.id.btnAdd).getVisibility() == View.GONE);
    }

    @Test
    public void aSearchThatTheNotFoundMessageBeginsWithIsShownInIt() throws Exception {
        signIn();
        final TopicsActivity topics = pick("No t").get();
        drainTasks();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Even when the search is a prefix of the not-found message, the row still shows the whole
        // message with the search quoted.
        assertEquals("No topic named \"No t\" was found.", texts(row(topics, 0)).get(0));
    }
}
