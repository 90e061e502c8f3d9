/*
 * Saves the username, newspaper name and email through the SaveInformation method and maps the
 * reply's first string to feedback. The codes E1, E2 and E3 each show an error toast for one
 * field. "True" shows a success toast, copies all three values into the session and closes the
 * dialog. The user id is read from the session when onPreExecute builds the request.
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

public final class SaveSettingsUserInformationTask extends BaseAsyncTask<String> {

    private Dialog mDialog;
    private String mUsername;
    private String mNewspaperName;
    private String mEmail;

    public SaveSettingsUserInformationTask(final Context context, final Dialog dialog, final String username, final String papername, final String email) {
        super(context);
        mDialog = dialog;
        mUsername = username;
        mNewspaperName = papername;
        mEmail = email;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SaveInformation";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Username", mUsername)
                .add("Papername", mNewspaperName)
                .add("Email", mEmail)
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        if (result == null || result.isEmpty()) return;
        // The switch compares exactly and is case-sensitive, so unlike the other settings tasks
        // "true" would not match. Any value not listed falls through with no toast and no change.
        switch (result.get(0)) {
            // E1 maps to the newspaper name error, not the username one, so the codes do not
            // follow the order of the request fields.
            case "E1":
                BrararoToast.display(getContext(), getContext().getResources()
                        .getString(R.string.error_profile_settings_newspaper_name));
                break;

            // E2 reports the username error and E3 the email error; after any error the dialog
            // stays open.
            case "E2":
                BrararoToast.display(getContext(), getContext().getResources()
                        .getString(R.string.error_settings_username));
                break;

            case "E3":
                BrararoToast.display(getContext(), getContext().getResources()
                        .getString(R.string.error_settings_email));
                break;

            case "True":
                BrararoToast.display(getContext(), getContext().getResources()
                        .getString(R.string.txt_profile_information_save_success));

                // The session keys are Username, GazeteAdi and EMail, which differ from the
                // request's Papername and Email names.
                BrararoSessionManager.getInstance().set("Username", mUsername);
                BrararoSessionManager.getInstance().set("GazeteAdi", mNewspaperName);
                BrararoSessionManager.getInstance().set("EMail", mEmail);

                // The dialog is dismissed only on success, after all three session values are
                // written.
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                break;
        }
    }
}
