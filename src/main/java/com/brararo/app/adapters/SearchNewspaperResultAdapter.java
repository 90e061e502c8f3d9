/*
 * Lists users as search results and narrows them by a typed query. The full list is kept in users
 * and the shown list in filteredUsers. getCount, getItem and getItemId read only filteredUsers.
 * The Filter from getFilter computes a new list from users on a worker thread and swaps it into
 * filteredUsers when publishing. getView reuses rows through a ViewHolder tag, and bind fills each
 * row from the User at that position.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.modules.BrararoImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public final class SearchNewspaperResultAdapter extends ArrayAdapter<User> implements Filterable {

    private LayoutInflater mLayoutInflater;
    private List<User> users = new ArrayList<User>();
    private List<User> filteredUsers = new ArrayList<User>();

    public SearchNewspaperResultAdapter(final Context context, final List<User> users) {
        super(context, R.layout.list_item_user, users);
        this.users = users;
        // Both fields start as the same list, so nothing is filtered until a filter runs.
        filteredUsers = users;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return filteredUsers != null ? filteredUsers.size() : 0;
    }

    @Override
    public User getItem(int position) {
        // Positions at or past the end give null, which bind and the click listener then receive
        // for such rows.
        return filteredUsers != null && filteredUsers.size() > position ? filteredUsers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions report id 0.
        return filteredUsers != null && filteredUsers.size() > position ? filteredUsers.get(position).getUserId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.list_item_user, parent, false);
            viewHolder.imgSearchResultUser = ((CircleImageView) convertView.findViewById(R.id.imgUser));
            viewHolder.txtSearchResultNewspaper = ((TextView) convertView.findViewById(R.id.txtListUserNewspaper));
            viewHolder.imgVerified = (ImageView) convertView.findViewById(R.id.imgVerified);
            viewHolder.txtSearchResultUser = ((TextView) convertView.findViewById(R.id.txtListUsername));
            viewHolder.imgListUserAdd = ((ImageView) convertView.findViewById(R.id.imgListUserAdd));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }
        // A new listener is set on every bind, since a recycled row may have belonged to another
        // user.
        convertView.setOnClickListener(new NewspaperClickListener(getItem(position)));
        bind(viewHolder, position);
        return convertView;
    }

    private void bind(final ViewHolder viewHolder, final int position) {
        final User user = getItem(position);
        if (user != null) {
            final String imageURL = user.getProfileImageUrl();
            final String newspaper = user.getNewspaperName();
            final String username = user.getUsername();
            BrararoImageLoader.getInstance().getImageLoader().displayImage(imageURL, viewHolder.imgSearchResultUser, BrararoImageLoader.getInstance().getOptionsUser());
            viewHolder.txtSearchResultUser.setText(String.format("@%s", username));
            viewHolder.txtSearchResultNewspaper.setText(newspaper);
            viewHolder.imgVerified.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
            // The add icon from the shared user row layout is always hidden here.
            viewHolder.imgListUserAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces both lists with the given one without calling notifyDataSetChanged, so the shown
     * rows change only once the caller notifies or runs the filter.
     */
    public final void setData(final List<User> users) {
        this.users = users;
        this.filteredUsers = users;
    }

    private static final class ViewHolder {
        private CircleImageView imgSearchResultUser;
        private ImageView imgListUserAdd, imgVerified;
        private TextView txtSearchResultNewspaper, txtSearchResultUser;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence charSequence) {
                final FilterResults filterResults = new FilterResults();
                // The query is lowercased and trimmed; null or whitespace-only input counts as
                // empty and restores the full list.
                final String filterText = charSequence != null ? charSequence.toString().toLowerCase().trim() : null;
                if (TextUtils.isEmpty(filterText)) {
                    filterResults.values = users;
                    filterResults.count = users != null ? users.size() : 0;
                } else {
                    final ArrayList<User> filterResultsData = new ArrayList<User>();
                    // When users is null, the results keep their null values and a count of 0, so
                    // publishing makes filteredUsers null and getCount returns 0.
                    if (users != null) {
                        for (final User user : users) {
                            // A user matches when the query occurs anywhere in the lowercased
                            // username or newspaper name; for the query "ews", a newspaper named
                            // "Daily News" matches.
                            final boolean userHasUsername = user.getUsername().toLowerCase().contains(filterText);
                            final boolean userHasNewspaperName = user.getNewspaperName().toLowerCase().contains(filterText);
                            final boolean matched = userHasUsername || userHasNewspaperName;
                            if (matched) {
                                filterResultsData.add(user);
                            }
                        }
                        filterResults.values = filterResultsData;
                        filterResults.count = filterResultsData.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
                // Runs on the UI thread once filtering finishes, then redraws the list from the
                // new filteredUsers.
                filteredUsers = (ArrayList<User>) filterResults.values;
                notifyDataSetChanged();
            }

        };
    }
}
