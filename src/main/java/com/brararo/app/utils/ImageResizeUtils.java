package com.brararo.app.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap türündeki nesne sıkıştırılarak byte[] türüne çevrilir
 */
public final class ImageResizeUtils {

    /**
     * Hedef genişlik
     */
    private static float mTargetWidth = 1000f;

    /**
     * Hedef yükseklik
     */
    private static float mTargetHeight = 900f;

    private static final String TAG = "ImageResizeUtils";

    private static final int QUALITY = 100;

    /**
     * @param bitmap Büyük olan fotoğrafa karşılık gelen nesne
     * @return Sıkıştırılmış byte[] döner
     */
    public static byte[] bigNewPhoto(final Bitmap bitmap) {

        // ratio is width divided by height; it is used to derive the missing side below.
        final float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

        // Images wider than 700 are scaled to width 700, with the height rounded up. For example,
        // 1400x700 gives ratio 2, so the result is 700x350. Narrower images keep their size but
        // are still re-encoded as JPEG.
        if (bitmap.getWidth() > 700) {

            mTargetWidth = 700;

            mTargetHeight = (int) Math.ceil(mTargetWidth / ratio);

        } else {

            mTargetWidth = bitmap.getWidth();

            mTargetHeight = bitmap.getHeight();

        }

        return getResizedBitmap(bitmap, mTargetWidth, mTargetHeight, QUALITY);

    }

    /**
     * @param bitmap Küçük olan fotoğrafa karşılık gelen nesne
     * @return Sıkıştırılmış byte[] döner
     */
    public static byte[] newPhoto(final Bitmap bitmap) {

        final float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

        // Wide images get width 303, so 1200x800 (ratio 1.5) becomes 303x202. Tall ones are capped
        // at height 535, so 1000x2000 (ratio 0.5) becomes 268x535. Small images are scaled up too.
        if (300/ratio <= 535) {

            mTargetWidth = 303;

            mTargetHeight = (int) Math.ceil(mTargetWidth / ratio);

        } else {

            mTargetWidth = (int) Math.ceil(535 * ratio);

            mTargetHeight = 535;

        }

        return getResizedBitmap(bitmap, mTargetWidth, mTargetHeight, QUALITY);

    }

    /**
     * @param bitmap Bitmap türündeki fotoğrafsal nesne
     * @param newWidth Yeni genişlik
     * @param newHeight Yeni yükseklik
     * @param quality Kalite yüzdeliği
     * @return Sıkıştırılmış byte[] döner
     */
    public static byte[] getResizedBitmap(final Bitmap bitmap, final float newWidth, final float newHeight, int quality) {

        byte[] b;

        try {

            final int width = bitmap.getWidth();

            final int height = bitmap.getHeight();

            // Each axis is scaled on its own, so the aspect ratio is kept only when the targets
            // follow the bitmap's ratio.
            float scaleWidth = (newWidth) / width;

            float scaleHeight = (newHeight) / height;

            Matrix matrix = new Matrix();

            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // JPEG has no alpha channel, so any transparency in the source is lost.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

            b = stream.toByteArray();

            stream.close();

        } catch (final IOException ex) {

            Log.w(TAG, "I/O Exception");

            return null;

        }

        return b;

    }

}
