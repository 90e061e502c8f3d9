/*
 * Looks up a newspaper profile by username while a loader dialog is shown, and reports the
 * resulting User, or null, through NewspaperLoadCallback. PureJsonParser takes the service
 * response as raw JSON strings, and the first string is then parsed with NewspaperParser. A found
 * user also updates the static ProfileActivity.mUserId.
 */
package com.brararo.app.tasks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.brararo.app.ProfileActivity;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewspaperParser;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class GetNewspaperTask extends BaseAsyncTask<String> {

    /* used while processing */
    private final NewspaperLoadCallback mCallback;
    private final String mUsername;

    /**
     * Receives null when the request fails, returns nothing, or the screen is already finishing.
     */
    public interface NewspaperLoadCallback {
        void onNewspaperLoad(@Nullable User user);
    }

    public GetNewspaperTask(Context context, String username, NewspaperLoadCallback callback) {
        super(context);
        mUsername = username;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        // The loader dialog started here is stopped at the start of onPostExecute, before any
        // parsing.
        BrararoLoaderDialogManager.getInstance().init(getContext()).start();
        mMethod = "GetNewspaperInformation";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Username", mUsername)
                .add("OwnerID", 0)
                .generate();
    }

    @Override
    protected void onPostExecute(List<String> response) {
        BrararoLoaderDialogManager.getInstance().stop();
        User user = null;
        if (response != null && !response.isEmpty()) {
            String json = response.get(0);
            List<User> users = new NewspaperParser().parse(json);
            // The context is cast to Activity, so this task must be created with an Activity. A
            // finishing activity gets a null user, and the static ID is left unchanged.
            if (users != null && !users.isEmpty() && !((Activity) getContext()).isFinishing()) {
                ProfileActivity.mUserId = users.get(0).getUserId();
                user = users.get(0);
            }
        }
        if (mCallback != null)
            mCallback.onNewspaperLoad(user);
    }
}
