/*
 * Fills three fields from the session user. On Save it checks them with StringValidator in a fixed
 * order: user name, newspaper name, then e-mail. SaveSettingsUserInformationTask starts with the
 * context, this dialog and the three values only when all three checks pass. Otherwise the message
 * of the first failing check is shown as a toast and the dialog stays open.
 */
package com.brararo.app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brararo.app.BaseActivity;
import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.SaveSettingsUserInformationTask;
import com.brararo.app.utils.StringValidator;

/**
 * Edits the user name, the newspaper name and the e-mail address. The save task reports the
 * service's errors and closes this dialog once saved.
 */
public final class SettingsInformationDialog extends SettingsDialog {

    private EditText mTxtUsername;
    private EditText mTxtNewspaperName;
    private EditText mTxtEmail;

    public SettingsInformationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.dialog_settings_information);

        mTxtUsername = (EditText) findViewById(R.id.txtSettingsUsername);
        mTxtNewspaperName = (EditText) findViewById(R.id.txtSettingsNewspaperName);
        mTxtEmail = (EditText) findViewById(R.id.txtSettingsEmail);

        final User user = BrararoSessionManager.getInstance().getUser();
        mTxtUsername.setText(user.getUsername());
        mTxtNewspaperName.setText(user.getNewspaperName());
        mTxtEmail.setText(user.getEmail());

        findViewById(R.id.btnDialogSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The validator takes an Activity, which BaseActivity.getActivity derives from the
        // dialog's context.
        final Activity activity = BaseActivity.getActivity(mContext);
        final String username = mTxtUsername.getText().toString();
        final String newspaperName = mTxtNewspaperName.getText().toString();
        final String email = mTxtEmail.getText().toString();

        // The validator returns StringValidator.TRUE, compared here without case, for a valid
        // value and a message otherwise. Each later check runs only if every earlier one passed,
        // so a bad user name skips the newspaper name and e-mail checks and only its own message
        // is shown.
        String message = StringValidator.validate(activity, StringValidator.Type.USERNAME, username);
        if (message.equalsIgnoreCase(StringValidator.TRUE)) {
            message = StringValidator.validate(activity, StringValidator.Type.NEWSPAPERNAME, newspaperName);
        }
        if (message.equalsIgnoreCase(StringValidator.TRUE)) {
            message = StringValidator.validate(activity, StringValidator.Type.EMAIL, email);
        }

        if (message.equalsIgnoreCase(StringValidator.TRUE)) {
            // The dialog is not dismissed here.
            new SaveSettingsUserInformationTask(mContext, this, username, newspaperName, email).execute();
        } else {
            BrararoToast.display(mContext, message);
        }
    }
}
