/*
 * Drives the news editor's photo flow. Media is a MediaStore provider that feeds the gallery
 * screen a list of image paths and answers the file scan that the camera path makes. Each test
 * opens PhotoGalleryActivity from the editor's add-photo button and gets a picture in one of two
 * ways: by tapping a grid cell, or by writing a JPEG at the camera intent's output path and
 * delivering its result. attach then hands the gallery's result back to the editor and waits for
 * the upload, and the checks read the posted row from the Store's "news" table.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.brararo.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import static com.brararo.app.CreateNewsTest.answer;
import static com.brararo.app.CreateNewsTest.main;
import static com.brararo.app.CreateNewsTest.openEditor;
import static com.brararo.app.CreateNewsTest.post;
import static com.brararo.app.CreateNewsTest.signIn;
import static com.brararo.app.CreateNewsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The editor's photo: picked from the gallery or taken with the camera, uploaded, posted or removed. */
public class PhotoTest extends AppTestBase {

    /** The device's media store: the images it lists, and the scan the camera intent asks for. */
    public static final class Media extends ContentProvider {
        /**
         * The paths the next query lists. Each test sets them before registering the provider, and
         * the field is static so that the instance Robolectric creates sees them; an empty array
         * gives the gallery no rows.
         */
        static String[] sPaths = {};

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Each row holds the file path as DATA and a 1-based _ID, so paths {"a", "b"} give
            // rows (a, 1) and (b, 2); the projection, selection and sort order are ignored.
            final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (int i = 0; i < sPaths.length; i++) {
                cursor.addRow(new Object[]{sPaths[i], i + 1});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Whatever the method, the path argument comes back as a file uri under EXTRA_STREAM.
            final Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The remaining operations change nothing: no type, no inserted uri, and zero rows deleted
         * or updated.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Writes an 800x600 solid blue JPEG at quality 90, creating the parent directories first so a
     * camera output path in a new folder can be written.
     */
    private static void jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        final Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Hands the gallery's answer back to the editor, and waits for the upload. */
    private static View attach(CreateNewsActivity editor, Intent open, PhotoGalleryActivity gallery) throws Exception {
        // The gallery must already be finishing with its result before that result is delivered to
        // the editor as the answer to the open intent.
        assertTrue(gallery.isFinishing());
        Shadows.shadowOf(editor).receiveResult(open, Activity.RESULT_OK, Shadows.shadowOf(gallery).getResultIntent());
        final View preview = editor.findViewById(R.id.imgNews);
        // The preview's alpha reaching exactly 1 is taken to mean the upload has finished.
        waitFor("the upload", () -> preview.getAlpha() == 1f);
        assertEquals(View.VISIBLE, preview.getVisibility());
        return preview;
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsUploadedAndPostedWithTheNews() throws Exception {
        signIn();
        final File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "beach.jpg");
        jpeg(file);
        // The paths are set before the provider is registered, so the gallery's query lists only
        // this file.
        Media.sPaths = new String[]{file.getPath()};
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        final CreateNewsActivity editor = openEditor(main()).get();
        editor.findViewById(R.id.btnAddPhoto).performClick();
        final Intent open = started(editor, PhotoGalleryActivity.class);
        final PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, open).setup().get();
        final GridView grid = (GridView) gallery.findViewById(R.id.gridImages);
        waitFor("the gallery", () -> grid.getAdapter() != null);
        // Getting the first cell's view from the adapter and clicking it acts as a tap in the
        // grid; the pick must finish the gallery with the file's uri as its data.
        grid.getAdapter().getView(0, null, grid).performClick();
        waitFor("the pick", gallery::isFinishing);
        assertEquals(Uri.fromFile(file), Shadows.shadowOf(gallery).getResultIntent().getData());
        attach(editor, open, gallery);

        post(editor, "At the beach", "Blue all over");
        waitFor("the post", () -> Store.table("news").size() == 1);
        final JSONObject photo = Store.table("news").get(0).getJSONObject("IcerikPhoto");
        // The posted photo URL is IMAGE_BASE, then "b_", then the stored photo's Path, which ties
        // the post to the uploaded row.
        assertEquals(Store.IMAGE_BASE + "b_" + Store.table("photos").get(0).getString("Path"), photo.getString("URL"));
        assertTrue(photo.getInt("Width") > 0 && photo.getInt("Height") > 0);
    }

    @Test
    public void aCameraPhotoIsRemovedByTappingItsPreviewAndThePostGoesWithoutIt() throws Exception {
        signIn();
        // No paths make the gallery show its empty view, so the camera action is the only way left
        // to get a photo.
        Media.sPaths = new String[0];
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        final CreateNewsActivity editor = openEditor(main()).get();
        editor.findViewById(R.id.btnAddPhoto).performClick();
        final Intent open = started(editor, PhotoGalleryActivity.class);
        final PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, open).setup().get();
        waitFor("the empty gallery", () -> gallery.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        gallery.findViewById(R.id.action_camera).performClick();
        final Intent capture = Shadows.shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The JPEG is written at the EXTRA_OUTPUT path the capture intent asked for, then
        // RESULT_OK is delivered with null data, as a camera that saves to the given output does.
        jpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        Shadows.shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        final View preview = attach(editor, open, gallery);

        preview.performClick();
        // Confirming with the positive button removes the photo and hides the preview.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, preview.getVisibility());
        post(editor, "No photo after all", "Just words");
        waitFor("the post", () -> Store.table("news").size() == 1);
        // A post without a photo still carries an IcerikPhoto object, but its URL is empty.
        assertEquals("", Store.table("news").get(0).getJSONObject("IcerikPhoto").getString("URL"));
    }
}
