/*
 * Holds one message's id, styled text, sender and time string. It decides from the sender whether
 * the message belongs to the session's current user, and chooses the list-item layout from that.
 */
package com.brararo.app.data;

import android.text.SpannableString;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoSessionManager;

public final class Message {
    public static final String TAG_MESSAGE_ID = "MessageID";
    public static final String TAG_MESSAGE_TEXT = "Content";
    public static final String TAG_MESSAGE_DATE = "KayitTarihi";
    public static final String TAG_SENDER_USERNAME = "GidenKullaniciUsername";
    public static final String TAG_SENDER_PHOTO = "GidenKullaniciUserPhoto";
    public static final String TAG_SENDER_ID = "FromUserID";

    private long messageId;
    private SpannableString text;
    private User sender;
    private String time;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public SpannableString getText() {
        return text;
    }

    public void setText(SpannableString text) {
        this.text = text;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public boolean isMyMessage() {
        // A null sender counts as someone else's message. Otherwise the sender and session user
        // ids must match, which needs a current session user.
        return sender != null
                && sender.getUserId() == BrararoSessionManager.getInstance().getUser().getUserId();
    }

    public int getLayoutResource() {
        // Own messages get the "me" layout and all others the "other" layout, so a null sender
        // also gets the "other" layout.
        return isMyMessage() ? R.layout.list_item_message_me : R.layout.list_item_message_other;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
