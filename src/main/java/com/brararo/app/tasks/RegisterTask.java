/*
 * Registers a new account from an email, username and password, showing a loader dialog for the
 * length of the call. onPreExecute starts the dialog and builds the "Register_V2" request with the
 * localized region string. onPostExecute stops the dialog and maps the codes E1 to E5 to error
 * toasts. Any other reply is parsed as a user, stored in the session, and WelcomeActivity is
 * opened.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.content.Intent;

import com.brararo.app.R;
import com.brararo.app.WelcomeActivity;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;
import com.brararo.app.parsers.RegisterParser;

import java.util.List;

/**
 * Kayıt servisi çağrı.
 *
 */
public final class RegisterTask extends BaseAsyncTask<String> {

    /**
     * Email kullanılıyorsa uyarma engeli.
     */
    private static final String E1 = "E1";

    /**
     * Email geçcerli değilse uyarma engeli.
     */
    private static final String E2 = "E2";

    /**
     * Şifre geçerli değilse uyarma engeli.
     */
    private static final String E3 = "E3";

    /**
     * Kullanıcı adı kullanılıyorsa uyarma engeli.
     */
    private static final String E4 = "E4";

    /**
     * Kullanıcı adı geçerli değilse uyarma engeli.
     */
    private static final String E5 = "E5";

    /**
     * Email.
     */
    private final String mEmail;

    /**
     * Kullanıcı adı.
     */
    private final String mUsername;

    /**
     * Şifre.
     */
    private final String mPassword;

    /**
     * Kayıt servisi çağrıcı.
     *
     * @param context  {@link Context}
     * @param email    Email
     * @param username Kullaıcı adı
     * @param password Şifre
     */
    public RegisterTask(final Context context, final String email, final String username, final String password) {
        super(context);
        mEmail = email;
        mUsername = username;
        mPassword = password;
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is initialised with the task's context and started here, and onPostExecute
        // stops it as its first step. These two calls must stay paired.
        BrararoLoaderDialogManager.getInstance().init(getContext()).start();
        mMethod = "Register_V2";
        mParser = new PureJsonParser();
        // No MyUserID is sent, since registration runs before any session user exists. "Region"
        // carries the localization manager's localized string.
        mProperties = BrararoParameterizer.getInstance()
                .add("Username", mUsername)
                .add("Password", mPassword)
                .add("Email", mEmail)
                .add("Region", BrararoLocalizationManager.getInstance().getLocalizedString())
                .generate();

    }

    @Override
    protected final void onPostExecute(final List<String> result) {
        BrararoLoaderDialogManager.getInstance().stop();

        // With a null or empty result the dialog is already stopped, and no toast or navigation
        // follows.
        if (result != null && !result.isEmpty()) {
            final String response = result.get(0);
            // Each code maps to one toast: E1 email in use, E2 invalid email, E3 invalid password,
            // E4 username in use, and E5 invalid username.
            switch (response) {
                case E1:
                    BrararoToast.display(getContext(), getContext().getResources().getString(R.string.error_email_in_used));
                    break;
                case E2:
                    BrararoToast.display(getContext(), getContext().getResources().getString(R.string.error_invalid_email));
                    break;
                case E3:
                    BrararoToast.display(getContext(), getContext().getResources().getString(R.string.error_invalid_password));
                    break;
                case E4:
                    BrararoToast.display(getContext(), getContext().getResources().getString(R.string.error_username_in_used));
                    break;
                case E5:
                    BrararoToast.display(getContext(), getContext().getResources().getString(R.string.error_invalid_username));
                    break;
                default:
                    // Any other reply is parsed a second time, now by RegisterParser, from the
                    // first string. If that yields no list or a null first user, nothing further
                    // happens.
                    final List<User> list = new RegisterParser().parse(result.get(0));
                    if (list != null && !list.isEmpty()) {
                        final User user = list.get(0);
                        if (user != null) {
                            BrararoSessionManager.getInstance().setUser(user);
                            // The session user is set before the activity starts, and the activity
                            // is started from the task's context.
                            getContext().startActivity(new Intent(getContext(), WelcomeActivity.class));
                        }
                    }
                    break;
            }
        }
    }
}
