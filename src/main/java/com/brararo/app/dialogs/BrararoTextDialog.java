/*
 * Shows a title and a message in the dialog_text layout with no window title, and closes on its
 * close button.
 */
package com.brararo.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brararo.app.R;

/**
 * A dialog showing a title and a scrollable plain-text message, closed by its close button.
 */
public final class BrararoTextDialog extends Dialog {

    private final String mTitle;
    private final String mMessage;

    public BrararoTextDialog(Context context, String title, String message) {
        super(context);
        this.mTitle = title;
        this.mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because a window feature can no
        // longer be requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);

        ((TextView) findViewById(R.id.txtDialogTitle)).setText(mTitle);
        ((TextView) findViewById(R.id.txtDialogMessage)).setText(mMessage);
        // The close button is the only dismissal set up here; the back key and taps outside keep
        // the Dialog defaults.
        findViewById(R.id.btnDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
