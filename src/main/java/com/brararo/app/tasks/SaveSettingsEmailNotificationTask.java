/*
 * Sends the email notification setting string to the UpdateEmailSettings method under EmailNoti.
 * Once the reply's first string equals "True" ignoring case, it confirms with a toast and copies
 * the setting into the session under EMailBildirim.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class SaveSettingsEmailNotificationTask extends BaseAsyncTask<String> {

    private final String mEmailSettings;

    public SaveSettingsEmailNotificationTask(final Context context, final String emailSetting) {
        super(context);
        mEmailSettings = emailSetting;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "UpdateEmailSettings";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("EmailNoti", mEmailSettings)
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        // Any other outcome, including a null or empty result list, returns without feedback, so
        // the user sees no failure toast.
        if (result == null || result.isEmpty() || !result.get(0).equalsIgnoreCase("True"))
            return;

        BrararoToast.display(getContext(), getContext().getResources()
                .getString(R.string.txt_email_notification_setting_save_success));

        // The value is stored only after confirmation, so the session value stays unchanged when
        // the server rejects the setting.
        BrararoSessionManager.getInstance().set("EMailBildirim", mEmailSettings);
    }
}
