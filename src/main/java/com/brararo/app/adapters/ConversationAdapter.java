/*
 * Shows one row per conversation, with the author's avatar, newspaper name, verified mark, message
 * text and relative date. setData replaces the whole list and clear empties it, and each is
 * followed by a full refresh. Tapping a row opens MessageActivity for that conversation's author,
 * passing the user id and username as extras. Row ids are the author's user id.
 */
package com.brararo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brararo.app.MessageActivity;
import com.brararo.app.R;
import com.brararo.app.data.Conversation;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.views.BrararoTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ConversationAdapter.
 */

public final class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationHolder> {
    private LayoutInflater mLayoutInflater;
    private final List<Conversation> mConversations = new ArrayList<>();


    public ConversationAdapter(Context context) { mLayoutInflater = LayoutInflater.from(context); }


    @Override
    public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationHolder(mLayoutInflater.inflate(R.layout.list_item_conversation, parent, false));
    }


    @Override
    public void onBindViewHolder(final ConversationHolder holder, final int position) {
        // The conversation and its author are looked up directly by position, so a position beyond
        // the list throws.
        final Conversation conversation = getItem(position);

        holder.containerConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long uid         = mConversations.get(position).getAuthor().getUserId();
                final String username  = mConversations.get(position).getAuthor().getUsername();

                Intent conChat = new Intent(holder.containerConversation.getContext(), MessageActivity.class);
                // The author id goes in as a long extra under key_uid, and the username under
                // key_username.
                conChat.putExtra("key_uid", uid);
                conChat.putExtra("key_username", username);
                // After the start, the row's context is cast to Activity, so the row must live
                // inside an Activity. The default transition is then replaced with a slide-in and
                // a closing scale.
                holder.containerConversation.getContext().startActivity(conChat);
                ((Activity) holder.containerConversation.getContext()).overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
            }
        });

        final User user = conversation.getAuthor();

        BrararoImageLoader.getInstance().getImageLoader().displayImage(user.getProfileImageUrl(), holder.imgUser, BrararoImageLoader.getInstance().getOptionsUser());

        holder.txtUser.setText(user.getNewspaperName());
        // The verified mark is shown or removed on every bind, so a recycled row never keeps the
        // previous user's mark.
        holder.imgVerified.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
        holder.txtMessage.setText(conversation.getMessageText());

        holder.txtDate.setText(BrararoLocalizationManager.getInstance().differ(conversation.getDate()));
    }


    /**
     * Uses the author's user id as the row id. RecyclerView relies on these ids only when stable
     * ids are turned on.
     */
    @Override public long getItemId(int position) { return getItem(position).getAuthor().getUserId(); }


    @Override public int getItemCount() { return mConversations.size(); }


    public Conversation getItem(int position) { return mConversations.get(position); }


    public void clear() {
        mConversations.clear();
        notifyDataSetChanged();
    }


    /**
     * A null list changes nothing and skips the refresh. An empty list clears the rows.
     */
    public void setData(List<Conversation> conversations) {
        if (conversations != null) {
            mConversations.clear();
            mConversations.addAll(conversations);
            notifyDataSetChanged();
        }
    }


    /**
     * Looks up a row's views once, when the row is inflated, so onBindViewHolder only sets their
     * content.
     */
    public static final class ConversationHolder extends RecyclerView.ViewHolder {
        private View containerConversation;
        private CircleImageView imgUser;
        private BrararoTextView txtUser;
        private ImageView imgVerified;
        private BrararoTextView txtMessage;
        private BrararoTextView txtDate;


        public ConversationHolder(View view) {
            super(view);
            containerConversation   = view;
            imgUser                 = (CircleImageView) view.findViewById(R.id.imgUser);
            txtUser                 = (BrararoTextView) view.findViewById(R.id.txtMessageUser);
            imgVerified             = (ImageView) view.findViewById(R.id.imgVerified);
            txtMessage              = (BrararoTextView) view.findViewById(R.id.txtMessageContent);
            txtDate                 = (BrararoTextView) view.findViewById(R.id.txtConversationDate);
        }
    }
}
