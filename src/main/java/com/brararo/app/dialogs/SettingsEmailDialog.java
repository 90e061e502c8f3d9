package com.brararo.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.tasks.SaveSettingsEmailNotificationTask;

/**
 * Turns the e-mail notifications on ("1") or off ("0").
 */
public final class SettingsEmailDialog extends Dialog {

    private static final String EMAIL_ON = "1";
    private static final String EMAIL_OFF = "0";

    private final Context mContext;

    private CompoundButton mSwitchEmail;

    public SettingsEmailDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings_email);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final String setting = BrararoSessionManager.getInstance().getUser().getEmailSetting();
        mSwitchEmail = (CompoundButton) findViewById(R.id.switchSettingsEmail);
        mSwitchEmail.setChecked(EMAIL_ON.equals(setting) || "true".equalsIgnoreCase(setting));

        findViewById(R.id.btnDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btnDialogSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveSettingsEmailNotificationTask(mContext, mSwitchEmail.isChecked() ? EMAIL_ON : EMAIL_OFF).execute();
                dismiss();
            }
        });
    }
}
