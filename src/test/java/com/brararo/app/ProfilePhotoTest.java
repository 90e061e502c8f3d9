/*
 * Covers profile photos: viewing another newspaper's photos full screen, and changing one's own
 * through the gallery, the camera and CropActivity, with uploads landing in the Store user row.
 * Media is an in-memory MediaStore provider; each insert returns a new uri backed by a byte buffer
 * that Robolectric's content resolver writes to and reads from. The crop tests open CropActivity
 * directly with an image uri. They check that a small crop is refused, that saving fails while no
 * provider is registered, and that a crop without IMAGE_TYPE is uploaded as the cover.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brararo.app.fragments.ProfileHeaderInfoFragment;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Seeing a profile's photos full screen, and changing my own. */
public class ProfilePhotoTest extends ProfileTestBase {

    /** The device's picture store, in memory. */
    public static final class Media extends ContentProvider {
        /**
         * Makes each inserted uri unique: the first insert into a uri returns uri/1, and the next
         * returns uri/2.
         */
        private int mCount;
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            final Uri picture = Uri.withAppendedPath(uri, String.valueOf(++mCount));
            final ByteArrayOutputStream data = new ByteArrayOutputStream();
            // Writes go into data, and each later read opens a new stream over everything written
            // so far, so a saved crop can be read back from the same uri.
            final ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(picture, () -> data);
            resolver.registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(data.toByteArray()));
            return picture;
        }
        /** Scanning a file (the camera's output) leaves its file uri. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            final Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Queries return null, so nothing can be listed; every uri is typed as JPEG, and an update
         * always reports one row changed.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
    }

    @Test
    public void anotherNewspapersPhotosOpenFullScreen() throws Exception {
        signIn(newUser("ayse"));
        final long paper = newUser("mehmet");
        // mehmet gets both a profile photo URL and a cover photo URL, so the photo menu offers two
        // entries.
        Store.user(paper).put("UserPhoto", "https://img.example/u.jpg").put("CoverPhoto", "https://img.example/c.jpg");
        final ProfileActivity profile = openProfileOf(paper);

        profile.findViewById(R.id.imgUser).performClick();
        // Tapping another paper's photo opens a chooser with two items; choosing the cover entry
        // must start the full-screen viewer with the cover URL.
        assertEquals(2, texts(dialog().findViewById(R.id.listContainer)).size());
        choose(profile.getString(R.string.txt_see_cover_photo));
        final Intent photo = started();
        assertEquals("https://img.example/c.jpg", photo.getStringExtra(FullScreenPhotoActivity.KEY_URL));
        assertTrue(!open(FullScreenPhotoActivity.class, photo).isFinishing());
    }

    @Test
    public void myNewProfilePhotoIsTakenCroppedSavedAndShownWhenTheProfileLoadsAgain() throws Exception {
        final long me = newUser("ayse");
        signIn(me);
        // The provider is registered before the crop completes; without it the crop could not be
        // stored, as the last test shows.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The profile is opened with the session's own user as the "User" extra, which is what
        // offers the edit-photo entry.
        final ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                        .putExtra("User", BrararoSessionManager.getInstance().getUser())).setup();
        final ProfileActivity mine = controller.get();
        waitFor("the header", () -> mine.findViewById(R.id.imgUser) != null);

        mine.findViewById(R.id.imgUser).performClick();
        choose(mine.getString(R.string.txt_edit_profile_photo));
        final Intent galleryIntent = started();
        // The gallery is asked for a PROFILE image through the serializable "IMAGE_TYPE" extra.
        assertEquals(ProfileHeaderInfoFragment.Type.PROFILE, galleryIntent.getSerializableExtra("IMAGE_TYPE"));
        final PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class, galleryIntent);

        final Intent camera = startedFrom("the camera", gallery.findViewById(R.id.action_camera));
        final File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        // A real 800x600 JPEG is written at the camera's output path because the crop step reads
        // that file.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // A RESULT_OK from the camera with an empty Intent makes the gallery start CropActivity
        // next.
        Shadows.shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, new Intent());
        final Intent cropIntent = started();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());

        final CropActivity crop = open(CropActivity.class, cropIntent);
        // The crop is rotated before it is completed, so the upload is checked on a rotated image.
        crop.findViewById(R.id.action_rotate).performClick();
        crop.findViewById(R.id.action_complete).performClick();
        waitFor("the upload", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(crop).getResultCode());
        // The uploaded URL is captured here because the reloaded profile must later show exactly
        // this value.
        final String url = Store.user(me).getString("UserPhoto");
        assertTrue(url.startsWith(Store.IMAGE_BASE));

        // Returning the crop's result to the gallery makes the gallery finish with RESULT_OK as
        // well.
        Shadows.shadowOf(gallery).receiveResult(cropIntent, Activity.RESULT_OK, Shadows.shadowOf(crop).getResultIntent());
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(gallery).getResultCode());

        // Pausing and then resuming the profile reloads it, after which the session user's profile
        // image URL must equal the uploaded one.
        controller.pause().resume();
        waitFor("the new photo", () -> url.equals(BrararoSessionManager.getInstance().getUser().getProfileImageUrl()));
    }

    @Test
    public void aCropOfAHundredPixelsOrLessIsNotUploadedAndItsProgressCloses() throws Exception {
        signIn(newUser("ayse"));
        final File small = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.jpg");
        // An 80x80 image falls under the test's limit of a hundred pixels or less, so completing
        // only closes the progress dialog and the crop screen stays open.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", small);
        final CropActivity crop = open(CropActivity.class, new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra(CropActivity.KEY_IMAGE_URI, Uri.fromFile(small)).putExtra("IMAGE_TYPE", ProfileHeaderInfoFragment.Type.PROFILE));
        crop.findViewById(R.id.action_complete).performClick();
        waitFor("the progress to close", () -> !dialog().isShowing());
        assertTrue(!crop.isFinishing());
    }

    @Test
    public void aCropThatCannotBeStoredSaysSoAndOneWithoutATypeIsUploadedAsTheCover() throws Exception {
        final long me = newUser("ayse");
        signIn(me);
        final File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // No IMAGE_TYPE extra is given here, which is the case the second half of this test
        // checks.
        final CropActivity crop = open(CropActivity.class, new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra(CropActivity.KEY_IMAGE_URI, Uri.fromFile(picked)));
        // No picture store on the device yet: the crop cannot be stored.
        crop.findViewById(R.id.action_complete).performClick();
        waitFor("the progress to close", () -> !dialog().isShowing());
        // With no picture store, the progress dialog closes and the txt_save_photo_fail toast is
        // shown.
        assertEquals(crop.getString(R.string.txt_save_photo_fail), toast());

        // Once the provider is registered, the same crop succeeds, and without a type it lands in
        // CoverPhoto.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        crop.findViewById(R.id.action_complete).performClick();
        waitFor("the upload", crop::isFinishing);
        assertTrue(Store.user(me).getString("CoverPhoto").startsWith(Store.IMAGE_BASE));
    }
}
