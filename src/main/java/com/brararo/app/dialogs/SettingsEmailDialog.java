/*
 * Shows the session user's e-mail setting as a switch. On Save it starts
 * SaveSettingsEmailNotificationTask with "1" or "0" and closes the dialog at once, without waiting
 * for the task.
 */
package com.brararo.app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.tasks.SaveSettingsEmailNotificationTask;

/**
 * Turns the e-mail notifications on ("1") or off ("0").
 */
public final class SettingsEmailDialog extends SettingsDialog {

    private static final String EMAIL_ON = "1";
    private static final String EMAIL_OFF = "0";

    private CompoundButton mSwitchEmail;

    public SettingsEmailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.dialog_settings_email);

        final String setting = BrararoSessionManager.getInstance().getUser().getEmailSetting();
        mSwitchEmail = (CompoundButton) findViewById(R.id.switchSettingsEmail);
        // The stored setting counts as on when it is "1", or "true" in any case. Null or any other
        // value, such as "0" or "yes", leaves the switch off.
        mSwitchEmail.setChecked(EMAIL_ON.equals(setting) || "true".equalsIgnoreCase(setting));

        findViewById(R.id.btnDialogSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" or "0" is ever sent, whatever form the stored value had.
                new SaveSettingsEmailNotificationTask(mContext, mSwitchEmail.isChecked() ? EMAIL_ON : EMAIL_OFF).execute();
                dismiss();
            }
        });
    }
}
