/*
 * Robolectric tests of reading, favourites and blocks between the signed-in ayse and other seeded
 * users, where Profile.follow(a, b) makes a a reader of b. Taps on a profile's header or menu
 * update counters and icons at once, while the backend call finishes later. So tests assert the
 * screen right after the click, then waitFor the Profile relation to match. Lists that are already
 * open, such as a ReadingActivity's NewspaperAdapter, are expected to pick up relation changes
 * without reloading. icon() identifies each picture by the drawable resource it was made from.
 */
package com.brararo.app;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brararo.app.adapters.NewspaperAdapter;
import com.brararo.app.data.User;
import com.brararo.backend.Profile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Following, favourites and blocks: from a profile's header and menu, and from the user lists. */
public class RelationsTest extends ProfileTestBase {

    @Test
    public void followAndUnfollowFromTheHeaderChangeTheCountAndTheOpenLists() throws Exception {
        final long me = newUser("ayse"), paper = newUser("mehmet"), reader = newUser("zeynep");
        signIn(me);
        Profile.follow(reader, paper);
        // This is zeynep's reading list: one row, mehmet, shown with the add icon because ayse
        // does not read mehmet yet.
        final ReadingActivity reading = open(ReadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadingActivity.class).putExtra("UserID", reader));
        waitForRows(reading, 1);
        final NewspaperAdapter rows = (NewspaperAdapter) list(reading);
        assertEquals(R.drawable.btn_add_member, icon(row(reading, 0).findViewById(R.id.imgListUserAdd)));

        final ProfileActivity profile = openProfileOf(paper);
        assertEquals("1", text(profile, R.id.txtReaderCount));
        // On another user's profile this frame follows; the count goes from 1 to 2 right after the
        // click, before the backend has answered.
        profile.findViewById(R.id.frameSettingsOrAdd).performClick();
        assertEquals("2", text(profile, R.id.txtReaderCount));
        assertEquals(R.drawable.ic_added_member, icon(profile.findViewById(R.id.imgSettingsOrAdd)));
        waitFor("the relation", () -> Profile.reads(me, paper));
        waitFor("the list in step", () -> rows.getItem(0).hasRelation());
        assertEquals(R.drawable.btn_added_member, icon(row(reading, 0).findViewById(R.id.imgListUserAdd)));

        // A second tap asks for confirmation instead of unfollowing; the count and icon revert
        // only after confirm().
        profile.findViewById(R.id.frameSettingsOrAdd).performClick();
        assertEquals(profile.getString(R.string.txt_delete_relation_confirmation), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertEquals("1", text(profile, R.id.txtReaderCount));
        assertEquals(R.drawable.ic_add_member, icon(profile.findViewById(R.id.imgSettingsOrAdd)));
        waitFor("the relation to end", () -> !Profile.reads(me, paper));
        waitFor("the list in step", () -> !rows.getItem(0).hasRelation());
    }

    @Test
    public void aFavouriteIsAddedListedAndRemoved() throws Exception {
        final long me = newUser("ayse"), paper = newUser("mehmet");
        signIn(me);
        final ProfileActivity profile = openProfileOf(paper);
        assertEquals(R.drawable.ic_add_favorite, icon(profile.findViewById(R.id.imgFavorite)));
        // Unlike unfollowing, adding and removing a favourite act at once, with no dialog.
        profile.findViewById(R.id.frameFavorite).performClick();
        waitFor("the favourite", () -> Profile.isFavorite(me, paper)
                && icon(profile.findViewById(R.id.imgFavorite)) == R.drawable.ic_added_favorite);
        assertEquals(profile.getString(R.string.success_favorite_add), toast());

        final ProfileActivity mine = openProfileOf(me);
        final FavoritesActivity favorites = open(FavoritesActivity.class,
                startedFrom("the favourites", mine.findViewById(R.id.imgFavorite)));
        waitForRows(favorites, 1);
        assertEquals("@mehmet", text(favorites, R.id.txtListUsername));

        profile.findViewById(R.id.frameFavorite).performClick();
        waitFor("the favourite removed", () -> !Profile.isFavorite(me, paper)
                && icon(profile.findViewById(R.id.imgFavorite)) == R.drawable.ic_add_favorite);
        assertEquals(profile.getString(R.string.success_favorite_remove), toast());
    }

    @Test
    public void theMenuOpensTheChatAndBlockingEndsTheRelationAndFavouriteUntilUnblocked() throws Exception {
        final long me = newUser("ayse"), paper = newUser("mehmet");
        signIn(me);
        Profile.follow(me, paper);
        // The relation and favourite are seeded so the block below can be seen removing both.
        Profile.favorite(me, paper);
        final ProfileActivity profile = openProfileOf(paper);

        profile.findViewById(R.id.action_profile_more).performClick();
        // The row is matched by its label; the chat intent carries the profile's user id as
        // key_uid.
        choose(profile.getString(R.string.txt_send_message));
        final Intent chat = started();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(paper, chat.getLongExtra("key_uid", 0));

        profile.findViewById(R.id.action_profile_more).performClick();
        choose(profile.getString(R.string.txt_block_user));
        waitFor("the block", () -> Profile.isBlocked(me, paper) && !Profile.reads(me, paper)
                && !Profile.isFavorite(me, paper));

        profile.findViewById(R.id.action_profile_more).performClick();
        // Once blocked, the menu offers only the unblock row.
        assertEquals(java.util.Collections.singletonList(profile.getString(R.string.txt_unblock_user)),
                texts(dialog().findViewById(R.id.listContainer)));
        choose(profile.getString(R.string.txt_unblock_user));
        waitFor("the unblock", () -> !Profile.isBlocked(me, paper));
        // Unblocking does not bring back the reading relation the block removed.
        assertFalse(Profile.reads(me, paper));
    }

    @Test
    public void settingsFromMyProfileListBlockedNewspapersAndUnblockFromTheList() throws Exception {
        final long me = newUser("ayse"), paper = newUser("mehmet");
        signIn(me);
        Profile.block(me, paper);
        final ProfileActivity mine = openProfileOf(me);
        final SettingsActivity settings = open(SettingsActivity.class,
                startedFrom("the settings", mine.findViewById(R.id.imgSettingsOrAdd)));
        final ListView items = (ListView) settings.findViewById(R.id.list);
        // The settings row at position 8 is the one this test expects to open
        // BlockedUsersActivity.
        items.performItemClick(null, 8, 8);
        final BlockedUsersActivity blocked = open(BlockedUsersActivity.class, started());
        waitForRows(blocked, 1);
        // The blocked row itself is disabled; only its unblock image acts.
        assertFalse(row(blocked, 0).isEnabled());

        row(blocked, 0).findViewById(R.id.imgUnblock).performClick();
        // The row leaves the list at once, while the backend unblock is awaited after.
        assertEquals(0, list(blocked).getItemCount());
        waitFor("the unblock", () -> !Profile.isBlocked(me, paper));
    }

    @Test
    public void theHeaderListsReadersAndReadingWithFollowFromTheRowsAndAllNews() throws Exception {
        final long me = newUser("ayse"), paper = newUser("mehmet"), reader = newUser("zeynep"), read = newUser("ali");
        signIn(me);
        Profile.follow(reader, paper);
        Profile.follow(paper, read);
        Profile.post(paper, "One");
        // zeynep reads mehmet, mehmet reads ali and mehmet has two posts, giving one row each in
        // readers and reading and two in news.
        Profile.post(paper, "Two");
        final ProfileActivity profile = openProfileOf(paper);

        final ReadersActivity readers = open(ReadersActivity.class, startedFrom("the readers", profile.findViewById(R.id.layoutReaders)));
        waitForRows(readers, 1);
        assertEquals("@zeynep", text(readers, R.id.txtListUsername));
        // Tapping a reader's row queues that user's profile, carrying the User parcel.
        row(readers, 0).performClick();
        assertEquals(reader, ((User) started().getParcelableExtra("User")).getUserId());
        row(readers, 0).findViewById(R.id.imgListUserAdd).performClick();
        waitFor("the relation", () -> Profile.reads(me, reader)
                && icon(row(readers, 0).findViewById(R.id.imgListUserAdd)) == R.drawable.btn_added_member);
        // Unfollowing from a row also needs the confirm dialog before the icon reverts.
        row(readers, 0).findViewById(R.id.imgListUserAdd).performClick();
        confirm();
        waitFor("the relation to end", () -> !Profile.reads(me, reader)
                && icon(row(readers, 0).findViewById(R.id.imgListUserAdd)) == R.drawable.btn_add_member);

        final ReadingActivity reading = open(ReadingActivity.class, startedFrom("the reading", profile.findViewById(R.id.layoutReads)));
        waitForRows(reading, 1);
        assertEquals("@ali", text(reading, R.id.txtListUsername));

        final PaperNewscastActivity news = open(PaperNewscastActivity.class, startedFrom("the news", profile.findViewById(R.id.layoutNews)));
        waitForRows(news, 2);
        // Newest first: "Two" was posted after "One" and is expected in row 0.
        assertTrue(texts(row(news, 0)).contains("Two"));
    }

    @Test
    public void followingTwoNewspapersInARowMarksBothRowsOfAnOpenList() throws Exception {
        final long me = newUser("ayse"), first = newUser("mehmet"), second = newUser("ali"), reader = newUser("zeynep");
        signIn(me);
        Profile.follow(reader, first);
        Profile.follow(reader, second);
        final ReadingActivity reading = open(ReadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadingActivity.class).putExtra("UserID", reader));
        waitForRows(reading, 2);
        final NewspaperAdapter rows = (NewspaperAdapter) list(reading);
        final View one = openProfileOf(first).findViewById(R.id.frameSettingsOrAdd);
        final View two = openProfileOf(second).findViewById(R.id.frameSettingsOrAdd);

        // Both follows are tapped back to back without waiting; the test expects the second update
        // not to undo the first in the open list.
        one.performClick();
        two.performClick();
        waitFor("both rows in step", () -> rows.getItem(0).hasRelation() && rows.getItem(1).hasRelation());
    }
}
