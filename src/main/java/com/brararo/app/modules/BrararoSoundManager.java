package com.brararo.app.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * The app's sounds and their mute settings. The settings are read from the preferences on every
 * question, so the push service sees them in its own process too.
 */
public final class BrararoSoundManager {

    private static final String TAG = "BrararoSoundManager";
    private static final String PREFERENCES = "BrararoSounds";

    /** The sound of the feed's pull to refresh. */
    public static final int SOUND_REFRESH = 8772;
    /** The sound of a push notification. */
    public static final int SOUND_NOTIFICATION = 8773;

    private static final BrararoSoundManager mInstance = new BrararoSoundManager();

    private Context mContext;

    private BrararoSoundManager() { }

    public static BrararoSoundManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Log.i(TAG, "Initialization completed");
    }

    public boolean isMuted(int soundId) {
        return getPreferences().getBoolean(String.valueOf(soundId), false);
    }

    public void setMuted(int soundId, boolean muted) {
        getPreferences().edit().putBoolean(String.valueOf(soundId), muted).apply();
    }

    public void playRefreshSound() {
        if (!isMuted(SOUND_REFRESH)) {
            try {
                new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60)
                        .startTone(ToneGenerator.TONE_PROP_BEEP, 120);
            } catch (RuntimeException e) {
                Log.w(TAG, "No tone: " + e.getMessage());
            }
        }
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_MULTI_PROCESS);
    }
}
