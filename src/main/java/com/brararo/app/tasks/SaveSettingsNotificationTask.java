/*
 * Sends the notification settings string to SaveNotificationSettings under NotiSettings and shows
 * a toast when the reply confirms it. Unlike the other settings tasks, it writes nothing to the
 * session on success.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class SaveSettingsNotificationTask extends BaseAsyncTask<String> {

    private String mNotificationSetting;

    public SaveSettingsNotificationTask(Context context, String notificationSetting) {
        super(context);
        mNotificationSetting = notificationSetting;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SaveNotificationSettings";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("NotiSettings", mNotificationSetting)
                .generate();
    }

    @Override
    protected void onPostExecute(List<String> result) {
        // Success means the first reply string equals "True" ignoring case; a null or empty list,
        // or any other string, ends silently.
        if (result == null || result.isEmpty() || !result.get(0).equalsIgnoreCase("True"))
            return;

        BrararoToast.display(getContext(), getContext().getResources()
            .getString(R.string.success_notification_setting_save));
    }
}
