/*
 * Lets the user pick or capture a picture and returns the chosen image to the calling activity as
 * the result data Uri. Each resume reloads the gallery grid through GetGalleryImagesTask. The
 * camera button launches a capture into a Uri from BitmapProcessor. onActivityResult then either
 * returns that Uri straight away or, when a profile header type was passed in, first sends it
 * through CropActivity and returns the Uri together with the type. A public static handler is
 * created in onCreate and cleared in finish.
 */
package com.brararo.app;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brararo.app.fragments.ProfileHeaderInfoFragment;
import com.brararo.app.handlers.BrararoHandler;
import com.brararo.app.tasks.GetGalleryImagesTask;
import com.brararo.app.utils.BitmapProcessor;
import com.pnikosis.materialishprogress.ProgressWheel;

public final class PhotoGalleryActivity extends BaseActivity {

//<editor-fold desc="Declaration">
    public static final int REQUEST_PICK    = 1;
    /**
     * Request code for the camera launch, so onActivityResult can tell its result apart from
     * CropActivity.REQUEST_CODE.
     */
    public static final int REQUEST_CAPTURE = 2;

    /**
     * Public static so other classes can reach it. It is built with this activity in onCreate and
     * set back to null in finish.
     */
    public static BrararoHandler mHandler;

    private GridView    mGridImages;
    private ProgressWheel mLoader;
    private TextView    mTxtEmpty;

    /**
     * Profile header type from the intent. When it is null, a capture is returned without
     * cropping; when it is set, the crop step runs and the type is returned with the Uri.
     */
    private ProfileHeaderInfoFragment.Type mType;

    /**
     * Target Uri of the most recent camera launch; null until the camera button is pressed.
     */
    private Uri mOutputUri;
//</editor-fold>

    @Override
    protected int getResourceId() {
        return R.layout.activity_photo_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mOpenAnimResId  = R.anim.activity_open_scale;
        mCloseAnimResId = R.anim.slide_out_bottom_translate;
        mHandler        = new BrararoHandler(this);

        mTitle = getTitle().toString();

        // getSerializableExtra returns null when the caller passed no type, which selects the
        // no-crop path in onActivityResult.
        mType = (ProfileHeaderInfoFragment.Type) getIntent().getSerializableExtra(ProfileHeaderInfoFragment.KEY_TYPE);

        super.onCreate(savedInstanceState);

        mLoader     = (ProgressWheel)findViewById(R.id.loader);
        mTxtEmpty   = (TextView)findViewById(R.id.empty);
        mTxtEmpty.setTextColor(Color.WHITE);
        mTxtEmpty.setText(R.string.error_blank_gallery);

        mGridImages = (GridView)findViewById(R.id.gridImages);
    }

    @Override
    protected void initializeToolbar() {
        mToolbar.findViewById(R.id.action_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setUpTitle();

        mToolbar.findViewById(R.id.action_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Each press gets a fresh Uri and the camera writes the image there, so the
                // capture branch reads the result from mOutputUri rather than from the returned
                // intent.
                mOutputUri = BitmapProcessor.getDefaultUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);

                startActivityForResult(intent, REQUEST_CAPTURE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the grid is reloaded after returning from the camera or the
        // crop screen.
        new GetGalleryImagesTask(this, mGridImages, mLoader, mTxtEmpty, mType).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results do nothing, and the gallery stays open.
        if (resultCode == RESULT_OK) {

            Intent intent;

            switch (requestCode) {
                case REQUEST_CAPTURE:
                    // With a type, the capture goes through the crop screen, whose result comes
                    // back as CropActivity.REQUEST_CODE. Without one, the captured URI is returned
                    // straight to the caller.
                    if (mType != null) {
                        intent = new Intent(this, CropActivity.class);

                        intent.putExtra(CropActivity.KEY_IMAGE_URI, mOutputUri);
                        intent.putExtra(ProfileHeaderInfoFragment.KEY_TYPE, mType);

                        startActivityForResult(intent, CropActivity.REQUEST_CODE);

                        startTransition();

                    } else {
                        intent = new Intent();

                        intent.setData(mOutputUri);

                        setResult(RESULT_OK, intent);

                        finish();
                    }

                    break;

                // Result of the crop screen
                case CropActivity.REQUEST_CODE:
                    // When no capture came before the crop, mOutputUri is still null and the Uri
                    // is taken from the returned intent. After a capture, mOutputUri already holds
                    // the capture Uri and the returned intent is not consulted.
                    if (mOutputUri == null) {
                        mOutputUri = data != null ? data.getData() : null;
                    }

                    // If neither source supplied a Uri, no result is set and the screen stays
                    // open.
                    if (mOutputUri != null) {
                        intent = new Intent();

                        intent.setData(mOutputUri);
                        intent.putExtra(ProfileHeaderInfoFragment.KEY_TYPE, mType);

                        setResult(RESULT_OK, intent);

                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Clears the static reference before the activity finishes.
        mHandler = null;

        super.finish();
    }
}
