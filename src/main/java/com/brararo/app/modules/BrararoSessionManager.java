package com.brararo.app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brararo.app.MainActivity;
import com.brararo.app.SplashActivity;
import com.brararo.app.WelcomeActivity;
import com.brararo.app.data.Category;
import com.brararo.app.data.User;
import com.facebook.login.LoginManager;

/**
 * Keeps the signed-in user across restarts, one preference a field under the User.TAG_* names.
 * While nobody is signed in, getUser() gives an empty user (id 0, no key).
 */
public final class BrararoSessionManager {

    private static final String TAG = "BrararoSessionManager";
    private static final String PREFERENCES = "BrararoSession";
    /** Set by login(): a user stored only by setUser() (registration) is not signed in yet. */
    private static final String TAG_LOGGED_IN = "LoggedIn";

    private static final BrararoSessionManager mInstance = new BrararoSessionManager();

    private Context mContext;
    private SharedPreferences mPreferences;
    private User mUser = new User();

    private BrararoSessionManager() { }

    public static BrararoSessionManager getInstance() {
        return mInstance;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        mUser = read();
        Log.i(TAG, "Initialization completed");
    }

    /**
     * The session user, never null. The category is resolved when first asked for, as the
     * categories load on their own thread after the session.
     */
    public synchronized User getUser() {
        if (!mUser.hasCategory() && mPreferences != null) {
            mUser.setCategory(BrararoCategoryManager.getInstance()
                    .getCategoryById(mPreferences.getInt(User.TAG_CATEGORY_ID, 0)));
        }
        return mUser;
    }

    /** A user is signed in once login() stored one with an id and a key. */
    public synchronized boolean isLoggedIn() {
        return mUser.getUserId() > 0 && mUser.getKey() != null
                && mPreferences.getBoolean(TAG_LOGGED_IN, false);
    }

    /** Stores the user, with no navigation; null clears the stored user. */
    public synchronized void setUser(User user) {
        mUser = user != null ? user : new User();
        write(mUser);
    }

    /**
     * Stores the user and opens the next screen in a fresh task: the welcome steps for an account
     * that is not completed, the main screen otherwise.
     */
    public void login(Context context, User user) {
        synchronized (this) {
            // A reply without the password keeps the key the session already has for this user.
            if (user.getKey() == null && user.getUserId() == mUser.getUserId()) {
                user.setPassword(mUser.getPassword());
                user.setKey(mUser.getKey());
            }
            setUser(user);
            mPreferences.edit().putBoolean(TAG_LOGGED_IN, true).apply();
        }
        final Intent intent = new Intent(context, isWelcomeNeeded(user) ? WelcomeActivity.class : MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static boolean isWelcomeNeeded(User user) {
        return user.getWelcome() == User.ACCOUNT_NOT_COMPLETED
                || user.getWelcome() == User.ACCOUNT_FROM_SOCIAL_NETWORK;
    }

    /**
     * Clears the session, the caches, the badges and the notifications, then opens the splash in a
     * fresh task, once: a session already signed out is left as it is. Safe from any thread.
     */
    public void logout(Context context) {
        synchronized (this) {
            // A session already signed out has nothing more to clear and no splash to open.
            if (mUser.getUserId() <= 0) {
                return;
            }
            mUser = new User();
            mPreferences.edit().clear().apply();
        }
        BrararoCacheManager.getInstance().clear();
        BrararoBadgeManager.getInstance().stopPulling();
        BrararoNotificationManager.getInstance().clearAll();
        BrararoLauncherBadgeManager.getInstance().clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
                final Intent intent = new Intent(mContext, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /** Takes the profile fields of the own profile as loaded; the account fields stay. */
    public synchronized void updateUserDetail(User user) {
        mUser.setUsername(user.getUsername());
        mUser.setNewspaperName(user.getNewspaperName());
        mUser.setProfileImageUrl(user.getProfileImageUrl());
        mUser.setCoverImageUrl(user.getCoverImageUrl());
        mUser.setBio(user.getBio());
        if (user.hasCategory()) {
            mUser.setCategory(user.getCategory());
        }
        mUser.setNewsCount(user.getNewsCount());
        mUser.setReadCount(user.getReadCount());
        mUser.setReaderCount(user.getReaderCount());
        mUser.setMessageSetting(user.getMessageSetting());
        mUser.setPrivacy(user.getPrivacy());
        mUser.setVerified(user.isVerified());
        write(mUser);
    }

    /** Stores a value; a User.TAG_* key also changes that field of the session user. */
    public synchronized void set(String key, Object value) {
        final SharedPreferences.Editor editor = mPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value != null ? value.toString() : null);
        }
        editor.apply();

        final String text = value != null ? value.toString() : null;
        switch (key) {
            case User.TAG_CATEGORY_ID:
                mUser.setCategory(BrararoCategoryManager.getInstance().getCategoryById((Integer) value));
                break;
            case User.TAG_EMAIL_SETTING:
                mUser.setEmailSetting(text);
                break;
            case User.TAG_BIO:
                mUser.setBio(text);
                break;
            case User.TAG_MESSAGE_SETTING:
                mUser.setMessageSetting((Integer) value);
                break;
            case User.TAG_USERNAME:
                mUser.setUsername(text);
                break;
            case User.TAG_NEWSPAPER_NAME:
                mUser.setNewspaperName(text);
                break;
            case User.TAG_EMAIL:
                mUser.setEmail(text);
                break;
            case User.TAG_PASSWORD:
                mUser.setPassword(text);
                break;
            case User.TAG_HASH:
                mUser.setKey(text);
                break;
            case User.TAG_TWITTER_ACCESS_TOKEN:
                mUser.setTwitterAccessToken(text);
                break;
            case User.TAG_TWITTER_ACCESS_TOKEN_SECRET:
                mUser.setTwitterAccessTokenSecret(text);
                break;
            case User.TAG_FACEBOOK_ID:
                mUser.setFacebookId(text);
                break;
            default:
                break;
        }
    }

    /** A stored value of the given type, or null. */
    public synchronized Object get(String key, Class<?> type) {
        if (!mPreferences.contains(key)) {
            return null;
        }
        return type == Integer.class ? (Object) mPreferences.getInt(key, 0) : mPreferences.getString(key, null);
    }

    private User read() {
        final User user = new User();
        user.setUserId(mPreferences.getLong(User.TAG_USER_ID, 0));
        user.setUsername(mPreferences.getString(User.TAG_USERNAME, null));
        user.setEmail(mPreferences.getString(User.TAG_EMAIL, null));
        user.setPassword(mPreferences.getString(User.TAG_PASSWORD, null));
        user.setKey(mPreferences.getString(User.TAG_HASH, null));
        user.setProfileImageUrl(mPreferences.getString(User.TAG_USER_PHOTO, null));
        user.setCoverImageUrl(mPreferences.getString(User.TAG_COVER_PHOTO, null));
        user.setNewspaperName(mPreferences.getString(User.TAG_NEWSPAPER_NAME, null));
        user.setBio(mPreferences.getString(User.TAG_BIO, null));
        user.setNewsCount(mPreferences.getString(User.TAG_NEWS_COUNT, "0"));
        user.setReaderCount(mPreferences.getString(User.TAG_READER_COUNT, "0"));
        user.setReadCount(mPreferences.getString(User.TAG_READ_COUNT, "0"));
        user.setWelcome(mPreferences.getInt(User.TAG_WELCOME, 0));
        user.setMessageSetting(mPreferences.getInt(User.TAG_MESSAGE_SETTING, 0));
        user.setEmailSetting(mPreferences.getString(User.TAG_EMAIL_SETTING, null));
        user.setFacebookId(mPreferences.getString(User.TAG_FACEBOOK_ID, null));
        user.setTwitterAccessToken(mPreferences.getString(User.TAG_TWITTER_ACCESS_TOKEN, null));
        user.setTwitterAccessTokenSecret(mPreferences.getString(User.TAG_TWITTER_ACCESS_TOKEN_SECRET, null));
        user.setPrivacy(mPreferences.getInt(User.TAG_PRIVACY, 0));
        user.setVerified(mPreferences.getBoolean(User.TAG_IS_VERIFIED, false));
        return user;
    }

    private void write(User user) {
        final Category category = user.getCategory();
        mPreferences.edit()
                .putLong(User.TAG_USER_ID, user.getUserId())
                .putString(User.TAG_USERNAME, user.getUsername())
                .putString(User.TAG_EMAIL, user.getEmail())
                .putString(User.TAG_PASSWORD, user.getPassword())
                .putString(User.TAG_HASH, user.getKey())
                .putString(User.TAG_USER_PHOTO, user.getProfileImageUrl())
                .putString(User.TAG_COVER_PHOTO, user.getCoverImageUrl())
                .putString(User.TAG_NEWSPAPER_NAME, user.getNewspaperName())
                .putString(User.TAG_BIO, user.getBio())
                .putString(User.TAG_NEWS_COUNT, user.getNewsCount())
                .putString(User.TAG_READER_COUNT, user.getReaderCount())
                .putString(User.TAG_READ_COUNT, user.getReadCount())
                .putInt(User.TAG_CATEGORY_ID, category != null ? category.getCategoryId() : 0)
                .putInt(User.TAG_WELCOME, user.getWelcome())
                .putInt(User.TAG_MESSAGE_SETTING, user.getMessageSetting())
                .putString(User.TAG_EMAIL_SETTING, user.getEmailSetting())
                .putString(User.TAG_FACEBOOK_ID, user.getFacebookId())
                .putString(User.TAG_TWITTER_ACCESS_TOKEN, user.getTwitterAccessToken())
                .putString(User.TAG_TWITTER_ACCESS_TOKEN_SECRET, user.getTwitterAccessTokenSecret())
                .putInt(User.TAG_PRIVACY, user.getPrivacy())
                .putBoolean(User.TAG_IS_VERIFIED, user.isVerified())
                .apply();
    }
}
