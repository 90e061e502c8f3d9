package com.brararo.app.utils;

import android.text.TextUtils;
import android.util.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the first video link (YouTube, Dailymotion, Facebook, Vimeo) in a text.
 * The first item of the returned Pair is the link to use, the second item is the
 * full link as it was found. Dailymotion video links are cut at the first "_".
 */

public final class VideoUtils {

    /**
     * A match ends at whitespace, any bracket or brace, a backslash, a pipe or one of the listed
     * Turkish letters.
     */
    private static final String VIDEO_LINK_PATTERN = "(http://|https://)?(www.)?(m.)?" +
            "(youtube\\.com|youtu\\.be|dailymotion\\.com|facebook\\.com|vimeo\\.com)" +
            "[^\\s<>(){}\\[\\]\\\\|ğşçöüıİÖĞŞÇÜ]*";

    /**
     * Returns null when the text is empty or no link is found.
     */
    public static Pair<String, String> getVideoLinkFromText(String text){

        Pair<String, String> video = null;

        if (!TextUtils.isEmpty(text)){

            // Only tags without attributes, such as "<br>" or "</p>", are removed before matching.
            text = text.replaceAll("<\\w*>", "");

            Pattern pattern = Pattern.compile(VIDEO_LINK_PATTERN);
            Matcher matcher = pattern.matcher(text);

            if (matcher.find()){

                String link = matcher.group();

                if (!TextUtils.isEmpty(link)){

                    // "dailymotion.com/video/x7abc_some-title" yields
                    // "dailymotion.com/video/x7abc" as the first item.
                    if (link.contains("dailymotion.com/video") && link.contains("_")){

                        String[] pieces = link.split("_");

                        if (pieces.length > 0){
                            video = Pair.create(pieces[0], link);
                        }

                    } else {
                        video = Pair.create(link, link);
                    }

                }

            }

        }

        return video;

    }

}
