package com.brararo.app.modules;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.brararo.app.R;

/**
 * Shared chained builder: from() stores the context, setup() builds a fresh dialog, show()
 * displays it. Each setup replaces the previous dialog, and show() lets go of both the dialog and
 * the context.
 */
public final class BrararoDialogManager {
    private static BrararoDialogManager mInstance = new BrararoDialogManager();

    private AlertDialog mDialog;

    private Context mContext;

    private BrararoDialogManager() {}

    public static BrararoDialogManager getInstance() {
        return mInstance;
    }

    public BrararoDialogManager from(Context context) {
        mContext = context;
        return mInstance;
    }

    public BrararoDialogManager from(Activity activity) {
        mContext = activity;
        return mInstance;
    }

    /**
     * from() must come first, because the builder and both button labels use mContext. runnable
     * runs only on the positive button. Cancel, back or touching outside runs nothing.
     */
    public BrararoDialogManager setup(String title, String message, final Runnable runnable) {
        mDialog = new AlertDialog.Builder(mContext).create();

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        // Setting Dialog Title
        mDialog.setTitle(title);

        // Setting Dialog Message
        mDialog.setMessage(message);

        // Setting OK Button
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                mContext.getResources().getString(R.string.txt_save),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is dismissed before runnable runs, so the work starts with
                        // the dialog already closing.
                        dialog.dismiss();
                        runnable.run();
                    }
                });

        // Setting Cancel Button
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                mContext.getResources().getString(R.string.txt_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        return mInstance;
    }

    public void show() {
        // show() before any setup does nothing.
        if (mDialog != null) {
            mDialog.show();
            mDialog = null;
            mContext = null;
        }
    }
}
