/*
 * Reads the file paths of the device's external images from MediaStore on a background thread and
 * shows them in a grid through a GalleryImageAdapter. doInBackground builds the adapter, or
 * returns null when the query fails or finds no images. onPostExecute then hides the loader and
 * shows either the grid or the empty-state text.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brararo.app.adapters.GalleryImageAdapter;
import com.brararo.app.fragments.ProfileHeaderInfoFragment;
import com.pnikosis.materialishprogress.ProgressWheel;

public final class GetGalleryImagesTask extends AsyncTask<Void, Void, BaseAdapter> {

    private final Context mContext;
    private final GridView mGridImages;
    private final ProgressWheel mPageLoader;
    private final TextView mTxtEmpty;
    private final ProfileHeaderInfoFragment.Type mType;

    public GetGalleryImagesTask(Context context, GridView gridImages, ProgressWheel pageLoader, TextView txtEmpty, ProfileHeaderInfoFragment.Type type) {
        this.mContext = context;
        this.mGridImages = gridImages;
        this.mPageLoader = pageLoader;
        this.mTxtEmpty = txtEmpty;
        this.mType = type;
    }

    /**
     * Variant without a type; the adapter then receives a null type.
     */
    public GetGalleryImagesTask(Context context, GridView gridImages, ProgressWheel pageLoader, TextView txtEmpty){
        this.mContext = context;
        this.mGridImages = gridImages;
        this.mPageLoader = pageLoader;
        this.mTxtEmpty = txtEmpty;
        this.mType = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected BaseAdapter doInBackground(Void... params) {
        GalleryImageAdapter imgAdapter = null;
        String[] arrPath;
        int count = 0;
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Sorting by _ID descending puts higher ids first, so ids 5, 9 and 7 come back as 9, 7, 5.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
        if (cursor != null) {
            count = cursor.getCount();
            // Each row's DATA column holds the image's path and fills arrPath in cursor order; the
            // cursor is closed on both branches once it has been read.
            if (count > 0) {
                arrPath = new String[count];
                int dataColumnIndex;
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    arrPath[i] = cursor.getString(dataColumnIndex);
                }
                cursor.close();
                imgAdapter = new GalleryImageAdapter(mContext, arrPath, mType);
            } else {
                cursor.close();
            }
        }
        // Null when the cursor is null or has no rows, which onPostExecute treats as an empty
        // gallery.
        return imgAdapter;
    }

    @Override
    protected void onPostExecute(BaseAdapter baseAdapter) {
        // The loader may be null and is hidden only when given; the empty-text view and the grid
        // are used without checks.
        if (mPageLoader != null)
            mPageLoader.setVisibility(View.GONE);
        if (baseAdapter != null) {
            mTxtEmpty.setVisibility(View.GONE);
            mGridImages.setAdapter(baseAdapter);
        } else {
            mTxtEmpty.setVisibility(View.VISIBLE);
            // Clearing the adapter removes any images shown by an earlier run.
            mGridImages.setAdapter(null);
        }
    }
}
