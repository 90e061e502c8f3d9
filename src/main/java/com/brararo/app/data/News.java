/*
 * Holds one feed item, cleans its text as it is set, derives display facts from it, and moves it
 * between Android components as a Parcel. The title, content and newspaper-name setters decode
 * HTML and store null for empty input. hasMedia, isFlash and hasContent read those cleaned fields,
 * and generateType uses two of them to pick a layout Type. getLink encodes the feed id as
 * two-digit character codes, which getIdFromASCII turns back into the id. writeToParcel and the
 * Parcel constructor must handle fields in the same order.
 */
package com.brararo.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.google.common.base.Splitter;
import com.brararo.app.modules.BrararoStringUtilizer;

import org.apache.commons.lang3.StringEscapeUtils;

public final class News implements Parcelable {

    public static final String TAG = "news";

    /**
     * Layout kind of an item. Each value equals its ordinal, and the Parcel constructor relies on
     * this when it indexes Type.values() with the stored number.
     */
    public enum Type {
        TITLE_CONTENT(0), TITLE(1), TITLE_MEDIA(2);
        int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    public static final String TAG_IS_ANNOUNCED = "Duyuruldu";
    public static final String TAG_IS_APPLAUDED = "alkislandi";
    public static final String TAG_IS_HIDDEN = "Hidden";
    public static final String TAG_IS_REPORTED = "Bildirildi";
    public static final String TAG_IS_MUTED = "Suspended";

    /**
     * Bounds for a stored Type number, 0 and 2 with the three constants; reading a Parcel falls
     * back to the lower bound outside them.
     */
    public static final int
            MIN_TYPE_V = Type.TITLE_CONTENT.getValue(),
            MAX_TYPE_V = Type.values().length - 1;

    public static final String
        TAG_VIEW = "ViewCount",
        TAG_REGISTER_DATE = "KayitTarihi",
        TAG_TOPIC_ID = "TopicId",
        TAG_TOPIC_NAME = "TopicName",
        TAG_OWNER_PHOTO = "OwnerPhoto",
        TAG_OWNER_NEWSPAPER_NAME = "OwnerGazete",
        TAG_CONTENT_IMAGE = "IcerikPhoto",
        TAG_CONTENT_VIDEO_PATH = "IcerikVideoPath",
        TAG_TO_NEWSPAPER = "ToGazete",
        TAG_CONTENT_TITLE = "IcerikBaslik",
        TAG_CONTENT_TEXT = "IcerikYazi",
        TAG_CONTENT_ID = "IcerikID",
        TAG_OWNER_ID = "OwnerID",
        TAG_OWNER_USERNAME = "OwnerUsername",
        TAG_NUMBERS = "Numbers",
        TAG_ANNOUNCE = "duyurma",
        TAG_COMMENT = "yorum",
        TAG_APPLAUD = "alkis";

    /**
     * Rebuilds a News through the private Parcel constructor, which reads fields in
     * writeToParcel's order.
     */
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) { return new News(source); }
        @Override
        public News[] newArray(int size) { return new News[size];
        }
    };

    private long feedId;
    private User author;
    /**
     * Counts stay as text. The increment and decrement methods parse them on each call and leave
     * text that does not parse untouched.
     */
    private String viewCount, title, content, shortContent, date, videoUrl, applaudCount, commentCount,
            announceCount, toNewspaperName;
    private NewsImage image;
    private Topic topic;
    private Type type;
    private boolean isApplauded, isAnnounced, isHidden, isReported, isMuted;

    /**
     * A new item starts as TITLE_CONTENT, so getType and writeToParcel have a value before any
     * setType call.
     */
    public News() {
        type = Type.TITLE_CONTENT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the read order of the Parcel constructor. Adding or moving a field
        // needs the same change in both places, or every later field is read into the wrong slot.
        dest.writeLong(feedId);
        dest.writeParcelable(author, flags);
        dest.writeString(toNewspaperName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(shortContent);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(topic, flags);
        dest.writeString(videoUrl);
        dest.writeString(date);
        dest.writeString(viewCount);
        dest.writeString(applaudCount);
        dest.writeString(commentCount);
        dest.writeString(announceCount);
        // Each boolean goes as one byte, 1 or 0, matched by the == 1 checks on read.
        dest.writeByte((byte) (isApplauded ? 1 : 0));
        dest.writeByte((byte) (isAnnounced ? 1 : 0));
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeByte((byte) (isReported ? 1 : 0));
        dest.writeByte((byte) (isMuted ? 1 : 0));
        // The type is stored as its number, not its name, so the bounds check on read can catch
        // bad values.
        dest.writeInt(type.getValue());
    }

    private News(Parcel in) {
        type = Type.TITLE_CONTENT;
        feedId = in.readLong();
        author = in.readParcelable(User.class.getClassLoader());
        toNewspaperName = in.readString();
        title = in.readString();
        content = in.readString();
        shortContent = in.readString();
        image = in.readParcelable(NewsImage.class.getClassLoader());
        topic = in.readParcelable(Topic.class.getClassLoader());
        videoUrl = in.readString();
        date = in.readString();
        viewCount = in.readString();
        applaudCount = in.readString();
        commentCount = in.readString();
        announceCount = in.readString();
        isApplauded = in.readByte() == 1;
        isAnnounced = in.readByte() == 1;
        isHidden = in.readByte() == 1;
        isReported = in.readByte() == 1;
        isMuted = in.readByte() == 1;
        int t = in.readInt();
        // A number outside 0..2, for example 5 from a bad Parcel, becomes TITLE_CONTENT instead of
        // causing an index exception.
        if(t < MIN_TYPE_V || t > MAX_TYPE_V) t = MIN_TYPE_V;
        type = Type.values()[t];
    }

    public String getApplaudCount() {
        return applaudCount;
    }

    public void setApplaudCount(String applaudCount) {
        this.applaudCount = applaudCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getAnnounceCount() {
        return announceCount;
    }

    public void setAnnounceCount(String announceCount) {
        this.announceCount = announceCount;
    }


    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The text is unescaped twice, so a doubly escaped entity is fully decoded: "&amp;amp;"
     * becomes "&amp;" and then "&". Null or empty input stores null.
     */
    public void setTitle(String title) {
        if (title != null && !title.isEmpty()) this.title= StringEscapeUtils.unescapeHtml4(StringEscapeUtils.unescapeHtml4(title));
        else this.title = null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // The same raw text passes through two converters: the detail form goes to content and the
        // feed form to shortContent, which isFlash and hasContent test.
        this.content = BrararoStringUtilizer.getInstance().NEWS_DETAIL_CONVERTER.unescape(content);
        this.shortContent = BrararoStringUtilizer.getInstance().FEED_CONVERTER.unescape(content);
    }

    public String getShortContent() {
        return shortContent;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getToNewspaperName() {
        return toNewspaperName;
    }

    public void setToNewspaperName(String toNewspaperName) {
        // Null and the literal text "null" in any case are both stored as null. Other text goes
        // through Html.fromHtml, so tags are dropped and entities decoded, e.g. "A &amp; B"
        // becomes "A & B".
        if (toNewspaperName != null)
            this.toNewspaperName = toNewspaperName.equalsIgnoreCase("null") || toNewspaperName.isEmpty() ? null : Html.fromHtml(toNewspaperName).toString();
        else
            this.toNewspaperName = null;
    }

    public boolean isVideo() {
        // A video counts only when the URL is non-null, non-empty and not the text "null" in any
        // case.
        return getVideoUrl() != null && !getVideoUrl().equalsIgnoreCase("null") && getVideoUrl().length() > 0;
    }

    public boolean isNativeVideo() {
        // Native video is told apart only by the case-sensitive substring "media" in the URL.
        return isVideo() && getVideoUrl().contains("media");
    }

    public boolean isApplauded() {
        return isApplauded;
    }

    public void setApplauded(boolean applauded) {
        isApplauded = applauded;
    }

    public boolean isAnnounced() {
        return isAnnounced;
    }

    public void setAnnounced(boolean announced) {
        isAnnounced = announced;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public boolean isReported() {
        return isReported;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean mute) {
        isMuted = mute;
    }

    public NewsImage getImage() {
        return image;
    }

    public void setImage(NewsImage image) {
        this.image = image;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type t) {
        type = t;
    }

    /**
     *
     * This function calculates type of a {@code News} and returns it for later use.
     * The generated type is valid unless feed values change.
     *
     * @return Returns one of {@code TITLE_CONTENT} and {@code TITLE} types.
     *
     */
    public Type generateType() {
        // Media is checked first: an item with an image URL is TITLE_CONTENT even without text.
        // Without media, a flash item is TITLE and any other item is TITLE_CONTENT. Worked case: a
        // title with no image and no short content gives TITLE.
        return hasMedia() ? Type.TITLE_CONTENT : isFlash() ? Type.TITLE : Type.TITLE_CONTENT;
    }

    /**
     *
     * This function generates the article URL from the title and feed id.
     *
     * @return {@code String} article URL
     *
     */
    public String getLink() {
        // Worked example: feed id 12 and title "Çok  güzel" give the id part 4950, since '1' and
        // '2' have codes 49 and 50. Then come "_" and the slug "cok-guzel", appended to the fixed
        // base.
        String link = "https://articles.example/";
        try {
            // each digit of the feed id is written as its character code
            char[] tt = String.valueOf(getFeedId()).toCharArray();
            for (final char a : tt)
                link += (int)a;
            link += '_';
            // Lowercasing comes first, so capital Turkish letters also reach the ASCII mapping and
            // are kept rather than dropped. Spaces become hyphens, and runs of hyphens shrink to
            // one.
            tt = title.toLowerCase()
                    .replace('ç', 'c')
                    .replace('ş', 's')
                    .replace('ğ', 'g')
                    .replace('ı', 'i')
                    .replace('ö', 'o')
                    .replace('ü', 'u')
                    .replace(' ', '-')
                    .replaceAll("-{2,}", "-")
                    .toCharArray();
            // Only ASCII letters, digits and hyphens pass; punctuation and any other letters are
            // dropped.
            for (final char c : tt)
                if ("abcdefghijklmnoprstuvyzwxq1234567890-".contains(String.valueOf(c)))
                    link += c;
        } catch (Exception e) {
            // A null title throws at toLowerCase. The id part and underscore appended before that
            // stay in the link, ahead of this fixed suffix.
            link += "48_Article";
        }
        return link;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void applaudIncrement() {
        try {
            // A null or non-numeric count throws NumberFormatException, which is caught below, so
            // the stored text is left as it was. Worked case: "7" becomes "8".
            int applaudCountTemp = Integer.parseInt(getApplaudCount());
            applaudCountTemp++;
            setApplaudCount(String.valueOf(applaudCountTemp));
        } catch (NumberFormatException e) {
            setApplaudCount(getApplaudCount());
        }
    }

    public void applaudDecrement() {
        try {
            int applaudCountTemp = Integer.parseInt(getApplaudCount());
            // The count never goes below zero: "0" stays "0", and "3" becomes "2".
            if(applaudCountTemp > 0) {
                applaudCountTemp--;
                setApplaudCount(String.valueOf(applaudCountTemp));
            }
        } catch (NumberFormatException e) {
            setApplaudCount(getApplaudCount());
        }
    }

    public void announceIncrement() {
        try {
            // Same parse-or-keep rule as the applaud counter: "abc" or null stays unchanged.
            int announceCountTemp = Integer.parseInt(getAnnounceCount());
            announceCountTemp++;
            setAnnounceCount(String.valueOf(announceCountTemp));
        } catch (NumberFormatException e) {
            setAnnounceCount(getAnnounceCount());
        }
    }

    public void announceDecrement() {
        try {
            int announceCountTemp = Integer.parseInt(getAnnounceCount());
            // Stops at zero like applaudDecrement.
            if(announceCountTemp > 0) {
                announceCountTemp--;
                setAnnounceCount(String.valueOf(announceCountTemp));
            }
        } catch (NumberFormatException e) {
            setAnnounceCount(getAnnounceCount());
        }
    }

    public String getShortTitle() {
        // Titles over 85 characters are cut to 75 plus "...", so 90 characters become 78. Titles
        // of 76 to 85 characters stay whole.
        return title.length() > 85 ? title.substring(0, 75) + "..." : title;
    }

    public boolean hasMedia() {
        // A null image means no media; otherwise NewsImage.hasEmptyURL decides.
        return image != null && !image.hasEmptyURL();
    }

    public boolean hasContent() {
        // Both the detail and feed forms of the content must be non-empty.
        return content != null && shortContent != null && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(shortContent);
    }

    public boolean hasTopic() {
        // Topic ids of 0 or below count as no topic.
        return topic != null && topic.getId() > 0;
    }

    /**
     * This function returns true if a {@code News} has a title but neither media nor short content.
     * @return {@code boolean} whether if it is a flash news or non flash news
     */
    public boolean isFlash() {
        // TextUtils.isEmpty treats null as empty, so a null shortContent also counts as having no
        // text.
        return (!TextUtils.isEmpty(title)) && TextUtils.isEmpty(shortContent) && (image == null || image.hasEmptyURL());
    }

    /**
     * Two News items are equal when their {@code feedId} values match.
     *
     * @return {@code boolean} whether {@code o} is a {@code News} with the same feed id
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof News && ((News) o).getFeedId() == feedId;
    }

    @Override
    public int hashCode() {
        // Folds the upper and lower 32 bits of feedId together. Like equals, it uses feedId alone,
        // so equal items share a hash.
        return (int) (feedId ^ (feedId >>> 32));
    }

    /**
     *
     * This function generates original feed id from the given indexes.
     *
     * @param numbers String numbers concatenated from an ascii indexed feed id.
     * @return Original, long feed id. in case anything goes wrong returns {@code 0}
     */
    public static long getIdFromASCII(String numbers) {
        // Reverses the id part of getLink: "4950" splits into 49 and 50, which become '1' and '2',
        // so the result is 12. Null input returns 0.
        long id = 0;
        if (numbers != null) {
            try {
                // Pieces are two characters each, so this works only for text whose character
                // codes each have two digits, as the codes 48 to 57 of '0' to '9' do.
                final Iterable<String> sr = Splitter.fixedLength(2).split(numbers);
                int c;
                String r = "";
                for (final String charString : sr) {
                    c = Integer.valueOf(charString);
                    r += Character.toString((char) c);
                }
                // Any bad piece, such as non-digit text or an odd trailing character that yields a
                // control character, raises an exception that leaves id at 0.
                id = Long.valueOf(r);
            } catch (Exception e) {
                // no-op, fall through
            }
        }
        return id;
    }
}
