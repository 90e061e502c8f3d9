/*
 * Builds a key string by mixing characters of a fixed key and of a password with random characters
 * drawn from a SecureRandom, and reads the device's ANDROID_ID. Because random characters are
 * mixed in, generate() returns a different string on each call for the same password.
 */
package com.brararo.app.utils;

import android.content.Context;
import android.provider.Settings;

import java.security.SecureRandom;

public final class KeyGenerator {

    private static final String STATIC_KEY = "YOUR_STATIC_KEY";

    /**
     * The output is twice the key's length: each key character is followed by a random one, so
     * "ab" becomes "a?b?" with each "?" random. keyChainIndex moves forward after each random
     * character.
     */
    private static String randomizeWithAppend(String key) {
        String newKey = "";
        int keyChainIndex = 0;

        for (int index = 0; index < key.length()*2; index++) {

            char keyPiece;

            if (index % 2 == 0) {
                keyPiece = key.charAt(keyChainIndex);
            } else {
                keyPiece = getRandomChar();
                keyChainIndex++;
            }

            newKey += keyPiece;
        }

        return newKey;
    }

    /**
     * Keeps the length but replaces every odd-index character, so "pass" becomes "p?s?" and only
     * even-index characters of the input survive.
     */
    private static String randomizeWithReplace(String key) {
        String newKey = "";

        for (int index = 0; index < key.length(); index++) {

            char keyPiece;

            if (index % 2 == 0) {
                keyPiece = key.charAt(index);
            } else {
                keyPiece = getRandomChar();
            }

            newKey += keyPiece;
        }

        return newKey;
    }

    private static final String CHARSET
            = "QAZWSXEDCRFVTGBYHNUJMIKOLPqazwsxedcrfvtgbyhnujmikolp1234567890";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static char getRandomChar() {

        // nextInt is bounded by the charset length, so each of the 62 letters and digits is
        // equally likely.
        int index = RANDOM.nextInt(CHARSET.length());
        char c = CHARSET.charAt(index);

        return c;

    }

    /**
     * The result is the fixed key with its length doubled, followed by the password with its
     * length unchanged.
     */
    public static String generate(String password) {

        final String KEY1 = randomizeWithAppend(KeyGenerator.STATIC_KEY);
        final String KEY2 = randomizeWithReplace(password);

        return KEY1 + KEY2 ;

    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
