package com.brararo.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brararo.app.R;

/**
 * Base of the settings dialogs: a full-width dialog without a title whose layout has a Cancel
 * button (btnDialogCancel) that closes it.
 */
abstract class SettingsDialog extends Dialog {

    protected final Context mContext;

    SettingsDialog(Context context) {
        super(context);
        mContext = context;
    }

    /** Sets the dialog's layout and binds its Cancel button. */
    protected final void setUp(int layoutResId) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btnDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
