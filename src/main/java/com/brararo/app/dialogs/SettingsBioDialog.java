/*
 * Fills the bio field from the session user. On Save it starts SaveSettingsBioTask with the
 * context, this dialog and the edited text. Save does not dismiss the dialog here, so it stays on
 * screen while the task runs; the Cancel button is bound by setUp.
 */
package com.brararo.app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.tasks.SaveSettingsBioTask;

/**
 * Edits the newspaper's bio. The save task closes this dialog once saved.
 */
public final class SettingsBioDialog extends SettingsDialog {

    private EditText mTxtBio;

    public SettingsBioDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUp runs after super.onCreate and before findViewById, because the views exist only
        // once the layout is set.
        setUp(R.layout.dialog_settings_bio);

        mTxtBio = (EditText) findViewById(R.id.txtSettingsBio);
        mTxtBio.setText(BrararoSessionManager.getInstance().getUser().getBio());

        findViewById(R.id.btnDialogSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveSettingsBioTask(mContext, SettingsBioDialog.this, mTxtBio.getText().toString()).execute();
            }
        });
    }
}
