package com.brararo.app.tasks;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.LoginParser;

import java.util.List;

/**
 * This class signs in a user with username and password,
 * showing an animated error text on failure.
 */
public final class LoginTask extends BaseAsyncTask<User> {

    private final TextView mTxtError;

    private final String mUsername;
    private final String mPassword;

    public LoginTask(Context context, String username, String password, TextView txtError) {

        super(context);

        mUsername = username;
        mPassword = password;
        mTxtError = txtError;
    }

    /**
     * Shows the loader dialog and prepares the API method, parser
     * and request properties before the background request runs.
     */
    @Override
    protected void onPreExecute() {

        // Paired with the stop at the start of onPostExecute, which runs before either outcome.
        BrararoLoaderDialogManager.getInstance().init(getContext()).start();

        mMethod = "Login";
        mParser = new LoginParser();
        // Username and password are sent as given; no trimming happens here.
        mProperties = BrararoParameterizer.getInstance()
                .add("Username", mUsername)
                .add("Password", mPassword).generate();
    }

    /**
     * Hides the loader dialog and logs the returned user in,
     * or shows the error text when no user came back.
     *
     * @param users List of users parsed from the API response.
     */
    @Override
    protected void onPostExecute(List<User> users) {

        BrararoLoaderDialogManager.getInstance().stop();

        // A null list, an empty list and a null first element all count as a failed login.
        if (users != null && !users.isEmpty()) {
            User user = users.get(0);

            if (user != null) {
                BrararoSessionManager.getInstance().login(getContext(), user);
            } else {
                onFailure();
            }
        } else {
            onFailure();
        }
    }

    private void onFailure() {

        // Timeline: fade-in 1500 ms, then fade-out starts 3000 ms after the fade-in ends and lasts
        // 1500 ms. That is about 6000 ms in total.
        Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        in.setDuration(1500);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // The message is set when the fade-in starts, so it appears with the animation
                // rather than before it.
                mTxtError.setText(getContext().getResources().getString(R.string.error_login));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                out.setDuration(1500);
                out.setStartOffset(3000);
                // Keeps the text hidden after fading out until the next failure fades it in again.
                out.setFillAfter(true);

                mTxtError.startAnimation(out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mTxtError.startAnimation(in);
    }
}
