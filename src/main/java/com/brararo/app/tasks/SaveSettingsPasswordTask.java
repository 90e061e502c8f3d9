/*
 * Changes the user's password through the UpdatePassword method, sending both the old and the new
 * password. On success it stores the server's returned string as the session Password and a key
 * derived from it as UniqueKey. Success is judged by the length of the reply rather than a "True"
 * flag, and the dialog is closed only on success.
 */
package com.brararo.app.tasks;

import android.app.Dialog;
import android.content.Context;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;
import com.brararo.app.utils.KeyGenerator;

import java.util.List;

public final class SaveSettingsPasswordTask extends BaseAsyncTask<String> {

    private final Dialog mDialog;
    private final String mOldPassword;
    private final String mNewPassword;

    public SaveSettingsPasswordTask(final Context context, final Dialog dialog, final String oldPassword, final String newPassword) {
        super(context);
        mDialog = dialog;
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "UpdatePassword";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("oldPassword", mOldPassword)
                .add("newPassword", mNewPassword)
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        if (result == null || result.isEmpty())
            return;

        final String r = result.get(0);

        // A first string of 8 or more characters counts as success. For example, "True" (4
        // characters) or "False" (5) is treated as failure, so nothing happens and the dialog
        // stays open.
        if (r != null && r.length() >= 8) {
            BrararoToast.display(getContext(), getContext().getResources()
                    .getString(R.string.txt_password_save_success));

            // The stored value is the server's returned string, not mNewPassword, and UniqueKey is
            // regenerated from that same string through KeyGenerator.generate.
            BrararoSessionManager.getInstance().set("Password", r);
            BrararoSessionManager.getInstance().set("UniqueKey", KeyGenerator.generate(r));

            // Closed only after both session values are written, and only if a dialog was passed
            // and is still showing.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        }
    }
}
