/*
 * Holds fixed app-wide settings: minimum and maximum lengths for complaint and title text, a
 * maximum for content, how many newscasts, messages, comments and newspapers each scroll loads,
 * target sizes for profile and cover photos, and the base web links the app uses.
 */
package com.brararo.app.modules;

public final class BrararoConfigurationManager {

    public static final int COMPLAINT_MIN_LENGTH = 3;

    public static final int COMPLAINT_MAX_LENGTH = 500;

    public static final int TITLE_MIN_LENGTH = 3;

    public static final int TITLE_MAX_LENGTH = 100;

    public static final int CONTENT_MAX_LENGTH = 10000;

    public static final int NEWSCAST_COUNT_PER_SCROLL = 15;

    public static final int MESSAGE_COUNT_PER_SCROLL = 20;

    public static final int COMMENT_COUNT_PER_SCROLL = 15;

    public static final int NEWSPAPER_COUNT_PER_SCROLL = 50;

    /**
     * Profile photos are square at 370 by 370; cover photos below are 1150 wide by 350 high.
     */
    public static final int PROFILE_PHOTO_WIDTH = 370;

    public static final int PROFILE_PHOTO_HEIGHT = 370;

    public static final int COVER_PHOTO_HEIGHT = 350;

    public static final int COVER_PHOTO_WIDTH = 1150;

    public static final String BASE_LINK = "https://newsapp.example";

    public static final String DYNAMIC_APP_LINK = "https://apps.newsapp.example/";

    public static final String APP_LINK = "https://newsapp.example/fb/applinks.html";

    public static final String TOS_LINK = "https://newsapp.example/terms";
}
