/*
 * Shows suggested newspapers as a RecyclerView list whose rows the user taps to select or
 * deselect. Selection lives in each User's relation flag: a tap flips it and rebinds that row,
 * which swaps the add and added icons. getSelectedUserIdsAsString later collects the ids of every
 * flagged user, and set replaces the list wholesale.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.views.BrararoTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public final class SuggestedNewspaperAdapter extends RecyclerView.Adapter<SuggestedNewspaperAdapter.SuggestedNewspaperHolder> {

    /**
     * Holds the User objects passed to set; their relation flags are changed in place, so a caller
     * holding the same objects sees the selections.
     */
    private final List<User> mNewspapers = new ArrayList<User>();
    private final LayoutInflater mLayoutInflater;

    public SuggestedNewspaperAdapter(final Context context) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public SuggestedNewspaperHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new SuggestedNewspaperHolder(mLayoutInflater.inflate(R.layout.list_item_user, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final SuggestedNewspaperHolder suggestionHolder, final int position) {
        final User user = getItem(position);
        if (user != null) {
            // The listener captures this bind's user and position; notifyItemChanged then rebinds
            // the row so the icon reflects the new flag.
            suggestionHolder.containerNewspaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    user.setRelation(!user.hasRelation());
                    notifyItemChanged(position);
                }
            });
            BrararoImageLoader.getInstance().getImageLoader().displayImage(user.getProfileImageUrl(), suggestionHolder.imgUser, BrararoImageLoader.getInstance().getOptionsUser());
            suggestionHolder.txtNewspaper.setText(user.getNewspaperName());
            suggestionHolder.txtUser.setText(String.format("@%s", user.getUsername()));
            // The icon is set in both branches, so a recycled holder never keeps the previous
            // user's state.
            if (user.hasRelation()) {
                suggestionHolder.imgAddUser.setImageResource(R.drawable.btn_added_member);
            } else {
                suggestionHolder.imgAddUser.setImageResource(R.drawable.btn_add_member);
            }
            suggestionHolder.imgAddUser.setVisibility(View.VISIBLE);
            BrararoImageLoader.getInstance().getImageLoader().displayImage(user.getProfileImageUrl(), suggestionHolder.imgUser, BrararoImageLoader.getInstance().getOptionsUser());
            suggestionHolder.txtNewspaper.setText(user.getNewspaperName());
            suggestionHolder.txtUser.setText(String.format("@%s", user.getUsername()));
        }
    }

    /**
     * Builds a comma-separated list of selected ids. Each selected user except one at the last
     * index gets a trailing comma, and a comma left at the end is cut once. Example: ids 5, 7 and
     * 9 with 5 and 7 selected give "5,7," and then "5,7"; only 9 selected gives "9"; none selected
     * gives an empty string.
     */
    public String getSelectedUserIdsAsString() {
        String result = "";
        for (int i = 0; i < mNewspapers.size(); i++) {
            if (mNewspapers.get(i).hasRelation()) {
                // A one-element list never adds a comma.
                if (mNewspapers.size() == 1)
                    result += mNewspapers.get(i).getUserId();
                else if (i < mNewspapers.size() - 1)
                    result += mNewspapers.get(i).getUserId() + ",";
                else
                    result += mNewspapers.get(i).getUserId();
            }
        }
        if (!result.equals("") && (result.charAt(result.length() - 1) == ',')) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    public long getItemId(final int position) {
        // Like getItem, this throws for a position outside the list.
        return getItem(position).getUserId();
    }

    @Override
    public int getItemCount() {
        return mNewspapers.size();
    }

    public User getItem(final int position) {
        // List.get throws IndexOutOfBoundsException for an out-of-range position.
        return mNewspapers.get(position);
    }

    public void set(final List<User> data) {
        // A null list is ignored and the current rows stay.
        if (data != null) {
            mNewspapers.clear();
            mNewspapers.addAll(data);
            notifyDataSetChanged();
        }
    }

    public static final class SuggestedNewspaperHolder extends RecyclerView.ViewHolder {

        private View containerNewspaper;
        private CircleImageView imgUser;
        private BrararoTextView txtNewspaper, txtUser;
        private ImageView imgAddUser;

        public SuggestedNewspaperHolder(View itemView) {
            super(itemView);
            // The whole row is the tap target.
            containerNewspaper = itemView;
            imgUser = (CircleImageView) itemView.findViewById(R.id.imgUser);
            txtNewspaper = (BrararoTextView) itemView.findViewById(R.id.txtListUserNewspaper);
            txtUser = (BrararoTextView) itemView.findViewById(R.id.txtListUsername);
            imgAddUser = (ImageView) itemView.findViewById(R.id.imgListUserAdd);
        }
    }
}
