/*
 * Uploads a news photo in two sizes for the session user under the "MakeNewsPhoto" method. The
 * finalizer goes to the base constructor, and no onPostExecute override exists here, so the reply
 * is not inspected in this class.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

/**
 * Haber fotoğrafı yükleme görevi.
 *
 */
public final class PostImageTask extends BaseAsyncTask<String> {

    /**
     * Fotoğraf byte array.
     */
    private final byte[] mPhotoByteArray;

    /**
     * Larger copy of the photo, sent as "PhotoURLBig" next to the smaller array, which goes out as
     * "PhotoURL".
     */
    private final byte[] mPhotoByteArrayBig;

    public PostImageTask(final Context context, final AsyncFinalizer<String> finalizer, final byte[] photoByteArray, final byte[] photoByteArrayBig) {
        super(context, finalizer);
        mPhotoByteArray = photoByteArray;
        mPhotoByteArrayBig = photoByteArrayBig;
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "MakeNewsPhoto";
        mParser = new PureJsonParser();
        // Both arrays are added with an explicit byte[].class argument; SaveCoverPhotoTask adds
        // its array without one.
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("PhotoURL", mPhotoByteArray, byte[].class)
                .add("PhotoURLBig", mPhotoByteArrayBig, byte[].class)
                .generate();
    }
}
