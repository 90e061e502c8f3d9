/*
 * Loads the signed-in user's notification settings for a settings dialog, which also supplies the
 * context. The request sends only the user ID, and the parsed response arrives as strings.
 */
package com.brararo.app.tasks;

import android.view.View;

import com.brararo.app.dialogs.SettingsNotificationDialog;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NotificationSettingParser;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public final class GetNotificationSettingTask extends BaseAsyncTask<String> {

    /* used while processing */
    private final SettingsNotificationDialog mDialog;
    private final ProgressWheel mLoader;

    public GetNotificationSettingTask(SettingsNotificationDialog dialog, ProgressWheel loader) {
        super(dialog.getContext());
        mDialog = dialog;
        mLoader = loader;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "getNotificationSettings";
        mParser = new NotificationSettingParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }

    /**
     * The loader is hidden only if it is currently shown. The first string of a non-empty result
     * is handed to the dialog, while a null or empty result leaves the dialog's settings as they
     * are.
     */
    @Override
    protected void onPostExecute(List<String> result) {
        if (mLoader != null && mLoader.isShown())
            mLoader.setVisibility(View.GONE);
        if (result != null && !result.isEmpty())
            mDialog.initializeSettings(result.get(0));
    }
}
