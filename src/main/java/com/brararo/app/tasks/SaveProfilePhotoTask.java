/*
 * Uploads the profile photo bytes with the user id to the SaveProfilePhoto method. Handling of the
 * parsed reply is left to the base task and the finalizer passed in.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class SaveProfilePhotoTask extends BaseAsyncTask<String> {

    private final byte[] mProfilePhoto;

    public SaveProfilePhotoTask(final Context context, final byte[] profilePhoto, final BaseAsyncTask.AsyncFinalizer<String> finalizer) {
        super(context);
        mProfilePhoto = profilePhoto;
        // The finalizer is assigned to the inherited field directly after the one-argument base
        // constructor, not passed through a two-argument one.
        mFinalizer = finalizer;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SaveProfilePhoto";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("UserPhoto", mProfilePhoto)
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        // Adds nothing over the inherited behaviour, so the reply goes straight to the base
        // implementation.
        super.onPostExecute(result);
    }
}
