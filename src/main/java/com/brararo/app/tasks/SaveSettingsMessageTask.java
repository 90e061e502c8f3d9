/*
 * Sends an integer message setting to the UpdateMessageSettings method under MessageNoti. On a
 * "True" reply, ignoring case, it shows a toast and stores the same integer in the session under
 * MesajAyarlari.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class SaveSettingsMessageTask extends BaseAsyncTask<String> {

    private final int mMessageSettings;

    public SaveSettingsMessageTask(final Context context, final int messageSetting) {
        super(context);
        mMessageSettings = messageSetting;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "UpdateMessageSettings";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("MessageNoti", mMessageSettings)
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        // The null and isEmpty tests run first, so result.get(0) is only reached on a non-empty
        // list; "false" or any other string returns silently.
        if (result == null || result.isEmpty() || !result.get(0).equalsIgnoreCase("True"))
            return;

        BrararoToast.display(getContext(), getContext().getResources()
                .getString(R.string.txt_message_setting_save_success));

        // The session key MesajAyarlari is distinct from the MessageNoti request name.
        BrararoSessionManager.getInstance().set("MesajAyarlari", mMessageSettings);
    }
}
