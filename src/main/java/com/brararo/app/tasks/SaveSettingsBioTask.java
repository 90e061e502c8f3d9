/*
 * Saves the user's bio text under the Kunye parameter of the SaveTag method. When the server
 * confirms success, it copies the text into the session and closes the editing dialog.
 */
package com.brararo.app.tasks;

import android.app.Dialog;
import android.content.Context;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class SaveSettingsBioTask extends BaseAsyncTask<String> {

    private final Dialog mDialog;
    private final String mBio;

    public SaveSettingsBioTask(final Context context, final Dialog dialog, final String bio) {
        super(context);
        mDialog = dialog;
        mBio = bio;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SaveTag";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Kunye", mBio)
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        // Only a first string equal to "True" ignoring case, such as "true", counts as success.
        // Anything else returns without a toast, so the dialog stays open and the session value is
        // unchanged.
        if (result == null || result.isEmpty() || !result.get(0).equalsIgnoreCase("True"))
            return;

        BrararoToast.display(getContext(), getContext().getResources()
                .getString(R.string.txt_bio_setting_save_success));

        // The session is updated only after the server confirms, so a rejected save does not
        // change the locally stored bio.
        BrararoSessionManager.getInstance().set("Kunye", mBio);

        // The null and isShowing checks let callers pass no dialog, or one that is already closed.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
