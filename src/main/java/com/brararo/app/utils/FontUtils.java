/*
 * Loads typefaces for each text role from the app's assets under fonts/. Each getter maps its role
 * to a file name and reads it through Typeface.createFromAsset on every call. Nothing is cached in
 * this class.
 */
package com.brararo.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

public final class FontUtils {

    /**
     * A prefix inside the assets directory; it must end with a slash because file names are
     * appended directly.
     */
    private static final String FONTS_FOLDER_PATH = "fonts/";

    /**
     * Roles have separate constants even when they share a file, so one role's font can change
     * without affecting the others.
     */
    private static final String TITLE_FONT_NAME = "Montserrat-Bold.otf";

    private static final String CONTENT_FONT_NAME = "Raleway-Regular.otf";

    private static final String USERNAME_FONT_NAME = "Raleway-Bold.otf";

    private static final String DATE_FONT_NAME = "Raleway-Regular.otf";

    private static final String COMMENT_FONT_NAME = "Raleway-Regular.otf";

    private static final String TITLE_ALTERNATE_FONT_NAME = "Raleway-Regular.otf";

    private static final String FONT_MONTSERRAT_BOLD = "Montserrat-Bold.otf";

    private static final String FONT_RALEWAY_BOLD = "Raleway-Bold.otf";

    private static final String FONT_RALEWAY_REGULAR = "Raleway-Regular.otf";

    /**
     * Geçerli font dosyasını açar
     *
     * @param context Çağrıldığı Context
     * @return Verilen font dosyasına ait Typeface türünden font
     */
    public static Typeface getTitleFont(final @NonNull Context context) {

        // createFromAsset throws a RuntimeException when the asset is missing, so a renamed font
        // file fails at first use rather than at startup.
        return Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER_PATH + TITLE_FONT_NAME);

    }

    public static Typeface getTitleAlternateFont(final @NonNull Context context) {

        return Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER_PATH + TITLE_ALTERNATE_FONT_NAME);

    }

    public static Typeface getContentFont(final @NonNull Context context) {

        return Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER_PATH + CONTENT_FONT_NAME);

    }

    public static Typeface getDateFont(final @NonNull Context context) {

        return Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER_PATH + DATE_FONT_NAME);

    }

    public static Typeface getUsernameFont(final @NonNull Context context) {

        return Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER_PATH + USERNAME_FONT_NAME);

    }

    public static Typeface getCommentFont(final @NonNull Context context) {

        return Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER_PATH + COMMENT_FONT_NAME);

    }

}
