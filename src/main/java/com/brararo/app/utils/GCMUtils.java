/*
 * Manages the device's GCM registration token. It fetches the token in the background through
 * InstanceID and saves it in SharedPreferences along with the app version code. It reads the token
 * back only while that version still matches. registerInBackground always hands a token to
 * SendGCMTokenTask, using "1" when fetching failed. getRegistrationId returns an empty string when
 * no token is stored or when the app version changed since saving; a caller cannot tell these
 * cases apart.
 */
package com.brararo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.brararo.app.MainActivity;
import com.brararo.app.tasks.SendGCMTokenTask;

import java.io.IOException;

public final class GCMUtils {

    private static final String TAG = "GCMUtilities";

    /**
     * Google project id
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    // GCM kaydı için gerekli değişkenler
    private static final String PROPERTY_REG_ID = "registration_id";

    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Created on the first background registration and reused by later ones.
     */
    private static InstanceID mInstanceId;

    /**
     * Kullanıcı GCM'e kaydedildikten sonra sunucudan gelen cevabı kaydet
     *
     * @param context Çağrıldığı Context
     * @param regId GCM'den gelen cevap
     */
    public static void storeRegistrationId(final Context context, final String regId) {

        if (context == null) {
            return;
        }

        // The preferences file is named after MainActivity's simple name; getRegistrationId opens
        // the same file to read this value back.
        final SharedPreferences prefs = context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

        // Storing the version code with the token lets getRegistrationId discard the token after
        // an app update.
        final int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();

    }

    /**
     * Uygulama sürümünü döndürür.
     *
     * Sürüm değiştiğinde kaydetme işleminin tekrarlanması için gerekli.
     *
     * @param context Çağrıldığı Context
     * @return Uygulama sürümü döner
     */
    public static int getAppVersion(final Context context) {

        try {

            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException ex) {

            Log.e(TAG, "getAppVersion() NameNotFoundException");

            // 0 is returned when the package is not found, and that 0 is then what gets stored
            // next to a token.
            return 0;

        }

    }

    /**
     * Asenkron olarak uygulamayı GCM sistemine kaydet
     *
     * @param context Çağrıldığı Context
     * @param deviceUniqueId Cihaza atanan özel numaranın dizgesi
     */
    public static void registerInBackground(final Context context, final String deviceUniqueId) {

        new AsyncTask<Void, Void, String>() {

            String regId;

            @Override
            protected String doInBackground(final Void... params) {

                try {

                    if (mInstanceId == null) {
                        mInstanceId = InstanceID.getInstance(context);
                    }
                    // A blocking call, hence the background thread; the token is saved before the
                    // send step, so it stays stored even if sending later fails.
                    regId = mInstanceId.getToken(SENDER_ID, "GCM");
                    storeRegistrationId(context, regId);


                } catch (final IOException ex) {
                    // Only IOException is handled here, leaving regId null.
                    regId = null;
                }

                return regId;

            }

            @Override
            protected void onPostExecute(final String regId) {

                // Token alınamadıysa varsayılan değer gönderilir
                final String deviceToken = (regId == null) ? "1" : regId;

                // The server gets a token on every attempt, either the real one or the default
                // "1", together with the device's unique id.
                new SendGCMTokenTask(context, deviceToken, deviceUniqueId).execute();

            }

        }.execute();

    }

    public static String getRegistrationId(final Context context) {

        // A null context gives the same empty string as a missing registration.
        if (context == null) {

            return "";

        }

        final SharedPreferences prefs = context
                .getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {

            Log.i(TAG, "Registration not found.");

            return "";

        }

        // Uygulama güncellenmiş mi, güncellenmişse yeniden kayıt
        final int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);

        final int currentVersion = getAppVersion(context);

        if (registeredVersion != currentVersion) {

            Log.i(TAG, "App version changed");

            return "";

        }

        return registrationId;

    }

}
