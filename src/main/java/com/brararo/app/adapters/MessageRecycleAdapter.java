/*
 * Shows a chat-style list of messages, inflating one of two row layouts depending on whether each
 * message is the current user's own. Messages come from the base adapter through getItem, and the
 * adapter starts with an empty list. Each bind loads the sender's avatar, links it to the sender's
 * newspaper, and renders the text with clickable links. A plain tap on the text opens a list
 * dialog with copy and delete entries. Choosing copy puts the message text on the clipboard and
 * shows a toast.
 */
package com.brararo.app.adapters;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brararo.app.R;
import com.brararo.app.data.Message;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.views.BrararoTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public final class MessageRecycleAdapter extends BrararoBaseAdapter<Message> {
    /**
     * These two values are returned by getItemViewType and matched in onCreateViewHolder; any
     * other value makes onCreateViewHolder throw.
     */
    private static final int MESSAGE_LAYOUT_ME = 1;
    private static final int MESSAGE_LAYOUT_OTHER = 2;

    private LayoutInflater mInflater;

    /**
     * The inflater is created once from the given context and reused for every row, and the base
     * adapter is handed a new empty list.
     */
    public MessageRecycleAdapter(Context context, RecyclerView recyclerView) {
        super(recyclerView, new ArrayList<Message>());
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message id, so two messages sharing an id report the same row id.
        return getItem(position).getMessageId();
    }

    @Override
    public MessageHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        MessageHolder holder;
        switch (viewType) {
            case MESSAGE_LAYOUT_ME:
                holder = new MessageHolder(mInflater.inflate(R.layout.list_item_message_me, parent, false));
                break;
            case MESSAGE_LAYOUT_OTHER:
                holder = new MessageHolder(mInflater.inflate(R.layout.list_item_message_other, parent, false));
                break;
            default:
                // Unreachable while getItemViewType only returns the two layout constants above.
                throw new IllegalArgumentException("Unexpected layout type received");
        }
        return holder;
    }

    @Override
    public int getItemViewType(final int position) {
        Message message = getItem(position);
        // Own messages use the "me" layout; every other message, whatever its sender, uses the
        // "other" layout.
        return message.isMyMessage() ? MESSAGE_LAYOUT_ME : MESSAGE_LAYOUT_OTHER;
    }

    private static class MessageHolder extends BrararoBaseHolder<Message> {

        private CircleImageView imgUser;
        private BrararoTextView txtMessage;

        /**
         * Held in a field so the item-click callback, created before the dialog object exists, can
         * dismiss it; each qualifying tap replaces it with a new dialog.
         */
        private Dialog mDialog;

        public MessageHolder(View itemView) {
            super(itemView);
            init(itemView);
        }

        @Override
        protected void init(View itemView) {
            imgUser = (CircleImageView) itemView.findViewById(R.id.imgInnerMessageUser);
            txtMessage = (BrararoTextView) itemView.findViewById(R.id.txtMessageContent);
        }

        @Override
        protected void bind(final Message message) {
            // The avatar is loaded through the shared image loader using its user-image options.
            BrararoImageLoader.getInstance().getImageLoader()
                    .displayImage(message.getSender().getProfileImageUrl(), imgUser,
                            BrararoImageLoader.getInstance().getOptionsUser());
            imgUser.setOnClickListener(new NewspaperClickListener(message.getSender()));

            // Must be set before the touch listener below relies on hasSelection, since link
            // selection comes from this movement method.
            txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
            txtMessage.setText(message.getText());

            // A new listener is attached on every bind, so a recycled row always acts on the
            // message it currently shows.
            txtMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = false;
                    // Down and move events return false so the view still receives them. A release
                    // after a press on a link, which the movement method selects on the press, is
                    // passed on so the link opens; any other release is consumed and opens the
                    // copy/delete menu.
                    if (event.getAction() == MotionEvent.ACTION_UP && !txtMessage.hasSelection()) {
                        result = true;

                        // Built fresh per tap; the index the dialog reports is looked up in this
                        // same list, so entry order here is the order shown.
                        final ArrayList<String> items = new ArrayList<>();
                        items.add(getContext().getResources().getString(R.string.txt_copy));
                        items.add(getContext().getResources().getString(R.string.txt_delete));

                        mDialog = new BrararoListDialog(getContext(), items, new BrararoListDialog.BrararoListItemClickListener() {
                            @Override
                            public void onItemClick(int index, View itemView) {
                                // The dialog is dismissed first, whichever entry was chosen.
                                mDialog.dismiss();
                                String selected = items.get(index);
                                if (selected != null) {
                                    // The choice is matched by comparing the entry text with the
                                    // localized resource string, ignoring case, rather than by
                                    // index.
                                    if (selected.equalsIgnoreCase(getContext().getResources().getString(R.string.txt_copy))) {
                                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Creates a new text clip to put on the clipboard
                                        ClipData clip = ClipData.newPlainText("Copied TEXT", message.getText());
                                        // Set the clipboard's primary clip.
                                        clipboard.setPrimaryClip(clip);

                                        // Confirms the copy to the user with a localized toast.
                                        BrararoToast.display(getContext(), getContext().getResources().getString(R.string.txt_copy_to_clipboard));

                                    } else if (selected.equalsIgnoreCase(getContext().getResources().getString(R.string.txt_delete))) {

                                    }
                                }
                            }
                        });
                        mDialog.show();
                    }

                    // True only on a release without a link selection, which stops that release
                    // from reaching the text view.
                    return result;
                }
            });
        }
    }
}
