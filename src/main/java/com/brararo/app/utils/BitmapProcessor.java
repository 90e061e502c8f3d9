package com.brararo.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brararo.app.BrararoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static bitmap helpers: saving into the device gallery, the camera's output file, sampled
 * decoding from uris and resources, JPEG bytes, view snapshots and a temporary file for sharing.
 */
public final class BitmapProcessor {

    private static final String TAG = "BitmapProcessor";
    private static final String FOLDER_NAME = "Brararo";
    private static final String TEMP_FILE_NAME = "brararo_share.jpg";
    private static final int QUALITY = 100;

    private BitmapProcessor() {
    }

    /**
     * Saves the bitmap into the MediaStore and returns its content uri, or null when the bitmap is
     * null or cannot be stored.
     */
    public static Uri insert(Context context, Bitmap bitmap) {
        Uri uri = null;
        if (context != null && bitmap != null) {
            try {
                final String title = FOLDER_NAME + "_" + System.currentTimeMillis();
                final String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title);
                if (url != null) {
                    uri = Uri.parse(url);
                }
            } catch (Exception e) {
                Log.e(TAG, "insert : " + e.getMessage());
            }
        }
        return uri;
    }

    /**
     * A new file uri under the public pictures folder, for the camera to write a capture into.
     */
    public static Uri getDefaultUri() {
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER_NAME);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w(TAG, "Folder could not be created : " + folder.getPath());
        }
        return Uri.fromFile(new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * Decodes a content or file uri, sampled down by a power of two to no less than the requested
     * size. Returns null when the uri cannot be read.
     */
    public static Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (uri != null) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream is = BrararoApplication.getContext().getContentResolver().openInputStream(uri);
                if (is != null) {
                    BitmapFactory.decodeStream(is, null, options);
                    is.close();

                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;

                    is = BrararoApplication.getContext().getContentResolver().openInputStream(uri);
                    if (is != null) {
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                    }
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "decodeSampledBitmapFromUri : " + e.getMessage());
            }
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * JPEG bytes of the bitmap, or null for a null bitmap.
     */
    public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        return stream.toByteArray();
    }

    /**
     * Draws a laid-out view into a new bitmap. Returns null while the view has no size.
     */
    public static Bitmap snapshot(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the app's external cache folder, where other apps can read
     * it through a file uri. Returns null on failure.
     */
    public static File saveTemp(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        final File folder = context.getExternalCacheDir();
        if (folder == null) {
            return null;
        }
        final File file = new File(folder, TEMP_FILE_NAME);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            os.flush();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "saveTemp : " + e.getMessage());
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, "saveTemp : " + e.getMessage());
                }
            }
        }
    }

    /**
     * The bitmap the image view shows, drawn into a new bitmap when its drawable is not a bitmap.
     * Returns null when it shows nothing.
     */
    public static Bitmap getBitmapFromImageView(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        final Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : imageView.getWidth();
        final int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : imageView.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The largest power of two that keeps both sides at least the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
