/*
 * Holds a topic in mutable fields filled by setters, and is passed between components, and nested
 * in Draft, as a Parcelable. writeToParcel writes the id, name and news count, then the two flags
 * as single bytes (1 for true, 0 for false). The Parcel constructor reads them back in that order.
 */
package com.brararo.app.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news topic: id, name, the number of news in it (kept as the service's text), whether the user
 * follows it, and whether the service allows opening a new topic (false unless the reply says so).
 */
public final class Topic implements Parcelable {

    private long id;
    private String name;
    /**
     * The count stays as the text the service sent, and no number is parsed from it here.
     */
    private String newsCount;
    private boolean isFollowed;
    /**
     * Stays false after the no-argument constructor until setOpenAllowed is called.
     */
    private boolean isOpenAllowed;

    public Topic() {
    }

    private Topic(Parcel in) {
        id = in.readLong();
        name = in.readString();
        newsCount = in.readString();
        // Only a byte of exactly 1 reads back as true, which matches what writeToParcel writes.
        // Draft, by contrast, treats any non-zero byte as true.
        isFollowed = in.readByte() == 1;
        isOpenAllowed = in.readByte() == 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(String newsCount) {
        this.newsCount = newsCount;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public boolean isOpenAllowed() {
        return isOpenAllowed;
    }

    public void setOpenAllowed(boolean openAllowed) {
        isOpenAllowed = openAllowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(newsCount);
        dest.writeByte((byte) (isFollowed ? 1 : 0));
        dest.writeByte((byte) (isOpenAllowed ? 1 : 0));
    }

    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
