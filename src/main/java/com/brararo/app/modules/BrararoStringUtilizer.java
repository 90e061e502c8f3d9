package com.brararo.app.modules;

import android.text.Html;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Singleton holding the converters that turn escaped server text into display text. Every
 * converter returns null for null and never throws.
 */
public final class BrararoStringUtilizer {

    private final static BrararoStringUtilizer mInstance = new BrararoStringUtilizer();

    /**
     * Whitespace including the non-breaking space, which "&nbsp;" turns into.
     */
    private static final String BLANK = "[\\s\\u00A0]+";

    public interface Converter {
        String unescape(String s);
    }

    /**
     * HTML entities to plain text: "&ccedil;" becomes "ç", "&amp;" becomes "&".
     */
    public final Converter HTML_CONVERTER = new Converter() {
        @Override
        public String unescape(String s) {
            return s != null ? StringEscapeUtils.unescapeHtml4(s) : null;
        }
    };

    /**
     * Decodes the server's escaping and keeps the markup ("&lt;br&gt;" becomes "<br>"), for the
     * news detail, which renders it through BrararoStringer.filter.
     */
    public final Converter NEWS_DETAIL_CONVERTER = new Converter() {
        @Override
        public String unescape(String s) {
            return s != null ? StringEscapeUtils.unescapeHtml4(s) : null;
        }
    };

    /**
     * Plain preview text for feed rows: markup removed, blank edges trimmed, so content made only
     * of markup gives "".
     */
    public final Converter FEED_CONVERTER = new Converter() {
        @Override
        public String unescape(String s) {
            if (s == null)
                return null;

            String text = StringEscapeUtils.unescapeHtml4(s);
            try {
                text = StringEscapeUtils.unescapeJava(text);
            } catch (RuntimeException e) {
                // A broken escape sequence stays as written.
            }

            // Html.fromHtml leaves U+FFFC for every image; it is dropped like the tags.
            return Html.fromHtml(text).toString()
                    .replace("\uFFFC", "")
                    .replaceAll("^" + BLANK + "|" + BLANK + "$", "");
        }
    };

    private BrararoStringUtilizer() { }

    public static BrararoStringUtilizer getInstance() {
        return mInstance;
    }
}
