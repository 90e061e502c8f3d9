/*
 * Shows up to three suggested users, from the "UserSuggestion" call, as rows separated by dividers
 * in a LinearLayout on FindFriendsActivity. Each row's add button marks the user as related and
 * starts AddRelationTask. One second later it starts a new one-item task that replaces that row.
 * The static comma-separated id list of users already shown is sent as UnWantedUsers, so reloads
 * skip them. Every constructor overwrites that list with the value passed in.
 */
package com.brararo.app.tasks;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brararo.app.FindFriendsActivity;
import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewspapersParser;
import com.brararo.app.views.BrararoTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public final class GetShortUserSuggestionTask extends BaseAsyncTask<User> {

    private final LinearLayout mLinearLayout;
    /**
     * Sent as DataCount, and the value 1 together with a replaced view selects the path that
     * replaces one row.
     */
    private final int mDataCount;
    /**
     * Set only by the five-argument constructor, so loads built with the other constructor clear
     * the whole layout.
     */
    private View mReplacedView;
    /** Static, so a reload from any row leaves out the users every load of the screen has shown. */
    private static String mUnwantedUsers;

    public GetShortUserSuggestionTask(FindFriendsActivity context, LinearLayout linearLayout, String unwantedUsers, int dataCount) {
        super(context);
        mLinearLayout = linearLayout;
        // Replaces the shared list for every instance, so the caller must pass every id that
        // should stay excluded.
        mUnwantedUsers = unwantedUsers;
        mDataCount = dataCount;
    }

    public GetShortUserSuggestionTask(FindFriendsActivity context, LinearLayout linearLayout, String unwantedUsers, int dataCount, View replacedView) {
        super(context);
        mLinearLayout = linearLayout;
        mUnwantedUsers = unwantedUsers;
        mDataCount = dataCount;
        mReplacedView = replacedView;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "UserSuggestion";
        mParser = new NewspapersParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("UnWantedUsers", mUnwantedUsers)
                .add("DataCount", mDataCount)
                .generate();
    }

    @Override
    protected void onPostExecute(List<User> users) {
        ((FindFriendsActivity) getContext()).completeRefreshing();

        // May be null, and onEmpty and onLoaded check for that.
        TextView empty = (TextView) ((Activity) getContext()).findViewById(R.id.empty);

        if (users != null) {
            if (users.size() > 0) {
                onLoaded(empty);
                // A one-item reload with a row to replace removes that row, with the divider after
                // it, and appends the new row at the end after a divider. Any other load clears the
                // layout first.
                if (mDataCount == 1 && mReplacedView != null) {
                    // The index is taken before the row is removed, so the divider after it shifts
                    // into that index. For rows R0,D,R1,D,R2, replacing R1 at index 2 leaves
                    // R0,D,R2 and then adds D. Replacing R2 at index 4 leaves four children, so
                    // index 4 fails the check and nothing more is removed or added.
                    final int index = mLinearLayout.indexOfChild(mReplacedView);
                    mLinearLayout.removeView(mReplacedView);
                    if (index >= 0 && index < mLinearLayout.getChildCount()) {
                        mLinearLayout.removeViewAt(index);
                        mLinearLayout.addView(generateDivider());
                    }
                } else {
                    mLinearLayout.removeAllViews();
                }
                // Adds a divider after each user but the list's last one, and stops after the
                // third user. With five results, three rows are added, the third row is followed
                // by a divider, and ids of the users after it are not recorded.
                for (int i = 0; i < users.size(); i++) {
                    User user = users.get(i);
                    // Appends each shown user id, comma-separated, so later reloads leave those
                    // users out. For example, after users 4 and 9 the list ends in "4,9".
                    mUnwantedUsers += (TextUtils.isEmpty(mUnwantedUsers) ? "" : ",") + user.getUserId();
                    mLinearLayout.addView(bind(user));
                    if (i != users.size() - 1) mLinearLayout.addView(generateDivider());
                    if (i == 2) return;
                }
            } else onEmpty(empty);
        } else onEmpty(empty);
    }

    /**
     * Shows the empty message but leaves any rows already in the layout.
     */
    private void onEmpty(TextView v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            v.setText(getContext().getResources().getString(R.string.txt_empty_suggestion_list));
        }
    }

    /**
     * Clears the text as well as hiding the view.
     */
    private void onLoaded(TextView v) {
        if (v != null) {
            v.setVisibility(View.GONE);
            v.setText(null);
        }
    }

    /**
     * Inflates a row with no parent and fills it with the profile image, the newspaper name, "@"
     * plus the username, the category title (or nothing) and the bio.
     */
    private View bind(final User user) {
        final View view = View.inflate(getContext(), R.layout.list_item_suggested_user, null);
        final CircleImageView imgUser = (CircleImageView) view.findViewById(R.id.imgUser);
        final BrararoTextView txtNewspaper = (BrararoTextView) view.findViewById(R.id.txtNewspaper);
        final BrararoTextView txtUser = (BrararoTextView) view.findViewById(R.id.txtUser);
        final BrararoTextView txtCategory = (BrararoTextView) view.findViewById(R.id.txtCategory);
        final BrararoTextView txtBio = (BrararoTextView) view.findViewById(R.id.txtBio);
        final ImageView imgAdd = (ImageView) view.findViewById(R.id.imgListUserAdd);
        BrararoImageLoader.getInstance().displayNews(user.getProfileImageUrl(), imgUser);
        imgUser.setOnClickListener(new NewspaperClickListener(user));
        txtNewspaper.setText(user.getNewspaperName());
        txtUser.setText("@" + user.getUsername());
        txtCategory.setText(user.hasCategory() ? user.getCategory().getCategoryTitle() : null);
        txtBio.setText(user.getBio());
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling the button stops more taps during the one-second wait from starting
                // more AddRelationTasks or reloads.
                v.setEnabled(false);
                // The user is marked related and the icon is switched before AddRelationTask
                // finishes.
                user.setRelation(true);
                ((ImageView) v).setImageResource(R.drawable.btn_added_member);
                new AddRelationTask(getContext(), user, view).execute();
                // After 1000 ms the button is enabled again and one replacement user is requested
                // for this row.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                        reload(view);
                    }
                }, 1000);
            }
        });
        return view;
    }

    /**
     * Builds a full-width, one-pixel-high divider in color sc10.
     */
    private View generateDivider() {
        final View view = new View(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(getContext().getResources().getColor(R.color.sc10));
        return view;
    }

    private void reload(View view) {
        // Removes a trailing comma, so "4,9," is sent as "4,9". A null or empty list is passed on
        // as it is.
        String unwantedUsers = mUnwantedUsers != null && mUnwantedUsers.length() > 0 && mUnwantedUsers.charAt(mUnwantedUsers.length() - 1) == ',' ?
                mUnwantedUsers.substring(0, mUnwantedUsers.length() - 1) : mUnwantedUsers;
        // The count of 1 and this row make the new task replace the row, and its constructor also
        // sets the static list to the trimmed string.
        new GetShortUserSuggestionTask((FindFriendsActivity) getContext(), mLinearLayout, unwantedUsers, 1, view).execute();
    }
}
