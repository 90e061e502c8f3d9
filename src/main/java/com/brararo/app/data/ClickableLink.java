/*
 * Turns a tapped span of text into navigation. Mentions open a profile screen and hashtags a
 * hashtag screen, each passing the text stripped of @ and #. Links that contain the app's own
 * domain path are first tested as news-article links and open the news detail screen when
 * News.getIdFromASCII gives an id above zero. Failing that, the rest of the path is looked up as a
 * username by an asynchronous GetNewspaperTask. Any link that resolves to neither opens in
 * BrowserActivity.
 */
package com.brararo.app.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.brararo.app.BaseActivity;
import com.brararo.app.BrowserActivity;
import com.brararo.app.HashtagActivity;
import com.brararo.app.NewsDetailActivity;
import com.brararo.app.ProfileActivity;
import com.brararo.app.R;
import com.brararo.app.tasks.GetNewspaperTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class ClickableLink extends ClickableSpan {
    /**
     * Three alternatives, one capture group each. Group 1 is @ plus at least three letters, digits
     * or underscores. Group 2 is # plus 3 to 27 letters or digits, including the listed accented
     * letters. Group 3 is a link: an optional scheme, www or host prefix, at least three lowercase
     * letters or digits, a dot, one of the listed endings, then any run free of whitespace, angle,
     * round and square brackets and the listed accented letters.
     */
    public static final String REGEX_PATTERN = "(@[a-zA-Z0-9_]{3,})|(#[A-Za-z0-9ÇçĞğŞşİıÖöÜü]{3,27})|((?:\\bhttp:\\/\\/\\b|\\bhttps:\\/\\/\\b|\\bwww.\\b|\\b[a-z.\\-0-9]*\\b)*[a-z0-9]{3,}[\\.](?:\\bcom\\b|\\borg\\b|\\bbiz\\b|\\bnet\\b|\\bgen\\b|\\bio\\b|\\bco\\b|\\bbar\\b|\\bbel\\b|\\bedu\\b|\\bgov\\b|\\bbe\\b)[/]*[^\\s<>çşğüöıİĞŞÇÖÜ()\\[\\]]*)";
    /**
     * The link alternative of REGEX_PATTERN on its own.
     */
    public static final String REGEX_PATTERN_ONLY_LINK = "((?:\\bhttp:\\/\\/\\b|\\bhttps:\\/\\/\\b|\\bwww.\\b|\\b[a-z.\\-0-9]*\\b)*[a-z0-9]{3,}[\\.](?:\\bcom\\b|\\borg\\b|\\bbiz\\b|\\bnet\\b|\\bgen\\b|\\bio\\b|\\bco\\b|\\bbar\\b|\\bbel\\b|\\bedu\\b|\\bgov\\b|\\bbe\\b)[/]*[^\\s<>çşğüöıİĞŞÇÖÜ()\\[\\]]*)";
    private static final String BRARARO_LINK_PATTERN = "app.example/";
    /**
     * Two alternatives with one capture group each, so groupCount() is 2. The first captures the
     * digits after "Article-", the second the digits before an underscore and a slug of letters,
     * digits and hyphens.
     */
    private static final String BRARARO_NEWS_LINK_PATTERN = "(?:http://|https://)?app.example/Article-(\\d+)|(?:http://|https://)?app.example/(\\d+)_[a-zA-Z0-9\\-]*";
    private static final String BRARARO_NEWS_LINK_PATTERN_OLD = "(?:http://|https://)?app.example/Article-(\\d+)";
    private static final String BRARARO_NEWS_LINK_PATTERN_NEW = "(?:http://|https://)?app.example/(\\d+)_[a-zA-Z0-9\\-]*";

    private static final String TAG = "ClickableLink";

    private String text;
    private Type type;

    public ClickableLink(String text, Type type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        if (widget != null)
            click(widget.getContext());
    }

    private void click(Context context) {
        if (type == null) return;

        switch (type) {
            case LINK:
                processLink(context, text);
                break;
            case MENTION:
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("Username", getCleanedText());
                context.startActivity(intent);
                BaseActivity.startTransition(context);
                break;
            case HASHTAG:
                Intent hashIntent = new Intent(context, HashtagActivity.class);
                hashIntent.putExtra("hashtag_text", getCleanedText());
                context.startActivity(hashIntent);
                BaseActivity.startTransition(context);
                break;
        }
    }

    private void processLink(final Context context, final String url) {
        if (context != null && url != null) {
            if (StringUtils.containsIgnoreCase(url, BRARARO_LINK_PATTERN)) {
                String ascii = null;
                final Pattern pattern = Pattern.compile(BRARARO_NEWS_LINK_PATTERN, Pattern.CASE_INSENSITIVE);
                final Matcher matcher = pattern.matcher(url);
                // The whole url must equal the match, ignoring case, so a trailing query or
                // fragment makes this fail and the url falls through to the username branch. A url
                // ending "/Article-42" gives group 1 "42", while one ending "/42_some-title"
                // leaves group 1 null and gives group 2 "42".
                if (matcher.find() && StringUtils.equalsIgnoreCase(url, matcher.group())) {
                    // There is a news link pattern in this url
                    final int groupCount = matcher.groupCount();
                    if (groupCount == 2) {
                        // Get news id and go
                        ascii = matcher.group(1);
                        if (ascii == null || ascii.isEmpty()) {
                            ascii = matcher.group(2);
                        }
                    }
                }
                if (ascii != null) {
                    Log.i(TAG, "ASCII : " + ascii);
                    final long newsId = News.getIdFromASCII(ascii);
                    // An id of zero or below means the captured text did not resolve to an
                    // article, so the link opens in the browser instead.
                    if (newsId > 0) {
                        final Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("IcerikID", newsId);
                        context.startActivity(intent);
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).startTransition();
                        }
                    } else {
                        openNativeBrowser(context, url);
                    }
                } else {
                    // This can be a user link
                    final String bare = url.substring(
                            StringUtils.indexOfIgnoreCase(url,
                                    BRARARO_LINK_PATTERN) + BRARARO_LINK_PATTERN.length()
                    );
                    if (bare.length() >= 3 && bare.length() <= 45) {
                        final GetNewspaperTask task = new GetNewspaperTask(context, bare, new GetNewspaperTask.NewspaperLoadCallback() {
                            // Runs when the task finishes. Only a returned user with an id above
                            // zero opens the profile; anything else opens the original url in the
                            // browser.
                            @Override
                            public void onNewspaperLoad(@Nullable final User user) {
                                if (user != null && user.getUserId() > 0) {
                                    final Intent intent = new Intent(context, ProfileActivity.class);
                                    intent.putExtra("User", user);
                                    context.startActivity(intent);
                                    BaseActivity.startTransition(context);
                                } else {
                                    openNativeBrowser(context, url);
                                }
                            }
                        });
                        task.execute();
                    } else {
                        openNativeBrowser(context, url);
                    }
                }
            } else {
                openNativeBrowser(context, url);
            }
        } else {
            // openNativeBrowser returns without acting on a null context or url, so this branch
            // opens nothing.
            openNativeBrowser(context, url);
        }
    }

    private void openNativeBrowser(Context context, String link) {
        if (context != null && link != null) {
            final Intent intent = BrowserActivity.createIntent(context, link);
            context.startActivity(intent);
            BaseActivity.startTransition(context, R.anim.slide_in_up_translate, R.anim.activity_close_scale);
        }
    }

    public String getCleanedText() {
        // Removes every @ and # anywhere in the text, not only a leading one, so "#foo#bar" gives
        // "foobar". Null or empty text gives null.
        return !TextUtils.isEmpty(text) ? text.replaceAll("@", "").replaceAll("#", "") : null;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        tp.bgColor = Color.TRANSPARENT;
        // Links get one colour and mentions and hashtags another; all of them drop the underline
        // and background.
        tp.setColor(Color.parseColor(type == Type.LINK ? "#3B608D" : "#3B7084"));
        tp.setUnderlineText(false);
    }

    public enum Type {
        MENTION, HASHTAG, LINK
    }
}
