/*
 * Uploads the session user's cover photo bytes under "SaveCoverPhoto" and passes the given
 * finalizer to the base constructor. No result handling is overridden here.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

public final class SaveCoverPhotoTask extends BaseAsyncTask<String> {

    private final byte[] mCoverPhoto;

    public SaveCoverPhotoTask(final Context context, final byte[] coverPhoto, final AsyncFinalizer<String> asyncFinalizer) {
        super(context, asyncFinalizer);
        mCoverPhoto = coverPhoto;
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "SaveCoverPhoto";
        mParser = new PureJsonParser();
        // The array is added without the byte[].class argument that PostImageTask passes for its
        // photos.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("CoverPhoto", mCoverPhoto)
                .generate();
    }
}
