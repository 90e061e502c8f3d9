/*
 * Maps the session user's message setting to one of three radio buttons and back. On Save it
 * passes the checked button's code to SaveSettingsMessageTask and closes the dialog.
 */
package com.brararo.app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.tasks.SaveSettingsMessageTask;

/**
 * Who may send messages: 0 anyone, 1 only the user's readers, 2 only the newspapers the user
 * reads (User.isMessageAllowed).
 */
public final class SettingsMessageDialog extends SettingsDialog {

    /**
     * These codes serve both as the values read from the user and as the values sent to the task,
     * so the switch cases and the save branches must use the same numbers.
     */
    private static final int MESSAGE_EVERYONE = 0;
    private static final int MESSAGE_READERS = 1;
    private static final int MESSAGE_READING = 2;

    private RadioGroup mGroupMessage;

    public SettingsMessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.dialog_settings_message);

        mGroupMessage = (RadioGroup) findViewById(R.id.groupSettingsMessage);
        // A setting outside 0..2 checks no button: for example, 3 falls to default and the group
        // stays empty.
        switch (BrararoSessionManager.getInstance().getUser().getMessageSetting()) {
            case MESSAGE_EVERYONE:
                mGroupMessage.check(R.id.radioMessageEveryone);
                break;
            case MESSAGE_READERS:
                mGroupMessage.check(R.id.radioMessageReaders);
                break;
            case MESSAGE_READING:
                mGroupMessage.check(R.id.radioMessageReading);
                break;
            default:
                break;
        }

        findViewById(R.id.btnDialogSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // getCheckedRadioButtonId returns -1 when no button is checked, which matches none of the
        // branches, so no task starts but the dialog still closes.
        final int checked = mGroupMessage.getCheckedRadioButtonId();
        if (checked == R.id.radioMessageEveryone) {
            new SaveSettingsMessageTask(mContext, MESSAGE_EVERYONE).execute();
        } else if (checked == R.id.radioMessageReaders) {
            new SaveSettingsMessageTask(mContext, MESSAGE_READERS).execute();
        } else if (checked == R.id.radioMessageReading) {
            new SaveSettingsMessageTask(mContext, MESSAGE_READING).execute();
        }
        dismiss();
    }
}
