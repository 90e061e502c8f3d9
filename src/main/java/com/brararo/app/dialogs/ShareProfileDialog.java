/*
 * Shows a full-width dialog holding a user's profile card (picture, newspaper name and @username)
 * and five share buttons. After the card's first layout, the card view is drawn into a bitmap and
 * saved as a temporary file in mFile, and every share action reads that file. Button clicks do
 * nothing until mFile is set. The Facebook path decodes the file back into a bitmap for the SDK's
 * ShareDialog. The other paths each send an ACTION_SEND intent carrying the file URI and log a
 * message when no activity can handle it.
 */
package com.brararo.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.utils.BitmapProcessor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public final class ShareProfileDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "ShareProfileDialog";

	/**
	 * The Activity is kept separately because the Facebook ShareDialog is built from an Activity,
	 * while the intent-based shares start from getContext().
	 */
	private final Activity mActivity;
	private final User mUser;

	private View mContainer;
	/**
	 * Stays null until the global-layout listener saves the snapshot, and onClick checks it before
	 * any share runs.
	 */
	private File mFile;

	public ShareProfileDialog(Activity activity, User user) {
		super(activity);

		this.mActivity = activity;
		this.mUser = user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dialog_share_profile);
		// Copies the current window attributes so that only width and height change: the dialog
		// spans the screen width and is as tall as its content.
		final WindowManager.LayoutParams LP = new WindowManager.LayoutParams();
		LP.copyFrom(this.getWindow().getAttributes());
		LP.width = WindowManager.LayoutParams.MATCH_PARENT;
		LP.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(LP);

		mContainer = this.findViewById(R.id.container);
		CircleImageView imgUser = (CircleImageView) this.findViewById(R.id.imgUser);
		TextView txtNewspaper = (TextView) this.findViewById(R.id.txtNewspaper);
		TextView txtUser = (TextView) this.findViewById(R.id.txtUser);

		BrararoImageLoader.getInstance().displayUser(mUser.getProfileImageUrl(), imgUser);
		txtNewspaper.setText(mUser.getNewspaperName());
		txtUser.setText("@" + mUser.getUsername());

		this.findViewById(R.id.btnShareFacebook).setOnClickListener(this);
		this.findViewById(R.id.btnShareTwitter).setOnClickListener(this);
		this.findViewById(R.id.btnShareInstagram).setOnClickListener(this);
		this.findViewById(R.id.btnShareMail).setOnClickListener(this);
		this.findViewById(R.id.btnShareWhatsApp).setOnClickListener(this);

		// Once laid out, snapshot the profile card into a temp file used for sharing
		mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A global layout callback fires on every layout pass, so the listener removes
				// itself first and the card is snapshotted only once.
				mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				Bitmap bitmap = BitmapProcessor.snapshot(mContainer);
				// Only the first saved file is kept, so every share within this dialog uses the
				// same image.
				if (mFile == null) {
					mFile = BitmapProcessor.saveTemp(getContext(), bitmap);
				}
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		// Clicks that arrive before the snapshot file exists are dropped without feedback.
		if (mFile != null) {
			Log.i(TAG, "Path : " + mFile.getPath());
			switch (view.getId()) {
				case R.id.btnShareFacebook:
					shareFacebook();
					break;

				case R.id.btnShareTwitter:
					shareTwitter();
					break;

				case R.id.btnShareInstagram:
					shareInstagram();
					break;

				case R.id.btnShareMail:
					shareMail();
					break;

				case R.id.btnShareWhatsApp:
					shareWhatsApp();
					break;
			}
		}
	}

	private void shareFacebook() {
		// SharePhoto is built from a bitmap here, so the saved file is decoded back into memory.
		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(BitmapFactory.decodeFile(mFile.getAbsolutePath()))
				.build();

		SharePhotoContent photoContent = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();

		ShareDialog shareDialog = new ShareDialog(mActivity);
		// When the dialog cannot show this content, nothing happens and nothing is logged.
		if (shareDialog.canShow(photoContent)) {
			shareDialog.show(photoContent);
		}
	}

	private void shareTwitter() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// setPackage limits the intent to the one app with this package name. If that app is
			// not installed, startActivity throws ActivityNotFoundException, which is caught and
			// logged below.
			intent.setPackage("com.twitter.android");
			intent.putExtra(Intent.EXTRA_TEXT, "https://apps.gazette.example/");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType("image/jpeg");

			getContext().startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e(TAG, "Twitter activity not found");
		}
	}

	private void shareInstagram() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage("com.instagram.android");

			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));

			// This path uses the wildcard image type and sends no text extra. The other targeted
			// shares use image/jpeg.
			intent.setType("image/*");

			getContext().startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e(TAG, "Instagram activity not found");
		}
	}

	private void shareMail() {
		try {
			// No package is set, so any app that handles message/rfc822 can receive this intent.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_TEXT, "https://apps.gazette.example/");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));

			getContext().startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e(TAG, "Mail activity not found");
		}
	}

	private void shareWhatsApp() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage("com.whatsapp");
			intent.putExtra(Intent.EXTRA_TEXT, "https://apps.gazette.example/");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
			intent.setType("image/jpeg");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			getContext().startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e(TAG, "WhatsApp activity not found");
		}
	}
}
