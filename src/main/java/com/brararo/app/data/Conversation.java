/*
 * Holds one inbox conversation in three mutable fields, which are filled through setters after the
 * no-argument constructor runs. writeToParcel writes the message text, the author and the date in
 * that order, and the Parcel constructor reads them back in the same order.
 */
package com.brararo.app.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One conversation of the inbox: the other participant, the last message and its date. Parcelable
 * so the inbox can be kept in the cache.
 */
public final class Conversation implements Parcelable {

    private String messageText;
    private User author;
    private String date;

    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    public Conversation() {}

    private Conversation(Parcel in) {
        messageText = in.readString();
        // The author is a nested User Parcelable, read with User's class loader so that its class
        // can be found. Because writeParcelable records a null author as null, an unset author
        // comes back as null.
        author = in.readParcelable(User.class.getClassLoader());
        date = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageText);
        dest.writeParcelable(author, flags);
        dest.writeString(date);
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
