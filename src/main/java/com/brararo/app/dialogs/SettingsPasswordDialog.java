/*
 * Reads the three fields when Save is pressed and checks only the new password and its retype with
 * StringValidator. The save task starts only when the validator returns its TRUE marker. Any other
 * return value is the message shown as a toast.
 */
package com.brararo.app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brararo.app.BaseActivity;
import com.brararo.app.R;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.SaveSettingsPasswordTask;
import com.brararo.app.utils.StringValidator;

/**
 * Changes the password: the old one and the new one twice. The save task closes this dialog once
 * the service accepted the change.
 */
public final class SettingsPasswordDialog extends SettingsDialog {

    private EditText mTxtOldPassword;
    private EditText mTxtNewPassword;
    private EditText mTxtNewPasswordRetype;

    public SettingsPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the lookups below, which expect the ids of this dialog's layout.
        setUp(R.layout.dialog_settings_password);

        mTxtOldPassword = (EditText) findViewById(R.id.txtSettingsOldPassword);
        mTxtNewPassword = (EditText) findViewById(R.id.txtSettingsNewPassword);
        mTxtNewPasswordRetype = (EditText) findViewById(R.id.txtSettingsNewPasswordRetype);

        findViewById(R.id.btnDialogSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        final String oldPassword = mTxtOldPassword.getText().toString();
        final String newPassword = mTxtNewPassword.getText().toString();
        final String newPasswordRetype = mTxtNewPasswordRetype.getText().toString();

        // The old password goes to the task as typed, with no check here.
        final String message = StringValidator.validate(BaseActivity.getActivity(mContext),
                StringValidator.Type.PASSWORD, newPassword, newPasswordRetype);
        // validate returns either the TRUE marker or a text to show the user, and the comparison
        // ignores case.
        if (message.equalsIgnoreCase(StringValidator.TRUE)) {
            // The dialog is passed along to the task; nothing in this class dismisses it.
            new SaveSettingsPasswordTask(mContext, this, oldPassword, newPassword).execute();
        } else {
            BrararoToast.display(mContext, message);
        }
    }
}
