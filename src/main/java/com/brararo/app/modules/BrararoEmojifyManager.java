/*
 * Loads a map from replacement keys to emoji text on a background reader thread and answers
 * lookups from it. init(context) starts an EmojifyReaderRunnable that fills the shared map; until
 * a key is stored, getEmojiUTF16 returns that key unchanged.
 */
package com.brararo.app.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brararo.app.runnables.EmojifyReaderRunnable;

import java.util.concurrent.ConcurrentHashMap;

public final class BrararoEmojifyManager {
    /**
     * Alternatives, in order: ten fixed pairs of numeric references, &# with four to six digits
     * and ;, a digit then &# with four digits and ;, and &# with four to six lowercase letters and
     * ;.
     */
    public static final String PATTERN = "(?:"
            + "(?:&#127471;&#127477;)|" + "(?:&#127472;&#127479;)|" + "(?:&#127465;&#127466;)|"
            + "(?:&#127464;&#127475;)|" + "(?:&#127482;&#127480;)|" + "(?:&#127467;&#127479;)|"
            + "(?:&#127466;&#127480;)|" + "(?:&#127470;&#127481;)|" + "(?:&#127479;&#127482;)|"
            + "(?:&#127468;&#127463;)"
            + ")|(?:&#[0-9]{4,6};)|(?:[0-9]&#[0-9]{4};)|(?:&#[a-z]{4,6};)";

    private static final ConcurrentHashMap<String, String> mEmojiValues = new ConcurrentHashMap<String, String>();

    private static final String TAG = "BrararoEmojifyManager";

    private static BrararoEmojifyManager mInstance;

    // region Constructors

    private BrararoEmojifyManager() {}

    // endregion

    // region Static Methods

    public static BrararoEmojifyManager getInstance() {
        if (mInstance == null) {
            mInstance = new BrararoEmojifyManager();
        }

        return mInstance;
    }
    // endregion

    // region Init Methods

    public BrararoEmojifyManager init(Context context) {
        // Each call starts another reader on the same shared map.
        Thread reader = new Thread(new EmojifyReaderRunnable(context, mEmojiValues),"EmojifyReader");
        reader.start();

        Log.i(TAG, "Initialization completed");

        return mInstance;
    }


    //endregion

    // region Getter & Setter Methods

    public String getEmojiUTF16(String replacementKey) {
        // A missing or empty mapping returns the key unchanged, e.g. an unmapped "&#12345;" comes
        // back as "&#12345;".
        String value = mEmojiValues.get(replacementKey);
        // A null key throws NullPointerException, since ConcurrentHashMap rejects null lookups.
        return TextUtils.isEmpty(value) ? replacementKey : value;
    }
    // endregion
}
