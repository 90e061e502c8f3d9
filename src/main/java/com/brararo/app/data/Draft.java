/*
 * Holds a draft in mutable fields that are set one by one. setContent unescapes the given text
 * through the shared NEWS_DETAIL_CONVERTER before storing it. writeToParcel and the Parcel
 * constructor handle eight fields in one fixed order: id, title, content, photo, video, date, the
 * photo flag as a byte, and the nested topic. Any new field must be added at the same position in
 * both.
 */
package com.brararo.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brararo.app.modules.BrararoStringUtilizer;

/**
 * A news draft: a server draft from DraftList_V2 (id, photo URL, video, date and topic), or the
 * locally cached title and HTML of an unsent post (id 0). Passed as the "Draft" extra and kept in
 * the DRAFTS cache.
 */
public final class Draft implements Parcelable {

    private long id;
    private String title, content, photo, video, date;
    private boolean hasPhoto;
    private Topic topic;

    public Draft() {
    }

    private Draft(Parcel in) {
        id = in.readLong();
        title = in.readString();
        content = in.readString();
        photo = in.readString();
        video = in.readString();
        date = in.readString();
        // The photo flag travels as one byte, 1 for true and 0 for false. On reading, any non-zero
        // byte counts as true.
        hasPhoto = in.readByte() != 0;
        topic = in.readParcelable(Topic.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Content is stored already unescaped, so getContent returns the converted text. The
        // Parcel constructor assigns the field directly, so parcelling does not unescape it a
        // second time.
        this.content = BrararoStringUtilizer.getInstance().NEWS_DETAIL_CONVERTER.unescape(content);
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * A draft without a topic keeps null here, and writeParcelable carries that null through the
     * parcel.
     */
    public boolean hasTopic() {
        return topic != null;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(photo);
        dest.writeString(video);
        dest.writeString(date);
        dest.writeByte((byte) (hasPhoto ? 1 : 0));
        dest.writeParcelable(topic, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Draft> CREATOR = new Parcelable.Creator<Draft>() {
        @Override
        public Draft createFromParcel(Parcel in) {
            return new Draft(in);
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };
}
