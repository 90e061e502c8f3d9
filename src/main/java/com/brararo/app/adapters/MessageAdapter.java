/*
 * Holds chat messages in a list that setData replaces, addToTop prepends to, and add and remove
 * change one at a time; each change refreshes the ListView. Rows are inflated from each message's
 * own layout and recycled per view type. bind links the avatar to the sender's newspaper and the
 * row to a copy/delete dialog. Deleting passes the message and this adapter to DeleteMessageTask.
 */
package com.brararo.app.adapters;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brararo.app.R;
import com.brararo.app.data.Message;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.DeleteMessageTask;
import com.brararo.app.utils.BrararoMovementMethod;
import com.brararo.app.views.BrararoTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages for a ListView, oldest first. The user's own messages and the other user's use
 * different row layouts; a tap on a row opens its copy/delete menu.
 */
public final class MessageAdapter extends BaseAdapter {
    /**
     * Two view types keep separate recycle pools, so a row inflated for one side is never reused
     * for the other.
     */
    private static final int MESSAGE_LAYOUT_ME = 0;
    private static final int MESSAGE_LAYOUT_OTHER = 1;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<Message> mMessages = new ArrayList<>();

    /**
     * The dialog last opened, kept so its item listener can dismiss it.
     */
    private Dialog mDialog;

    public MessageAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Message getItem(int position) {
        // No range check: an invalid position throws.
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getMessageId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type must match the layout getLayoutResource picks, since a recycled row is reused
        // only within its type and is never re-inflated.
        return getItem(position).isMyMessage() ? MESSAGE_LAYOUT_ME : MESSAGE_LAYOUT_OTHER;
    }

    /**
     * Replaces every message with the given ones. A null list is ignored.
     */
    public void setData(List<Message> messages) {
        // A null list leaves the messages untouched, while an empty list clears them.
        if (messages != null) {
            mMessages.clear();
            mMessages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Puts an older page above the messages already shown.
     */
    public void addToTop(List<Message> messages) {
        if (messages != null && !messages.isEmpty()) {
            // Example: with [5, 6] shown and a page of [3, 4], the list becomes [3, 4, 5, 6].
            mMessages.addAll(0, messages);
            notifyDataSetChanged();
        }
    }

    public void add(Message message) {
        // A new message goes to the bottom, after the newest one.
        mMessages.add(message);
        notifyDataSetChanged();
    }

    public void remove(Message message) {
        // The list is refreshed only when an equal message was found and removed.
        if (mMessages.remove(message))
            notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = getItem(position);
        final MessageHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(message.getLayoutResource(), parent, false);
            holder = new MessageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so every field and listener is reset.
        bind(holder, message);

        return convertView;
    }

    private void bind(final MessageHolder holder, final Message message) {
        BrararoImageLoader.getInstance().getImageLoader()
                .displayImage(message.getSender().getProfileImageUrl(), holder.imgUser,
                        BrararoImageLoader.getInstance().getOptionsUser());
        // Tapping the avatar opens the sender's newspaper.
        holder.imgUser.setOnClickListener(new NewspaperClickListener(message.getSender()));

        // Taps on a link are handled by the movement method; any other tap reaches the row.
        holder.txtMessage.setMovementMethod(holder.movementMethod);
        holder.txtMessage.setText(message.getText());
        // The time is shown as the message provides it, with no formatting here.
        holder.txtTime.setText(message.getTime());

        // The container is the row's root view, so the whole row opens the menu.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(message);
            }
        });
    }

    /**
     * The choice is matched by its label, as in the other copy/delete menus.
     */
    private void showMenu(final Message message) {
        // Copy comes first and delete second; the clicked index reads the label back from this
        // list.
        final ArrayList<String> items = new ArrayList<>();
        items.add(mContext.getResources().getString(R.string.txt_copy));
        items.add(mContext.getResources().getString(R.string.txt_delete));

        mDialog = new BrararoListDialog(mContext, items, new BrararoListDialog.BrararoListItemClickListener() {
            @Override
            public void onItemClick(int index, View itemView) {
                // Dismissed before acting, so the dialog is gone even if the action fails.
                mDialog.dismiss();
                final String selected = items.get(index);
                if (selected.equalsIgnoreCase(mContext.getResources().getString(R.string.txt_copy))) {
                    final ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip holds the raw message text under a fixed label.
                    clipboard.setPrimaryClip(ClipData.newPlainText("Copied TEXT", message.getText()));
                    BrararoToast.display(mContext, mContext.getResources().getString(R.string.txt_copy_to_clipboard));
                } else if (selected.equalsIgnoreCase(mContext.getResources().getString(R.string.txt_delete))) {
                    // The task gets this adapter along with the message it deletes.
                    new DeleteMessageTask(mContext, MessageAdapter.this, message).execute();
                }
            }
        });
        mDialog.show();
    }

    private static final class MessageHolder {
        private final View container;
        private final CircleImageView imgUser;
        private final BrararoTextView txtMessage;
        private final BrararoTextView txtTime;
        /**
         * Each holder has its own movement method, set again on every bind.
         */
        private final BrararoMovementMethod movementMethod = new BrararoMovementMethod();

        private MessageHolder(View view) {
            container = view;
            imgUser = (CircleImageView) view.findViewById(R.id.imgInnerMessageUser);
            txtMessage = (BrararoTextView) view.findViewById(R.id.txtMessageContent);
            txtTime = (BrararoTextView) view.findViewById(R.id.txtMessageTime);
        }
    }
}
