/*
 * Saves a bitmap through BitmapProcessor.insert on AsyncTask's background thread. Then, on the UI
 * thread, it shows a success or failure toast and, when a finalizer was given, hands it the
 * resulting Uri.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.utils.BitmapProcessor;

import java.util.Collections;

public final class SavePhotoTask extends AsyncTask<Void, Void, Uri> {

    private final Context mContext;
    private final Bitmap mBitmap;

    /**
     * Stays null when the two-argument constructor is used, and then only the toast is shown.
     */
    private BaseAsyncTask.AsyncFinalizer<Uri> mFinalizer;

    public SavePhotoTask(final Context context, final Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    public SavePhotoTask(final Context context, final Bitmap bitmap, final BaseAsyncTask.AsyncFinalizer<Uri> finalizer) {
        mContext = context;
        mBitmap = bitmap;
        mFinalizer = finalizer;
    }

    @Override
    protected Uri doInBackground(final Void... params) {
        return BitmapProcessor.insert(mContext, mBitmap);
    }

    @Override
    protected void onPostExecute(final Uri uri) {
        // A null Uri from the insert counts as failure and selects txt_save_photo_fail.
        BrararoToast.display(mContext, mContext.getResources().getString(uri != null ? R.string.txt_save_photo_success : R.string.txt_save_photo_fail));

        if (mFinalizer != null) {
            // The list always holds exactly one element, which is null when the save failed.
            mFinalizer.runFinalization(null, Collections.singletonList(uri));
        }
    }
}
