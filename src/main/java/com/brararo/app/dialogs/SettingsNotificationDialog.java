/*
 * Looks up nine switches from SWITCH_IDS, keeps Save disabled, and starts
 * GetNotificationSettingTask with this dialog and its loader. initializeSettings sets the switches
 * from a comma list and is the only place that enables Save. Save converts the checked switches
 * back into a comma list through getCheckedCodes, starts SaveSettingsNotificationTask with it, and
 * closes the dialog without waiting.
 */
package com.brararo.app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.brararo.app.R;
import com.brararo.app.tasks.GetNotificationSettingTask;
import com.brararo.app.tasks.SaveSettingsNotificationTask;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * The push notification kinds, one switch each. Switch i stands for code i + 1 of the service's
 * comma list (1 new reader ... 9 mention). Saving is possible once the current settings loaded.
 */
public final class SettingsNotificationDialog extends SettingsDialog {

    /**
     * The array order defines the codes: index i is code i + 1, so reordering or inserting entries
     * shifts every later code that is read or sent.
     */
    private static final int[] SWITCH_IDS = {
            R.id.switchNotificationReader,
            R.id.switchNotificationApplause,
            R.id.switchNotificationMessage,
            R.id.switchNotificationMessageContent,
            R.id.switchNotificationComment,
            R.id.switchNotificationReply,
            R.id.switchNotificationFavorite,
            R.id.switchNotificationFacebookFriend,
            R.id.switchNotificationMention
    };

    /**
     * Filled in onCreate in SWITCH_IDS order; initializeSettings and getCheckedCodes index it the
     * same way.
     */
    private final CompoundButton[] mSwitches = new CompoundButton[SWITCH_IDS.length];
    private View mBtnSave;

    public SettingsNotificationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.dialog_settings_notification);

        for (int i = 0; i < SWITCH_IDS.length; i++) {
            mSwitches[i] = (CompoundButton) findViewById(SWITCH_IDS[i]);
        }

        mBtnSave = findViewById(R.id.btnDialogSave);
        mBtnSave.setEnabled(false);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveSettingsNotificationTask(mContext, getCheckedCodes()).execute();
                dismiss();
            }
        });

        final ProgressWheel loader = (ProgressWheel) findViewById(R.id.loader);
        new GetNotificationSettingTask(this, loader).execute();
    }

    /**
     * Checks the switch of each code in the comma list, e.g. "1,3,5"; "" leaves all off.
     */
    public void initializeSettings(String settings) {
        for (CompoundButton s : mSwitches) {
            s.setChecked(false);
        }
        // A null list also leaves every switch off, and Save is still enabled below.
        if (settings != null) {
            for (String code : settings.split(",")) {
                try {
                    // Each piece is trimmed, so " 2 , 9" checks switches 1 and 8. Codes 0 and 10
                    // give an index outside the array and are skipped.
                    final int index = Integer.parseInt(code.trim()) - 1;
                    if (index >= 0 && index < mSwitches.length) {
                        mSwitches[index].setChecked(true);
                    }
                } catch (NumberFormatException e) {
                    // "" or an unknown code: nothing to check
                }
            }
        }
        mBtnSave.setEnabled(true);
    }

    /**
     * Builds the list in ascending code order with no trailing comma: switches 0 and 2 checked
     * give "1,3". With none checked it returns an empty string.
     */
    private String getCheckedCodes() {
        final StringBuilder codes = new StringBuilder();
        for (int i = 0; i < mSwitches.length; i++) {
            if (mSwitches[i].isChecked()) {
                if (codes.length() > 0) {
                    codes.append(',');
                }
                codes.append(i + 1);
            }
        }
        return codes.toString();
    }
}
