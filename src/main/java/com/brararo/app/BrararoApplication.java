/*
 * Sets up process-wide state when the Android application is created. attachBaseContext installs
 * MultiDex, and then onCreate stores the instance as a static context and initializes each listed
 * module singleton with it, one after another in a fixed order. getContext hands out that stored
 * instance, so it returns null until onCreate has run.
 */
package com.brararo.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoCategoryManager;
import com.brararo.app.modules.BrararoEmojifyManager;
import com.brararo.app.modules.BrararoFacebookManager;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoKeyboardManager;
import com.brararo.app.modules.BrararoLauncherBadgeManager;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.modules.BrararoNewspaperSycnhronizer;
import com.brararo.app.modules.BrararoNotificationManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoSoundManager;
import com.brararo.app.modules.BrararoTrackerManager;
import com.brararo.app.modules.BrararoTwitterManager;

public final class BrararoApplication
        extends Application {

    private static final String TAG = "BrararoApplication";

    /**
     * Context of Brararo.
     */
    private static Context mContext;

    /**
     * Get the context of brararo.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate, so the platform's own setup is finished before any module
        // receives this instance.
        initialize();
        Log.i(TAG, "Creation completed");
    }

    /**
     * Initialize static fields in application.
     */
    private void initialize() {
        // Assigned before any module is initialized, so a module that calls getContext during its
        // own init gets a non-null value.
        mContext = this;

        // Each module gets the application instance, not an activity. The calls run one after
        // another on the main thread in the order written.
        BrararoSessionManager.getInstance().init(this);
        BrararoLocalizationManager.getInstance().init(this);
        BrararoSoundManager.getInstance().init(this);
        BrararoImageLoader.getInstance().init(this);
        BrararoCacheManager.getInstance().init(this);
        BrararoTrackerManager.getInstance().init(this);
        BrararoKeyboardManager.getInstance().init(this);
        BrararoLauncherBadgeManager.getInstance().init(this);
        BrararoNotificationManager.getInstance().init(this);
        BrararoFacebookManager.getInstance().init(this);
        BrararoTwitterManager.getInstance().init(this);
        BrararoEmojifyManager.getInstance().init(this);
        BrararoCategoryManager.getInstance().init(this);
        BrararoNewsSycnhronizer.getInstance().init(this);
        BrararoNewspaperSycnhronizer.getInstance().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install loads the secondary dex files. It sits in attachBaseContext because
        // that callback runs before onCreate, so classes in those files are loadable by the time
        // the modules are initialized.
        MultiDex.install(this);
    }
}
