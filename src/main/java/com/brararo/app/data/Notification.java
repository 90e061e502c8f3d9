/*
 * Holds one user notification with a username, an item title, ids and a read flag, decodes its
 * text, and moves it between components as a Parcel. The int type field drives both the icon,
 * found by a drawable name built from the number, and the message, which getNotificationText picks
 * from string resources with the username, item title or content id filled in. The nested Type
 * enum maps numbers 1 to 8 to named kinds, while the type field and the message switch use plain
 * numbers up to 15. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.brararo.app.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brararo.app.BrararoApplication;
import com.brararo.app.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public final class Notification implements Parcelable{
    public static final String TAG_NOTIFICATION_USER_PHOTO = "UserPhoto";
    public static final String TAG_USERNAME = "Username";
    public static final String TAG_NEWS_TITLE = "IcerikBaslik";
    public static final String TAG_NOTIFICATION_ID = "BildirimID";
    public static final String TAG_NOTIFICATION_TYPE_ID = "BildirimTipID";
    public static final String TAG_NEWS_ID = "IlgiliIcerik";
    public static final String TAG_USER_ID = "KayitKullanici_Id";
    public static final String TAG_NOTIFICATION_DATE = "KayitTarihi";
    public static final String TAG_NOTIFICATION_IS_READ = "Goruldu";

    private String image, text, date, username, newsTitle;
    private long notificationId, contentId, userId;
    private boolean isRead;

    private int type;

    /**
     * Kinds are looked up by number through valueOf(int), which returns null for numbers without a
     * constant, such as 9. This overload sits beside the built-in valueOf(String).
     */
    public enum Type {

        NEWS(1), PAPER(2), FEED(3), POPULAR(4), NOTIFICATIONS(5), CONVERSATIONS(6), HASHTAG(7), TOPIC(8);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getId() { return id; }

        private static final Map<Integer, Type> MAP = new HashMap<>();

        static {
            // Runs once when the enum class loads, after all constants exist, so every id from 1
            // to 8 has an entry.
            for (final Type t : Type.values())
                MAP.put(t.id, t);
        }

        public static Type valueOf(final int i) { return MAP.get(i); }
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) { return new Notification(source);
        }
        @Override
        public Notification[] newArray(int size) { return new Notification[size];
        }
    };

    public Notification() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor below. The read flag goes as one byte, 1
        // or 0, and is read back with == 1.
        dest.writeLong(notificationId);
        dest.writeInt(type);
        dest.writeString(image);
        dest.writeString(text);
        dest.writeString(date);
        dest.writeString(username);
        dest.writeString(newsTitle);
        dest.writeLong(contentId);
        dest.writeLong(userId);
        dest.writeByte((byte) (isRead ? 1 : 0));
    }

    private Notification(Parcel in) {
        notificationId = in.readLong();
        type = in.readInt();
        image = in.readString();
        text = in.readString();
        date = in.readString();
        username = in.readString();
        newsTitle = in.readString();
        contentId = in.readLong();
        userId = in.readLong();
        isRead = in.readByte() == 1;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // TextUtils.isEmpty covers null and "", and both are stored as null. Other text is
        // unescaped twice, so a doubly escaped entity like "&amp;amp;" ends as "&".
        if (!TextUtils.isEmpty(text))
            this.text = StringEscapeUtils.unescapeHtml4(StringEscapeUtils.unescapeHtml4(text));
        else
            this.text = null;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getIconResource() {
        final Resources resources = BrararoApplication.getContext().getResources();
        // The drawable name is "ic_n" plus the type padded to two digits: type 3 looks up ic_n03
        // and type 12 looks up ic_n12. Locale.US keeps the digits ASCII. getIdentifier returns 0
        // when no such drawable exists.
        return resources.getIdentifier(String.format(Locale.US, "ic_n%02d", type), "drawable", BrararoApplication.getContext().getPackageName());
    }

    /**
     * Returns null when the notification or the application context is null, or when the type has
     * no case below.
     */
    public static String getNotificationText(Notification notification) {
        String message = null ;
        if (notification != null) {
            final Context context = BrararoApplication.getContext();
            if (context != null) {
                final String username = notification.getUsername();
                final String newsTitle = notification.getNewsTitle();
                final long id = notification.getContentId();
                // Types 1 to 15 each have their own format. Types 5, 7, 12, 13 and 14 take only
                // the username, 9 takes only the content id, and the rest take the username and
                // then the item title.
                switch (notification.getType()) {
                    case 1:
                        message = context.getString(R.string.notification_content_1, username, newsTitle);
                        break;
                    case 2:
                        message = context.getString(R.string.notification_content_2, username, newsTitle);
                        break;
                    case 3:
                        message = context.getString(R.string.notification_content_3, username, newsTitle);
                        break;
                    case 4:
                        message = context.getString(R.string.notification_content_4, username, newsTitle);
                        break;
                    case 5:
                        message = context.getString(R.string.notification_content_5, username);
                        break;
                    case 6:
                        message = context.getString(R.string.notification_content_6, username, newsTitle);
                        break;
                    case 7:
                        message = context.getString(R.string.notification_content_7, username);
                        break;
                    case 8:
                        message = context.getString(R.string.notification_content_8, username, newsTitle);
                        break;
                    case 9:
                        // The content id goes in as a String rather than a number.
                        message = context.getString(R.string.notification_content_9, String.valueOf(id));
                        break;
                    case 10:
                        message = context.getString(R.string.notification_content_10, username, newsTitle);
                        break;
                    case 11:
                        message = context.getString(R.string.notification_content_11, username, newsTitle);
                        break;
                    case 12:
                        message = context.getString(R.string.notification_content_12, username);
                        break;
                    case 13:
                        message = context.getString(R.string.notification_content_13, username);
                        break;
                    case 14:
                        message = context.getString(R.string.notification_content_14, username);
                        break;
                    case 15:
                        message = context.getString(R.string.notification_content_15, username, newsTitle);
                        break;
                    default:
                        break;
                }
            }
        }
        return message;
    }
}
