/*
 * Checks form input in two ways: the is*Valid methods return a plain boolean, while validate()
 * dispatches by Type to private checks that return TRUE or a localized error message read from the
 * Activity's resources. The two kinds do not apply identical rules: isEmailValid also bounds the
 * length to 3 to 255, isUsernameValid rejects only spaces while validateUsername rejects any
 * non-word character. validate() returns FALSE, which carries no message, only when the arguments
 * it needs are missing or the type is not handled.
 */
package com.brararo.app.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.brararo.app.R;

import java.util.regex.Pattern;

public final class StringValidator {

    public enum Type {
        EMAIL,
        USERNAME,
        NEWSPAPERNAME,
        PASSWORD
    }

    /**
     * All minimum and maximum lengths are inclusive bounds on String.length().
     */
    private static final int MIN_USERNAME_LENGTH = 3;
    private static final int MAX_USERNAME_LENGTH = 16;
    private static final int MIN_NEWSPAPERNAME_LENGTH = 3;
    private static final int MAX_NEWSPAPERNAME_LENGTH = 45;
    private static final int MIN_PASSWORD_LENGTH = 8;
    private static final int MAX_PASSWORD_LENGTH = 16;

    public static final String FALSE = "False";
    public static final String TRUE = "True";

    public static boolean isNewspaperNameValid(String newspaperName){
        return !TextUtils.isEmpty(newspaperName) &&
                newspaperName.length() >= MIN_NEWSPAPERNAME_LENGTH &&
                newspaperName.length() <= MAX_NEWSPAPERNAME_LENGTH;
    }

    /**
     * "@" and "." may appear in any order or position, so "a.@" passes with its length of 3.
     */
    public static boolean isEmailValid(String email){
        return !TextUtils.isEmpty(email) &&
                email.contains(".") &&
                email.contains("@") &&
                email.length() >= 3 &&
                email.length() <= 255;
    }

    /**
     * Only the space character is rejected; tabs, punctuation and other characters pass here,
     * unlike in validateUsername.
     */
    public static boolean isUsernameValid(String username){
        return !TextUtils.isEmpty(username) &&
                !username.contains(" ") &&
                username.length() >= MIN_USERNAME_LENGTH &&
                username.length() <= MAX_USERNAME_LENGTH;
    }

    /**
     * Length is measured on password only; the equality check makes rePassword share it.
     */
    public static boolean isPasswordValid(String password, String rePassword){
        return !TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(rePassword) &&
                password.equals(rePassword) &&
                password.length() >= MIN_PASSWORD_LENGTH &&
                password.length() <= MAX_PASSWORD_LENGTH;
    }

    /**
     * Email: params = { email }
     * Username: params = { username }
     * Newspapername: params = { newspaperName }
     * Password: params = { password, rePassword }
     *
     * @param activity - An Activity used to resolve error messages
     * @param type - Type of the String to be validated
     * @param params - Required arguments to make validation
     * @return TRUE if String is valid, otherwise an error message or FALSE
     */
    public static String validate(Activity activity, Type type, String... params){

        String error;

        // A null or empty params array gives FALSE. Every type but PASSWORD reads only params[0]
        // and ignores the rest.
        if (params != null && params.length > 0){

            switch (type){
                case EMAIL:
                    error = validateEmail(activity, params[0]);
                    break;

                case USERNAME:
                    error = validateUsername(activity, params[0]);
                    break;

                case NEWSPAPERNAME:
                    error = validateNewspapername(activity, params[0]);
                    break;

                case PASSWORD:
                    int length = params.length;
                    // A PASSWORD call with one argument gives FALSE rather than the mismatch
                    // message.
                    if (length >= 2){
                        error = validatePassword(activity, params[0], params[1]);
                    } else {
                        error = FALSE;
                    }
                    break;

                default:
                    error = FALSE;
                    break;
            }

        } else {
            error = FALSE;
        }

        return error;

    }

    private static String validateEmail(Activity activity, String email){

        String error;

        // Unlike isEmailValid, no length bounds are applied here.
        if (!TextUtils.isEmpty(email)){

            if (email.contains("@") && email.contains(".")){
                error = TRUE;
            } else {
                error = activity.getResources().getString(R.string.error_forbidden_email);
            }

        } else {
            error = activity.getResources().getString(R.string.error_blank_email);
        }

        return error;

    }

    private static String validateUsername(Activity activity, String username){

        String error;

        if (!TextUtils.isEmpty(username)){

            if (username.length() >= MIN_USERNAME_LENGTH && username.length() <= MAX_USERNAME_LENGTH) {

                // Without the UNICODE_CHARACTER_CLASS flag, \W matches anything other than an
                // ASCII letter, digit or underscore, so "user.name" or a name with Turkish letters
                // gets the forbidden-username message.
                if (Pattern.compile("\\W").matcher(username).find()){
                    error = activity.getResources().getString(R.string.error_forbidden_username);
                } else {
                    error = TRUE;
                }

            } else {
                error = activity.getResources().getString(R.string.error_length_username);
            }

        } else {
            error = activity.getResources().getString(R.string.error_blank_username);
        }

        return error;

    }

    private static String validateNewspapername(Activity activity, String newspaperName){

        String error;

        if (!TextUtils.isEmpty(newspaperName)){

            if (newspaperName.length() >= MIN_NEWSPAPERNAME_LENGTH &&
                    newspaperName.length() <= MAX_NEWSPAPERNAME_LENGTH) {
                error = TRUE;
            } else {
                error = activity.getResources().getString(R.string.error_length_newspaper);
            }

        } else {
            error = activity.getResources().getString(R.string.error_blank_newspaper);
        }

        return error;

    }

    private static String validatePassword(Activity activity, String password, String rePassword){

        String error;

        if (!TextUtils.isEmpty(password)){

            // Length is checked before the match, so a short password that also differs from
            // rePassword reports the length error, not the mismatch.
            if (password.length() >= MIN_PASSWORD_LENGTH && password.length() <= MAX_PASSWORD_LENGTH) {

                if (!TextUtils.isEmpty(rePassword) &&
                        password.equals(rePassword)) {
                    error = TRUE;
                } else {
                    error = activity.getResources().getString(R.string.error_mismatch_password);
                }

            } else {
                error = activity.getResources().getString(R.string.error_length_password);
            }

        } else {
            error = activity.getResources().getString(R.string.error_blank_password);
        }

        return error;

    }

}
