/*
 * Holds one blocking, indeterminate progress dialog with the loading text, created by init for a
 * given context and shown or dismissed by start and stop.
 */
package com.brararo.app.modules;

import android.app.ProgressDialog;
import android.content.Context;

import com.brararo.app.R;

public final class BrararoLoaderDialogManager {

    private static final BrararoLoaderDialogManager mInstance = new BrararoLoaderDialogManager();

    private ProgressDialog mDialog;


    private BrararoLoaderDialogManager(){}


    /************************************************************
     *  Public functions
     ************************************************************/
    public static BrararoLoaderDialogManager getInstance(){
        return mInstance;
    }

    /**
     * Each call builds a new dialog bound to this context and replaces the previous reference;
     * returns the instance so start can be chained.
     */
    public BrararoLoaderDialogManager init(Context context){
        mDialog = new ProgressDialog(context);
        mDialog.setTitle(null);
        mDialog.setMessage(context.getResources().getString(R.string.txt_loading));
        // Neither back presses nor outside touches dismiss it, so only stop closes it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setIndeterminate(true);
        return mInstance;
    }

    public void start(){
        if(mDialog != null){
            mDialog.show();
        }
    }

    public void stop(){
        // Dismisses only when showing, so an extra stop call does nothing.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
