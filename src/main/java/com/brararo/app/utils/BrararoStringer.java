/*
 * Turns raw text from news, comments and messages into SpannableStrings with clickable spans, and
 * cleans HTML post content. filter() routes by Type to one of three decoders that differ in how
 * they unescape the text and in what they link: news and comments mark mentions, hashtags and web
 * addresses, messages only web addresses. cleanVideoLink() keeps a few formatting tags, strips the
 * rest and passes the text to convert(), which swaps numeric entities for strings from
 * BrararoEmojifyManager. hashtag() collects up to four tags from a text and getListAsString()
 * joins up to three with commas.
 */
package com.brararo.app.utils;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.brararo.app.data.ClickableLink;
import com.brararo.app.modules.BrararoEmojifyManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public final class BrararoStringer {

    /**
     * Placeholders for the allowed tags in cleanVideoLink. They hold no angle brackets, so the
     * "<.*?>" step leaves them alone while it strips every other tag. Input that already contains
     * one of them is turned into the tag on restore.
     */
    private static final String BR = "html_tag_br_operator_nokta_avi";
    private static final String B_OPEN = "html_tag_b_open_operator_nokta_avi";
    private static final String B_CLOSE = "html_tag_b_close_operator_nokta_avi";
    private static final String I_OPEN = "html_tag_i_open_operator_nokta_avi";
    private static final String I_CLOSE = "html_tag_i_close_operator_nokta_avi";
    private static final String U_OPEN = "html_tag_u_open_operator_nokta_avi";
    private static final String U_CLOSE = "html_tag_u_close_operator_nokta_avi";

    public enum Type {
        NEWS,
        COMMENT,
        MESSAGE
    }

    /**
     * Returns null for null or empty input, so callers must handle a null result before setting it
     * on a view.
     */
    public static SpannableString filter(String s, Type type){

        SpannableString ss;

        if (!TextUtils.isEmpty(s)){

            switch (type){

                case NEWS:
                    ss = filterNews(s);
                    break;

                case COMMENT:
                    ss = filterComments(s);
                    break;

                case MESSAGE:
                    ss = filterMessages(s);
                    break;

                default:
                    ss = new SpannableString(s);
                    break;

            }

        } else {
            ss = null;
        }

        return ss;
    }

    private static SpannableString filterNews(String s){

        SpannableString ss;

        if (!TextUtils.isEmpty(s)){

            // Java escapes are decoded first, then fromHtml renders the markup, so span offsets
            // index the rendered text rather than the raw HTML.
            ss = new SpannableString(Html.fromHtml(StringEscapeUtils.unescapeJava(s)));

            // Three capturing groups: 1 is a mention, "@" plus at least three letters, digits or
            // underscores; 2 is a hashtag, "#" plus 3 to 27 letters or digits, Turkish letters
            // included; 3 is an address ending in one of the listed domain suffixes plus a path
            // that stops at whitespace, angle brackets, parentheses, square brackets or Turkish
            // letters. Inner groups are non-capturing, so groupCount() is 3.
            String regex = "(@[a-zA-Z0-9_]{3,})|(#[A-Za-z0-9ÇçĞğŞşİıÖöÜü]{3,27})|" +
                    "((?:\\bhttp:\\/\\/\\b|\\bhttps:\\/\\/\\b|\\bwww.\\b|\\b[a-z.\\-0-9]*\\b)*" +
                    "[a-z0-9]{3,}[\\.](?:\\bcom\\b|\\borg\\b|\\bbiz\\b|\\bnet\\b|\\bgen\\b|\\bio\\b|" +
                    "\\bco\\b|\\bbar\\b|\\bbel\\b|\\bedu\\b|\\bgov\\b|\\bbe\\b)[/]*" +
                    "[^\\s<>çşğüöıİĞŞÇÖÜ()\\[\\]]*)";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(ss);

            while (matcher.find()) {

                if (matcher.start() < 0 || matcher.end() > ss.length()) {
                    continue;
                }

                // Only one group is set per match, and group i picks
                // ClickableLink.Type.values()[i-1], so that enum's first three constants must
                // follow the group order. Example: "@abc" fills only group 1 and gets values()[0].
                for (int i = 1 ; i <= matcher.groupCount() ; i++) {

                    if (!TextUtils.isEmpty(matcher.group(i))) {

                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the
                        // match out of the span.
                        ss.setSpan(
                                new ClickableLink(
                                        matcher.group(i), ClickableLink.Type.values()[i-1]),
                                matcher.start(),
                                matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        break;

                    }

                }
            }
        } else {
            ss = null;
        }

        return ss;
    }

    private static SpannableString filterComments(String s){

        SpannableString ss;

        if (!TextUtils.isEmpty(s)){

            // Comments are HTML-unescaped twice, so a doubly encoded "&amp;lt;" becomes "<". Tags
            // stay as plain text and are not rendered.
            ss = new SpannableString(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeHtml4(StringEscapeUtils.unescapeHtml4(s))));

            // Same pattern and group-to-type mapping as filterNews, but here it runs on decoded
            // plain text with no rendering, so offsets index that text.
            String regex = "(@[a-zA-Z0-9_]{3,})|(#[A-Za-z0-9ÇçĞğŞşİıÖöÜü]{3,27})|" +
                    "((?:\\bhttp:\\/\\/\\b|\\bhttps:\\/\\/\\b|\\bwww.\\b|\\b[a-z.\\-0-9]*\\b)*" +
                    "[a-z0-9]{3,}[\\.](?:\\bcom\\b|\\borg\\b|\\bbiz\\b|\\bnet\\b|\\bgen\\b|\\bio\\b|" +
                    "\\bco\\b|\\bbar\\b|\\bbel\\b|\\bedu\\b|\\bgov\\b|\\bbe\\b)[/]*" +
                    "[^\\s<>çşğüöıİĞŞÇÖÜ()\\[\\]]*)";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(ss);

            while (matcher.find()) {

                if (matcher.start() < 0 || matcher.end() > ss.length()) {
                    continue;
                }

                for (int i = 1 ; i <= matcher.groupCount() ; i++) {

                    if (!TextUtils.isEmpty(matcher.group(i))) {

                        ss.setSpan(
                                new ClickableLink(
                                        matcher.group(i), ClickableLink.Type.values()[i-1]),
                                matcher.start(),
                                matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        break;

                    }

                }
            }
        } else {
            ss = null;
        }

        return ss;
    }

    private static SpannableString filterMessages(String s){

        SpannableString ss;

        if (!TextUtils.isEmpty(s)){

            // "&amp;" is decoded before the single unescapeHtml4, so "&amp;quot;" ends up as a
            // quote character.
            ss = new SpannableString(
                    StringEscapeUtils.unescapeJava(
                            StringEscapeUtils.unescapeHtml4(
                                    s.replaceAll("&amp;","&"))));

            // Only one capturing group, for web addresses; mentions and hashtags stay plain text
            // in messages.
            String regex = "((?:\\bhttp:\\/\\/\\b|\\bhttps:\\/\\/\\b|\\bwww.\\b|\\b[a-z.\\-0-9]*\\b)*" +
                    "[a-z0-9]{3,}[\\.](?:\\bcom\\b|\\borg\\b|\\bbiz\\b|\\bnet\\b|\\bgen\\b|\\bio\\b|" +
                    "\\bco\\b|\\bbar\\b|\\bbel\\b|\\bedu\\b|\\bgov\\b|\\bbe\\b)[/]*" +
                    "[^\\s<>çşğüöıİĞŞÇÖÜ()\\[\\]]*)";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(ss);

            while (matcher.find()) {

                if (matcher.start() < 0 || matcher.end() > ss.length()) {
                    continue;
                }

                // The whole match is used, and every span here has the LINK type.
                final String group = matcher.group();

                if (!TextUtils.isEmpty(group)) {

                    ss.setSpan(
                            new ClickableLink(
                                    group, ClickableLink.Type.LINK),
                            matcher.start(),
                            matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }

        } else {
            ss = null;
        }

        return ss;

    }

    /**
     * Escapes HTML, then swaps the numeric entities it produced for strings from
     * BrararoEmojifyManager. Returns null for empty input.
     */
    public static String convert(String s) {

        String content;

        if (!TextUtils.isEmpty(s)){

            content = Html.escapeHtml(s);

            // Alternatives are tried in order. Ten fixed pairs of numeric entities come first, so
            // each pair is replaced as one unit instead of as two single entities. Then any
            // numeric entity of 4 to 6 digits, then a digit directly before a 4-digit entity,
            // which is looked up with that digit included, and last "&#" followed by 4 to 6
            // lowercase letters.
            String regex = "(?:(?:&#127471;&#127477;)|(?:&#127472;&#127479;)|(?:&#127465;" +
                    "&#127466;)|(?:&#127464;&#127475;)|(?:&#127482;&#127480;)|(?:&#127467;" +
                    "&#127479;)|(?:&#127466;&#127480;)|(?:&#127470;&#127481;)|(?:&#127479;" +
                    "&#127482;)|(?:&#127468;&#127463;))|(?:&#[0-9]{4,6};)|(?:[0-9]&#[0-9]{4};)|" +
                    "(?:&#[a-z]{4,6};)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);

            // The matcher keeps scanning the escaped string it was created on; reassigning content
            // does not affect it. replace() swaps every occurrence of a match at once, so a
            // repeated entity is looked up again on later matches but finds nothing left to
            // replace.
            while (matcher.find()) {

                final String group = matcher.group();

                content = content.replace(group,
                        BrararoEmojifyManager.getInstance().getEmojiUTF16(group));

            }

        } else {
            content = null;
        }

        return content;

    }

    public static String cleanVideoLink(@Nullable String whole,
                                        @Nullable String result){

        String content;

        if (!TextUtils.isEmpty(whole)){

            // Breaks, paragraph joins, "&#10;" and "<div>" become BR and bold, italic and
            // underline tags become placeholders; the lazy "<.*?>" then strips every remaining tag
            // before the placeholders are restored. The last two steps remove a b, i or u pair
            // that wraps a single break, since p tags are already gone, and collapse runs of three
            // or more breaks into two. Example: "a<br><br><br><br>b" becomes "a<br><br>b".
            content = whole.trim()
                    .replaceAll("</p>\n<p dir=\"ltr\">", "<br><br>")
                    .replaceAll("&#10;", BR)
                    .replaceAll("<br>\n", "<br>")
                    .replaceAll("<br>", BR)
                    .replaceAll("<b>", B_OPEN)
                    .replaceAll("</b>", B_CLOSE)
                    .replaceAll("<i>", I_OPEN)
                    .replaceAll("</i>", I_CLOSE)
                    .replaceAll("<u>", U_OPEN)
                    .replaceAll("</u>", U_CLOSE)
                    .replaceAll("<div>", BR)
                    .replaceAll("<.*?>", "")
                    .replaceAll(BR, "<br>")
                    .replaceAll(B_OPEN, "<b>")
                    .replaceAll(B_CLOSE, "</b>")
                    .replaceAll(I_OPEN, "<i>")
                    .replaceAll(I_CLOSE, "</i>")
                    .replaceAll(U_OPEN, "<u>")
                    .replaceAll(U_CLOSE, "</u>")
                    .replaceAll("<\\w+><br></\\w+>", "")
                    .replaceAll("(<br>){3,}", "<br><br>");

            // All three branches end in convert(); they differ only in whether each occurrence of
            // result is removed first.
            if (!TextUtils.isEmpty(result)){

                if (content.contains(result)){

                    content = content.replace(result, "");
                    content = BrararoStringer.convert(content);

                } else {
                    content = BrararoStringer.convert(content);
                }

            } else {
                content = BrararoStringer.convert(content);
            }

        } else {
            content = null;
        }

        return content;

    }

    /**
     * Never returns null; null or empty input gives an empty list.
     */
    public static ArrayList<String> hashtag(String whole){

        ArrayList<String> hashtags = new ArrayList<>();

        if (whole != null && !whole.isEmpty()){

            String[] arr = whole.split("\\s+");

            for (String word : arr){

                // The size is checked before a word is added, so the loop stops after the fourth
                // tag. "#a1 #b2 #c3 #d4 #e5" yields four entries.
                if (hashtags.size() > 3){
                    break;
                }

                // The length limit counts the "#", so a tag holds at most 26 characters.
                // replaceAll removes every "#" and keeps punctuation: "#a#b" gives "ab", "#tag,"
                // gives "tag," and a lone "#" gives an empty entry.
                if (word.startsWith("#") && word.length() <= 27){
                    hashtags.add(word.replaceAll("#", ""));
                }

            }

        }

        return hashtags;
    }

    /**
     * Joins at most the first three items with commas and no trailing comma: ["a","b","c","d"]
     * gives "a,b,c" and an empty list gives "".
     */
    public static String getListAsString(ArrayList<String> list){

        String result = "";

        for (int i = 0; i < list.size() && i < 3; i++) {

            result = result + (i == list.size()-1 || i == 2
                            ? list.get(i)
                            : list.get(i) + ",");

        }

        return result;

    }

    /**
     * Returns null for empty input; otherwise the rendered text with every tag removed and
     * entities decoded.
     */
    public static String stripHtml(String content){
        return !TextUtils.isEmpty(content) ? Html.fromHtml(content).toString() : null;
    }

}
