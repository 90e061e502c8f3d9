/*
 * Lets the user crop an image file, given by URI, to a fixed aspect ratio, rotate it, and upload
 * the result as a profile photo or a cover photo. onCreate decodes the file and sets up the crop
 * view. The toolbar's complete action calls crop(), which takes the crop on the main thread,
 * stores and downsamples it in the background, and then starts the matching save task. mFinalizer
 * receives that task's outcome, closes the progress dialog and, on success, returns the stored
 * crop URI with RESULT_OK. croppedImage and mCroppedImageUri are shared between these steps.
 */
package com.brararo.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.brararo.app.fragments.ProfileHeaderInfoFragment;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.SaveCoverPhotoTask;
import com.brararo.app.tasks.SaveProfilePhotoTask;
import com.brararo.app.utils.BitmapProcessor;

import java.util.List;

public final class CropActivity extends BaseActivity {

    public static final String KEY_IMAGE_URI = "image-uri";
    public static final int REQUEST_CODE = 180;
    private static final String TAG = "CropActivity";
    /**
     * Each press of the rotate action turns the image by this many degrees.
     */
    private static final int ROTATE_DEGREE = 90;
    private CropImageView imgCrop;
    private Bitmap croppedImage;
    private ProgressDialog dialog;
    private Uri mCroppedImageUri;
    private ProfileHeaderInfoFragment.Type mType;
    /**
     * Success is judged only by a non-empty outputKeys list, and param is not read; on failure an
     * "Error" toast appears and the activity stays open.
     */
    final BaseAsyncTask.AsyncFinalizer<String> mFinalizer = new BaseAsyncTask.AsyncFinalizer<String>() {
        @Override
        public void runFinalization(final String param, final List<String> outputKeys) {
            stopProgress();
            if (outputKeys != null && !outputKeys.isEmpty()) {
                final Intent intent = new Intent();
                intent.setData(mCroppedImageUri);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                BrararoToast.display(CropActivity.this, "Error");
            }
        }
    };
    @Override
    protected final int getResourceId() {
        return R.layout.activity_crop;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mTitle = getTitle().toString();
        super.onCreate(savedInstanceState);

        Uri imageUri = getIntent().getParcelableExtra(KEY_IMAGE_URI);
        imgCrop = (CropImageView) findViewById(R.id.imgCrop);
        mType = (ProfileHeaderInfoFragment.Type) getIntent().getSerializableExtra(ProfileHeaderInfoFragment.KEY_TYPE);
        // PROFILE crops to a square 370:370; any other type, including a missing one, gets the
        // 1150:350 cover ratio.
        int aspectX = (mType == ProfileHeaderInfoFragment.Type.PROFILE) ? 370 : 1150;
        int aspectY = (mType == ProfileHeaderInfoFragment.Type.PROFILE) ? 370 : 350;

        if (imageUri != null) {
            // decodeFile reads the URI's path, so a file URI is expected; if decoding fails the
            // activity finishes at once without setting a result.
            croppedImage = BitmapFactory.decodeFile(imageUri.getPath());
            if (croppedImage != null) {
                Log.i(TAG, croppedImage.getWidth() + " - " + croppedImage.getHeight() + " - " + aspectX + " - " + aspectY);
                imgCrop.setFixedAspectRatio(true);
                imgCrop.setMinimumWidth(300);
                imgCrop.setMinimumHeight(300);
                imgCrop.setAspectRatio(aspectX, aspectY);
                imgCrop.setImageBitmap(croppedImage);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initializeToolbar() {
        // The supportive toolbar setup runs before the action listeners are attached.
        super.setUpSupportive();
        mToolbar.findViewById(R.id.action_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCrop != null) {
                    imgCrop.rotateImage(ROTATE_DEGREE);
                }
            }
        });

        mToolbar.findViewById(R.id.action_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private void startProgress() {
        // Each call creates a new dialog, and stopProgress dismisses only the latest one.
        dialog = new ProgressDialog(CropActivity.this);
        dialog.setTitle(null);
        dialog.setMessage(getResources().getString(R.string.txt_loading));
        // The dialog can only be closed by stopProgress(), which mFinalizer calls, or the crop when it
        // gives no bytes to upload.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        dialog.show();
    }

    private void stopProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void crop() {
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected void onPreExecute() {
                startProgress();
                // The crop is taken from the view on the main thread before the background work,
                // and it replaces the bitmap decoded in onCreate.
                croppedImage = imgCrop.getCroppedImage();
            }

            @Override
            protected byte[] doInBackground(Void... params) {
                byte[] imageBytes = null;
                if (croppedImage != null) {
                    try {
                        // Crops must be more than 100 px in both directions; for example, 100x400
                        // is rejected with an error toast and gives no bytes.
                        if (croppedImage.getWidth() > 100 && croppedImage.getHeight() > 100) {
                            // The crop is stored first, and this URI is what the result intent
                            // returns once the upload succeeds.
                            mCroppedImageUri = BitmapProcessor.insert(CropActivity.this, croppedImage);
                            if (mCroppedImageUri != null) {
                                Log.i(TAG, mCroppedImageUri.toString());

                                // The stored crop is decoded back at the target bounds, 370x370
                                // for a profile or 1150x350 otherwise, before being turned into
                                // upload bytes.
                                int width = (mType == ProfileHeaderInfoFragment.Type.PROFILE) ? 370 : 1150;
                                int height = (mType == ProfileHeaderInfoFragment.Type.PROFILE) ? 370 : 350;
                                final Bitmap resizedBitmap = BitmapProcessor.decodeSampledBitmapFromUri(mCroppedImageUri, width, height);
                                if (resizedBitmap != null) {
                                    imageBytes = BitmapProcessor.getByteArrayFromBitmap(resizedBitmap);
                                }
                            }
                            if (imageBytes == null) {
                                BrararoToast.display(CropActivity.this, getResources().getString(R.string.txt_save_photo_fail));
                            }
                        } else {
                            BrararoToast.display(CropActivity.this, getResources().getString(R.string.error_crop_photo));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception");
                        BrararoToast.display(CropActivity.this, getResources().getString(R.string.txt_save_photo_fail));
                    }
                }
                return imageBytes;
            }

            @Override
            protected void onPostExecute(byte[] imageBytes) {
                if (imageBytes != null) {
                    // A missing type uploads the crop as the cover, whose size it was cut to.
                    switch (mType != null ? mType : ProfileHeaderInfoFragment.Type.COVER) {
                        case PROFILE:
                            new SaveProfilePhotoTask(CropActivity.this, imageBytes, mFinalizer).execute();
                            break;
                        case COVER:
                            new SaveCoverPhotoTask(CropActivity.this, imageBytes, mFinalizer).execute();
                            break;
                    }
                } else {
                    // Without bytes no upload starts; the dialog closes and the user stays on the
                    // crop screen.
                    stopProgress();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
