/*
 * Offers to save a long-pressed image. For an ImageView it shows a confirmation dialog, and only
 * the dialog's confirm action starts a SavePhotoTask.
 */
package com.brararo.app.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoDialogManager;
import com.brararo.app.tasks.SavePhotoTask;
import com.brararo.app.utils.BitmapProcessor;

public final class RecordableImageLongClickListener implements View.OnLongClickListener
{
    private final Activity mActivity;

    public RecordableImageLongClickListener(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    public boolean onLongClick(final View v)
    {
        // Views that are not ImageViews get no dialog, but the long press is still consumed.
        if (v instanceof ImageView)
        {
            BrararoDialogManager.getInstance().from(mActivity).setup(
                    mActivity.getResources().getString(R.string.txt_save_photo_title),
                    mActivity.getResources().getString(R.string.txt_save_photo_confirmation),
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The bitmap is read from the view when the user confirms, not at the
                            // long press, so it holds whatever the view shows at that moment.
                            new SavePhotoTask(mActivity, BitmapProcessor.getBitmapFromImageView((ImageView) v)).execute();
                        }
                    }
            ).show();
        }

        // The long press is consumed, so releasing it does not also perform the view's click
        // (which opens the full-screen viewer on the news image).
        return true;
    }
}
