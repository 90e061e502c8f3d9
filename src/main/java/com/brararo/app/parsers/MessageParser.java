/*
 * Converts a JSON array of chat messages into Message models, each with a sender User built from
 * the sender fields of the same element. Content is filtered through BrararoStringer with the
 * MESSAGE type, and the raw KayitTarihi is turned into a display time by
 * BrararoLocalizationManager.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.Message;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.utils.BrararoStringer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageParser implements GenericParser<Message> {

    @Override
    public List<Message> parse(final String json) {
        List<Message> messages = new ArrayList<>();
        try {
            JSONArray jsonMessages = new JSONArray(json);
            for (int i = 0; i < jsonMessages.length(); i++) {
                JSONObject jsonMessage = jsonMessages.getJSONObject(i);

                User owner = new User();
                owner.setUserId(jsonMessage.getLong("FromUserID"));
                owner.setUsername(jsonMessage.getString("GidenKullaniciUsername"));
                owner.setProfileImageUrl(jsonMessage.getString("GidenKullaniciUserPhoto"));

                Message message = new Message();
                message.setMessageId(jsonMessage.getLong("MessageID"));
                message.setText(BrararoStringer.filter(jsonMessage.getString("Content"), BrararoStringer.Type.MESSAGE));
                message.setSender(owner);
                message.setTime(BrararoLocalizationManager.getInstance().getMessageTime(jsonMessage.getString("KayitTarihi")));

                messages.add(message);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            messages = null;
        }

        return messages;
    }

}
