/*
 * Models one user profile as a Parcelable value object that can travel between Android components.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order,
 * or every later field is misread. Counts are kept as strings defaulting to "0", and the reader
 * count is adjusted locally by parsing and re-formatting. Derived checks (Twitter token, Facebook
 * link, message permission, isMe) read fields only and change none. equals and hashCode rest on
 * userId alone.
 */
package com.brararo.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.brararo.app.modules.BrararoSessionManager;

import twitter4j.auth.AccessToken;

public final class User implements Parcelable {
    /**
     * Account-state codes 0, 1, 4, 5 and 6. No method in this class reads them, so their meaning
     * rests on the code that compares against them.
     */
    public static final int ACCOUNT_NOT_ACTIVATED = 0;
    public static final int ACCOUNT_NOT_COMPLETED = 1;
    public static final int ACCOUNT_FROM_SOCIAL_NETWORK = 4;
    public static final int ACCOUNT_NOT_VALIDATED = 5;
    public static final int ACCOUNT_AVAILABLE = 6;
    public static final String TAG = "User";
    /**
     * Key literals; TAG_USER_PHOTO and TAG_BIO share values with Pr.Parameter.UserPhoto and
     * Pr.Parameter.Kunye.
     */
    public static final String TAG_USER_ID = "UserID";
    public static final String TAG_USERNAME = "Username";
    public static final String TAG_EMAIL = "EMail";
    public static final String TAG_PASSWORD = "Password";
    public static final String TAG_USER_PHOTO = "UserPhoto";
    public static final String TAG_COVER_PHOTO = "CoverPhoto";
    public static final String TAG_NEWSPAPER_NAME = "GazeteAdi";
    public static final String TAG_BIO = "Kunye";
    public static final String TAG_CATEGORY_ID = "Kategori_ID";
    public static final String TAG_NEWS_COUNT = "habersayisi";
    public static final String TAG_READER_COUNT = "okursayisi";
    public static final String TAG_READ_COUNT = "okuduklarimsayisi";
    public static final String TAG_WELCOME = "Welcome";
    public static final String TAG_RELATION_CONTROL = "RelationControl";
    public static final String TAG_FAVORITE_CONTROL = "FavoriControl";
    public static final String TAG_IS_FOLLOW_ME = "OBeniTakipEdiyormu";
    public static final String TAG_MESSAGE_SETTING = "MesajAyarlari";
    public static final String TAG_EMAIL_SETTING = "EMailBildirim";
    public static final String TAG_FACEBOOK_ID = "FacebookID";
    public static final String TAG_TWITTER_ACCESS_TOKEN = "TwitterAccessToken";
    public static final String TAG_TWITTER_ACCESS_TOKEN_SECRET = "TwitterAccessTokenSecret";
    public static final String TAG_HASH = "UniqueKey";
    public static final String TAG_IS_BLOCKED = "Blocked";
    public static final String TAG_IS_WAITING_FOR_RELATION = "WRelationControl";
    public static final String TAG_IS_VERIFIED = "Verified";
    public static final String TAG_PRIVACY = "Privacy";
    /**
     * Sole input to equals, hashCode and isMe. Two User objects with the same id are equal even if
     * every other field differs.
     */
    private long userId;
    private String username;
    private String email;
    private String password;
    private String profileImageUrl;
    private String coverImageUrl;
    private String newspaperName;
    private String bio;
    private Category category;
    /**
     * Counts are strings, not ints, and are parsed only on increment or decrement.
     */
    private String newsCount;
    private String readerCount;
    private String readCount;
    private int welcome;
    private boolean hasRelation;
    private boolean isFavorite;
    private boolean isFollowMe;
    /**
     * Read by isMessageAllowed, where 0, 1 and 2 each pick a rule and any other value denies
     * messaging.
     */
    private int messageSetting;
    private String emailSetting;
    private String facebookId;
    private String key;
    private boolean isBlocked;
    private boolean isWaitingForRelation;
    private int privacy;
    private boolean isVerified;
    private String twitterAccessToken;
    private String twitterAccessTokenSecret;

    /**
     * Counts start at "0" so that a reader increment on a fresh object yields "1".
     */
    public User() {
        newsCount="0";
        readerCount="0";
        readCount="0";

    }

    /**
     * Goes through the setters, so newspapername gets the HTML rendering and empty-to-null rule of
     * setNewspaperName.
     */
    public User(long id, String userName, String newspapername, String image) {

        newsCount="0";
        readerCount="0";
        readCount="0";
        setUserId(id);
        setUsername(userName);
        setNewspaperName(newspapername);
        setProfileImageUrl(image);
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. The "0" defaults are
     * overwritten by whatever was written, including null.
     */
    private User(Parcel in) {
        newsCount="0";
        readerCount="0";
        readCount="0";
        userId = in.readLong();
        username = in.readString();
        email = in.readString();
        password = in.readString();
        // Category is itself parcelled and is loaded with Category's own class loader.
        category = in.readParcelable(Category.class.getClassLoader());
        profileImageUrl = in.readString();
        coverImageUrl = in.readString();
        newspaperName = in.readString();
        bio = in.readString();
        newsCount = in.readString();
        readerCount = in.readString();
        readCount = in.readString();
        emailSetting = in.readString();
        facebookId = in.readString();
        twitterAccessToken = in.readString();
        twitterAccessTokenSecret = in.readString();
        key = in.readString();
        welcome = in.readInt();
        messageSetting = in.readInt();
        privacy = in.readInt();
        // Booleans travel as single bytes. Only a byte equal to 1 reads back as true.
        hasRelation = in.readByte() == 1;
        isFavorite = in.readByte() == 1;
        isFollowMe = in.readByte() == 1;
        isBlocked = in.readByte() == 1;
        isWaitingForRelation = in.readByte() == 1;
        isVerified = in.readByte() == 1;
    }

    public long getUserId() {
        return userId;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeParcelable(category, flags);
        dest.writeString(profileImageUrl);
        dest.writeString(coverImageUrl);
        dest.writeString(newspaperName);
        dest.writeString(bio);
        dest.writeString(newsCount);
        dest.writeString(readerCount);
        dest.writeString(readCount);
        dest.writeString(emailSetting);
        dest.writeString(facebookId);
        dest.writeString(twitterAccessToken);
        dest.writeString(twitterAccessTokenSecret);
        dest.writeString(key);
        dest.writeInt(welcome);
        dest.writeInt(messageSetting);
        dest.writeInt(privacy);
        dest.writeByte((byte) (hasRelation ? 1 : 0));
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (isFollowMe ? 1 : 0));
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (isWaitingForRelation ? 1 : 0));
        dest.writeByte((byte) (isVerified ? 1 : 0));
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public String getUsername() {
        return username;
    }

    public void setUsername(String userName) {
        this.username = userName;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getNewspaperName() {
        return newspaperName;
    }

    /**
     * An empty name is stored as null rather than "". HTML in the name is rendered to plain text,
     * so "A &amp; B" is stored as "A & B".
     */
    public void setNewspaperName(String newspaperName) {
        if (newspaperName != null) {
            this.newspaperName = !newspaperName.isEmpty() ? Html.fromHtml(newspaperName).toString() : null;
        } else {
            this.newspaperName = null;
        }
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        // TextUtils.isEmpty covers both null and "", so either is stored as null. Other text is
        // rendered from HTML, matching setNewspaperName.
        this.bio = !TextUtils.isEmpty(bio) ? Html.fromHtml(bio).toString() : null;
    }

    public void setNewsCount(String news_count) {
        this.newsCount = news_count;
    }

    public void setReadCount(String read_count) {
        this.readCount = read_count;
    }

    public String getReadCount() {
        return readCount;

    }

    public String getNewsCount() {

        return newsCount;
    }

    public String getReaderCount() {

        return readerCount;
    }

    public void setReaderCount(String reader_count) {

        this.readerCount = reader_count;
    }

    public int getWelcome() {
        return welcome;
    }

    public void setWelcome(int welcome) {
        this.welcome = welcome;
    }

    public boolean hasRelation() {
        return this.hasRelation;
    }

    public void setRelation(boolean relation) {
        hasRelation = relation;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isFollowMe() {

        return isFollowMe;
    }

    public void setFollowMe(boolean followMe) {

        isFollowMe = followMe;

    }

    public int getMessageSetting() {
        return messageSetting;
    }

    public void setMessageSetting(int messageSettting) {
        this.messageSetting = messageSettting;
    }

    public String getEmailSetting() {
        return emailSetting;
    }

    public void setEmailSetting(String emailSetting) {
        this.emailSetting = emailSetting;
    }

    public String getFacebookId() {
        return facebookId;
    }

    /**
     * The literal text "null", in any case, counts as no link, as do null and "". For example,
     * "NULL" returns false.
     */
    public boolean isFacebookSync() {
        return facebookId != null && !facebookId.isEmpty()
                && !facebookId.equalsIgnoreCase("null");
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTwitterAccessToken() {
        return twitterAccessToken;
    }

    public void setTwitterAccessToken(String twitterAccessToken) {
        this.twitterAccessToken = twitterAccessToken;
    }

    public String getTwitterAccessTokenSecret() {
        return twitterAccessTokenSecret;
    }

    public void setTwitterAccessTokenSecret(String twitterAccessTokenSecret) {
        this.twitterAccessTokenSecret = twitterAccessTokenSecret;
    }

    /**
     * Both the token and the secret must pass the same three checks: not null, not empty, and not
     * the text "null" in any case. A new AccessToken is built on each call. For example, token
     * "abc" with secret "null" yields null.
     */
    public AccessToken getTwitterToken() {
        return twitterAccessToken != null && !twitterAccessToken.isEmpty()
                && !twitterAccessToken.equalsIgnoreCase("null") && twitterAccessTokenSecret != null && !twitterAccessTokenSecret.isEmpty() && !twitterAccessTokenSecret.equalsIgnoreCase("null") ?
                new AccessToken(twitterAccessToken, twitterAccessTokenSecret) : null;
    }

    /**
     * True exactly when getTwitterToken would build a token, so both checks stay in one place.
     */
    public boolean isTwitterSync() {
        return getTwitterToken() != null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    /**
     * Returns the username, which can be null if it was never set.
     */
    @Override
    public String toString() {
        return this.username;
    }

    public boolean isWaitingForRelation() {
        return this.isWaitingForRelation;
    }

    public void setWaitingForRelation(boolean waitingForRelation) {
        this.isWaitingForRelation = waitingForRelation;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Writes the same field as setVerified, so the two setters are interchangeable.
     */
    public void setIsValidated(boolean isValidated) {
        isVerified = isValidated;
    }

    /*
         the reader count is changed locally only;
         a count that is not a number is left as it is.
         */

    public void readerIncrement() {
        int readerCount;
        try {
            // "41" becomes "42". A null count also reaches the catch, because
            // Integer.parseInt(null) throws NumberFormatException. At 2147483647 the addition
            // wraps to -2147483648.
            readerCount = Integer.parseInt(getReaderCount());
            setReaderCount(String.valueOf(readerCount + 1));
        } catch (NumberFormatException e) {
            setReaderCount(getReaderCount());
        }
    }

    /**
     * Same parse-and-format path as readerIncrement with no lower bound, so "0" becomes "-1".
     */
    public void readerDecrement() {
        int readerCount;
        try {
            readerCount = Integer.parseInt(getReaderCount());
            setReaderCount(String.valueOf(readerCount - 1));
        } catch (NumberFormatException e) {
            setReaderCount(getReaderCount());
        }
    }

    /**
     * @return true if you can send message to this user (not related to blocking)
     */

    public boolean isMessageAllowed() {
        // Setting 0 allows anyone, 1 requires hasRelation, and 2 requires isFollowMe. For example,
        // setting 2 with isFollowMe false returns false, and a setting of 3 also returns false.
        switch (getMessageSetting()) {
            case 0:
                return true;
            case 1:
                return hasRelation();
            case 2:
                return isFollowMe();
            default:
                return false;
        }
    }

    public boolean hasCategory() {
        return category != null;
    }

    /**
     * A null argument returns false before the session is touched. Otherwise the session manager
     * must hold a current user, since that user's id is read directly.
     */
    public static boolean isMe(User user) {
        return user != null && user.getUserId() == BrararoSessionManager.getInstance().getUser().getUserId();
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and other types, and only userId is compared.
        return o instanceof User && userId == ((User) o).userId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its halves, consistent with equals. Id 5
        // gives 5, and id 1L<<32 gives 1.
        return (int) (userId ^ (userId >>> 32));
    }

}
