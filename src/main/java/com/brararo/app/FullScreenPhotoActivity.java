/*
 * Displays, full screen in a ScaleImageView, the image whose URL arrives in the KEY_URL extra,
 * loading it through the shared image loader with its news display options. A long press is
 * handled by RecordableImageLongClickListener, and the toolbar uses the base supportive setup.
 */
package com.brararo.app;

import android.os.Bundle;

import com.brararo.app.listeners.RecordableImageLongClickListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.views.ScaleImageView;

/**
 * Activity to display a photo in full screen.
 */
public final class FullScreenPhotoActivity
	extends BaseActivity
{
	// Constants :
	public static final String TAG = "FullScreenPhotoActivity";
	/**
	 * Intent extra key that the caller sets to the URL of the image to show.
	 */
	public static final String KEY_URL = "url";
	
	@Override
	protected int getResourceId()
	{
		return R.layout.activity_full_screen_photo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        mTitle = getTitle().toString();
		super.onCreate(savedInstanceState);

		// Get UI references :
		ScaleImageView imageView = (ScaleImageView) findViewById(R.id.imgFullScreen);
		
		String url = getIntent().getStringExtra(KEY_URL);
		BrararoImageLoader.getInstance().getImageLoader().displayImage(url,
										imageView,
										BrararoImageLoader.getInstance().getOptionsNews());
		
		imageView.setOnLongClickListener(new RecordableImageLongClickListener(this));
	}
	
	@Override
	protected void initializeToolbar()
	{
		super.setUpSupportive();				
	}
}
