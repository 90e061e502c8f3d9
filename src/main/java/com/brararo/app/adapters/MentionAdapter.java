/*
 * Keeps two lists: the newspapers set by setData, and the subset the filter last published, which
 * is what the list shows. Filtering copies the source under a lock, normalises the typed text and
 * publishes the matches. Publishing replaces the shown list and refreshes or invalidates the view.
 * A picked suggestion is turned back into text by convertResultToString.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * @mention suggestions of a comment field. It holds the newspapers found by the last search and
 * lists those whose username or newspaper name starts with the typed mention text.
 */
public final class MentionAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater mLayoutInflater;
    /**
     * Guards mData, which setData writes on the caller's thread while performFiltering reads it on
     * the filter's worker thread.
     */
    private final Object mLock = new Object();

    private List<User> mData = new ArrayList<>();
    private List<User> mFilteredData = new ArrayList<>();
    private Filter mFilter;

    public MentionAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the searchable newspapers. What is listed changes on the next filtering.
     */
    public void setData(List<User> data) {
        synchronized (mLock) {
            // A copy, so later changes to the caller's list don't reach the filter.
            mData = new ArrayList<>(data);
        }
    }

    @Override
    public int getCount() {
        // Counts only the filtered list, so nothing shows until the first filtering publishes.
        return mFilteredData.size();
    }

    @Override
    public User getItem(int position) {
        return (position >= 0 && position < mFilteredData.size()) ? mFilteredData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        final User user = getItem(position);
        // An out-of-range position gets id 0.
        return (user != null) ? user.getUserId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_mention, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgUser = (CircleImageView) convertView.findViewById(R.id.imgUser);
            viewHolder.txtNewspaper = (TextView) convertView.findViewById(R.id.txtMentionNewspaper);
            viewHolder.txtUsername = (TextView) convertView.findViewById(R.id.txtMentionUsername);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final User user = getItem(position);
        if (user != null) {
            BrararoImageLoader.getInstance().getImageLoader().displayImage(user.getProfileImageUrl(),
                    viewHolder.imgUser, BrararoImageLoader.getInstance().getOptionsUser());
            viewHolder.txtNewspaper.setText(user.getNewspaperName());
            // The user name is shown as typed in a mention, for example "@anna".
            viewHolder.txtUsername.setText(String.format("@%s", user.getUsername()));
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every request goes through the same filter.
        if (mFilter == null) {
            mFilter = new MentionFilter();
        }
        return mFilter;
    }

    private static boolean startsWith(String value, String prefix) {
        // Lower-cases the value with the default locale, the same one used on the prefix, so both
        // sides fold case alike; a null value never matches.
        return value != null && value.toLowerCase(Locale.getDefault()).startsWith(prefix);
    }

    private static final class ViewHolder {
        private CircleImageView imgUser;
        private TextView txtNewspaper;
        private TextView txtUsername;
    }

    /**
     * Case-insensitive prefix match on username and newspaper name. The text may come HTML-escaped
     * (as sent to the search service) and may start with "@". An empty text lists every newspaper.
     */
    private final class MentionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final List<User> source;
            synchronized (mLock) {
                // Takes a snapshot under the lock and filters outside it, so setData never waits
                // for a whole filtering pass.
                source = new ArrayList<>(mData);
            }

            // Example: "&#64;Ab " unescapes to "@Ab", loses the "@" and becomes "ab", which
            // matches the user name "abby" or the newspaper "About Town".
            String prefix = (constraint != null) ? StringEscapeUtils.unescapeHtml4(constraint.toString()).trim() : "";
            if (prefix.startsWith("@")) {
                prefix = prefix.substring(1);
            }
            prefix = prefix.toLowerCase(Locale.getDefault());

            final List<User> result;
            if (TextUtils.isEmpty(prefix)) {
                // An empty prefix returns the whole snapshot unchanged.
                result = source;
            } else {
                result = new ArrayList<>();
                for (User user : source) {
                    if (startsWith(user.getUsername(), prefix) || startsWith(user.getNewspaperName(), prefix)) {
                        result.add(user);
                    }
                }
            }

            final FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; a null result shows an empty list.
            mFilteredData = (results != null && results.values != null) ? (List<User>) results.values : new ArrayList<User>();
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                // With no matches, the view is told its data is invalid instead of just changed.
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A picked user becomes "@username " with a trailing space, the text that replaces the
            // typed mention.
            return (resultValue instanceof User) ? "@" + ((User) resultValue).getUsername() + " " : super.convertResultToString(resultValue);
        }
    }
}
