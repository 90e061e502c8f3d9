/*
 * Shows a list of users (newspapers) in one of three row styles picked by the adapter-wide Type,
 * on top of BrararoBaseAdapter's list and header handling. onCreateViewHolder inflates a layout
 * and a holder for the view type; every holder binds the shared picture, names and verified badge
 * through GenericNewspaperHolder.bind, then adds its own controls. Normal rows toggle a follow
 * relation through background tasks and a confirm dialog, blocked rows unblock and drop the user
 * from this adapter, and messageable rows open a message screen. Each new adapter registers itself
 * with the BrararoNewspaperSycnhronizer singleton.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brararo.app.BaseActivity;
import com.brararo.app.MessageActivity;
import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoNewspaperSycnhronizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.tasks.AddRelationTask;
import com.brararo.app.tasks.RemoveRelationTask;
import com.brararo.app.tasks.UnblockUserTask;
import com.brararo.app.utils.BitmapProcessor;
import com.brararo.app.views.BrararoTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public final class NewspaperAdapter extends BrararoBaseAdapter<User> {
    /**
     * View type codes returned by getItemViewType and matched by the switch in onCreateViewHolder.
     */
    private static final int NORMAL_NEWSPAPER = 0;
    private static final int BLOCKED_NEWSPAPER = 1;
    private static final int MESSAGEABLE_NEWSPAPER = 2;

    public enum Type {
        NEWSPAPER, BLOCKED_NEWSPAPER, MESSAGEABLE_NEWSPAPER
    }

    private LayoutInflater mLayoutInflater;
    /**
     * Passed to NewspaperHolder, which copies it into mClickable to enable or disable the row
     * container.
     */
    private final boolean mNewspaperClickable;

    private Type mType = Type.NEWSPAPER;

    /**
     * Rows built by this constructor are always clickable.
     */
    public NewspaperAdapter(final Context context, final RecyclerView recyclerView) {
        super(recyclerView, new ArrayList<User>());
        mLayoutInflater = LayoutInflater.from(context);
        mNewspaperClickable = true;
        BrararoNewspaperSycnhronizer.getInstance().add(this);
    }

    public NewspaperAdapter(final Context context, final RecyclerView recyclerView,
                            final boolean goToNewspaperEnabled) {
        super(recyclerView, new ArrayList<User>());
        mLayoutInflater = LayoutInflater.from(context);
        mNewspaperClickable = goToNewspaperEnabled;
        BrararoNewspaperSycnhronizer.getInstance().add(this);
    }

    /**
     * The type applies to every row, not to one position; this method calls no notify method
     * itself.
     */
    public void setType(@NonNull Type type) {
        this.mType = type;
    }

    /**
     * The position is ignored: every row shares one view type derived from mType, so a list never
     * mixes row styles.
     */
    @Override
    public int getItemViewType(final int position) {
        return mType == Type.NEWSPAPER ? NORMAL_NEWSPAPER : mType == Type.BLOCKED_NEWSPAPER ?
                BLOCKED_NEWSPAPER : MESSAGEABLE_NEWSPAPER;
    }

    @Override
    public GenericNewspaperHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final GenericNewspaperHolder holder;
        switch (viewType) {
            case NORMAL_NEWSPAPER:
                holder = new NewspaperHolder(mLayoutInflater.inflate(R.layout.list_item_user, parent, false), mNewspaperClickable);
                break;
            case BLOCKED_NEWSPAPER:
                holder = new BlockedNewspaperHolder(mLayoutInflater.inflate(R.layout.list_item_blocked_user, parent, false), this);
                break;
            // Reuses the blocked-user layout; MessageableNewspaperHolder hides that layout's
            // unblock button when it binds.
            case MESSAGEABLE_NEWSPAPER:
                holder = new MessageableNewspaperHolder(mLayoutInflater.inflate(R.layout.list_item_blocked_user, parent, false));
                break;
            // Only reachable if getItemViewType returned a code other than the three constants.
            default:
                throw new IllegalStateException("Unexpected containerNewspaper type not allowed here!");
        }

        return holder;
    }

    /**
     * getItem takes a data index, so the result is the user id of the user at that index;
     * removeById in the base adapter compares against these ids.
     */
    @Override
    public long getItemId(final int position) {
        return getItem(position).getUserId();
    }

    public static abstract class GenericNewspaperHolder
            extends BrararoBaseHolder<User> {

        private BrararoTextView txtNewsPaperName, txtUsername;
        private CircleImageView imgUserPicture;
        private ImageView imgVerified;

        protected View containerNewspaper;
        protected boolean mClickable = true;

        /**
         * Only when mustBeInit is true are the shared views looked up; every holder here passes
         * true, and bind uses all of them.
         */
        public GenericNewspaperHolder(View view, boolean mustBeInit) {
            super(view);

            if (mustBeInit) {
                containerNewspaper = view;
                imgUserPicture = (CircleImageView) view.findViewById(R.id.imgUser);
                txtNewsPaperName = (BrararoTextView) view.findViewById(R.id.txtListUserNewspaper);
                txtUsername = (BrararoTextView) view.findViewById(R.id.txtListUsername);
                imgVerified = (ImageView) view.findViewById(R.id.imgVerified);
            }
        }

        /**
         * Runs before each subclass adds its own controls, so it sets only what every row style
         * shares.
         */
        @Override
        protected void bind(User user) {
            // mClickable is set by the subclass constructor after super returns, so it is read
            // here at bind time rather than in the constructor.
            containerNewspaper.setEnabled(mClickable);
            BrararoImageLoader.getInstance().getImageLoader().displayImage(user.getProfileImageUrl(), imgUserPicture, BrararoImageLoader.getInstance().getOptionsUser());
            txtNewsPaperName.setText(user.getNewspaperName());
            // A username such as "reader" is shown as "@reader".
            txtUsername.setText(String.format("@%s", user.getUsername()));
            imgVerified.setVisibility(!user.isVerified() ? View.GONE : View.VISIBLE);
        }
    }

    /* ------------------------ NORMAL newspaper holder -------------------------- */
    public static final class NewspaperHolder
            extends GenericNewspaperHolder {

        private ImageView imgAddUser;

        /**
         * The clickable flag is stored after super(view, true) because the base constructor does
         * not take it.
         */
        public NewspaperHolder(View view, boolean clickable) {
            super(view, true);
            this.mClickable = clickable;
            init(view);
        }

        @Override
        protected void init(View view) {
            imgAddUser = (ImageView) view.findViewById(R.id.imgListUserAdd);
        }

        @Override
        protected void bind(final User user) {
            super.bind(user);
            containerNewspaper.setOnClickListener(new NewspaperClickListener(user));

            // The add button shows only for other users who are not blocked; for the signed-in
            // user or a blocked user it is hidden.
            if (user.getUserId() != BrararoSessionManager.getInstance().getUser().getUserId() && !user.isBlocked()) {
                imgAddUser.setVisibility(View.VISIBLE);
                // Without a relation, a tap adds one; with a relation, a tap first asks for
                // confirmation before removing it.
                if (!user.hasRelation()) {
                    imgAddUser.setImageBitmap(BitmapProcessor.decodeSampledBitmapFromResource(getContext().getResources(), R.drawable.btn_add_member, 144, 100));
                    imgAddUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addRelation(user, imgAddUser);
                        }
                    });
                } else {
                    imgAddUser.setImageBitmap(BitmapProcessor.decodeSampledBitmapFromResource(getContext().getResources(), R.drawable.btn_added_member, 144, 100));
                    imgAddUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirm(user, imgAddUser);
                        }
                    });
                }
            } else {
                imgAddUser.setVisibility(View.GONE);
            }
        }

        /**
         * The relation flag is set before the task starts, and the button listener is swapped so
         * the next tap goes through confirm instead of adding again.
         */
        private void addRelation(final User user, final View view) {
            user.setRelation(true);
            new AddRelationTask(view.getContext(), user, view).execute();
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirm(user, view);
                }
            });
        }

        /**
         * Mirror of addRelation: clears the flag, starts the removal task, and makes the next tap
         * add the relation back.
         */
        private void removeRelation(final User user, final View view) {
            user.setRelation(false);
            new RemoveRelationTask(view.getContext(), user, view).execute();
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addRelation(user, view);
                }
            });
        }

        /**
         * Builds a cancellable dialog; only the positive button calls removeRelation, the negative
         * button and an outside touch just close it.
         */
        private void confirm(final User user, final View view) {
            final AlertDialog dialog = new AlertDialog.Builder(view.getContext()).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(view.getContext().getResources().getString(R.string.txt_delete_relation_title));
            dialog.setMessage(view.getContext().getResources().getString(R.string.txt_delete_relation_confirmation));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, view.getContext().getResources().getString(R.string.txt_delete_relation), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    removeRelation(user, view);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, view.getContext().getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /* ----------------------- BLOCKED newspaper holder ------------------------- */
    public static final class BlockedNewspaperHolder extends GenericNewspaperHolder {
        private ImageView imgUnblock;
        private NewspaperAdapter adapter;

        /**
         * Blocked rows keep a reference to the adapter so the unblock tap can remove the row.
         */
        public BlockedNewspaperHolder(View view, NewspaperAdapter adapter) {
            super(view, true);
            this.adapter = adapter;
            // Set after super returns, so bind disables the container for blocked users.
            this.mClickable = false;

            init(view);
        }

        @Override
        protected void init(View view) {
            imgUnblock = (ImageView) view.findViewById(R.id.imgUnblock);
        }

        @Override
        protected void bind(final User user) {
            super.bind(user);

            // The row is removed from the adapter right after the unblock task starts, without
            // waiting for the task to finish; remove finds the user through equals.
            imgUnblock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new UnblockUserTask(view.getContext(), user).execute();
                    adapter.remove(user);
                }
            });
        }
    }

    /* ----------------------- MESSAGEABLE newspaper holder ------------------------- */
    public static final class MessageableNewspaperHolder extends GenericNewspaperHolder {
        private ImageView imgUnblock;

        public MessageableNewspaperHolder(View view) {
            super(view, true);
            init(view);
        }

        @Override
        protected void init(View view) {
            imgUnblock = (ImageView) view.findViewById(R.id.imgUnblock);
        }

        /**
         * Leaves mClickable at its default of true, so the container stays enabled for the message
         * tap.
         */
        @Override
        protected void bind(final User user) {
            super.bind(user);
            imgUnblock.setVisibility(View.GONE);

            // Opens MessageActivity with the user's id and username as extras under "key_uid" and
            // "key_username", then calls BaseActivity.startTransition.
            containerNewspaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Go to MessageActivity
                    final Intent i = new Intent(getContext(), MessageActivity.class);
                    i.putExtra("key_uid", user.getUserId());
                    i.putExtra("key_username", user.getUsername());
                    getContext().startActivity(i);
                    BaseActivity.startTransition(getContext());
                }
            });
        }
    }
}
