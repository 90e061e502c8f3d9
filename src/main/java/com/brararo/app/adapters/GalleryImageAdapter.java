/*
 * Feeds a GridView with square thumbnails loaded from local file paths. A tap becomes a signal
 * sent through PhotoGalleryActivity's static handler. The callback then either finishes the
 * activity it receives with the picked file's URI or, when a profile type was given, starts
 * CropActivity for a result. The path array and the type are fixed at construction.
 */
package com.brararo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brararo.app.BaseActivity;
import com.brararo.app.CropActivity;
import com.brararo.app.PhotoGalleryActivity;
import com.brararo.app.R;
import com.brararo.app.fragments.ProfileHeaderInfoFragment;
import com.brararo.app.handlers.BrararoHandler;
import com.brararo.app.modules.BrararoImageLoader;

import java.io.File;

/**
 * Thumbnails of the device's images for the gallery grid. A tap returns the picked file to the
 * gallery's caller, or, for a profile or cover photo (a type is given), opens the crop screen
 * from the gallery.
 */
public final class GalleryImageAdapter extends BaseAdapter {

    /**
     * Prepended to a plain path so the image loader gets a URI string for a local file.
     */
    private static final String FILE_SCHEME = "file://";

    private final String[] mFilePaths;
    private final ProfileHeaderInfoFragment.Type mType;
    private final LayoutInflater mLayoutInflater;

    public GalleryImageAdapter(Context context, String[] filePaths, ProfileHeaderInfoFragment.Type type) {
        // A null array gives an empty grid.
        mFilePaths = filePaths != null ? filePaths : new String[0];
        mType = type;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mFilePaths.length;
    }

    @Override
    public String getItem(int position) {
        // An out-of-range position gives null, which later means no image and an inert tap.
        return (position >= 0 && position < mFilePaths.length) ? mFilePaths[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageView imgGallery;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.grid_item_gallery_image, parent, false);
        }
        // Looked up on every call, because reused cells carry no view holder.
        imgGallery = (ImageView) convertView.findViewById(R.id.imgGallery);

        // Square cells: as tall as the grid's column is wide.
        if (parent instanceof GridView) {
            // Example: a column width of 240 px makes the cell 240 px tall. A width of 0, before
            // the grid is measured, leaves the cell unchanged.
            final int size = ((GridView) parent).getColumnWidth();
            if (size > 0) {
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                if (params == null) {
                    // A fresh cell has no params yet, so it gets size × size; an existing one
                    // keeps its width and only takes the height.
                    params = new AbsListView.LayoutParams(size, size);
                } else {
                    params.height = size;
                }
                convertView.setLayoutParams(params);
            }
        }

        final String path = getItem(position);
        BrararoImageLoader.getInstance().getImageLoader().displayImage(path != null ? FILE_SCHEME + path : null,
                imgGallery, BrararoImageLoader.getInstance().getOptionsThumb());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null) {
                    pick(Uri.fromFile(new File(path)));
                }
            }
        });

        return convertView;
    }

    private void pick(final Uri uri) {
        // The handler is static on the gallery activity; when it is null, no gallery is listening
        // and the tap is dropped.
        final BrararoHandler handler = PhotoGalleryActivity.mHandler;
        if (handler != null) {
            handler.sendSignal(new BrararoHandler.Callback() {
                @Override
                public void onHandleMessage(Activity activity) {
                    // The signal is handled later, so the activity may already be closing; acting
                    // on it then is skipped.
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (mType == null) {
                        // With no type, the plain pick returns the file's URI as the result and
                        // closes the activity.
                        activity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
                        activity.finish();
                    } else {
                        final Intent intent = new Intent(activity, CropActivity.class);
                        intent.putExtra(CropActivity.KEY_IMAGE_URI, uri);
                        // The profile type rides along under "IMAGE_TYPE", so the crop screen
                        // knows which photo it is cropping.
                        intent.putExtra("IMAGE_TYPE", mType);
                        // Started for a result with CropActivity.REQUEST_CODE, so the cropped
                        // result comes back to this activity.
                        activity.startActivityForResult(intent, CropActivity.REQUEST_CODE);
                        BaseActivity.startTransition(activity);
                    }
                }
            });
        }
    }
}
