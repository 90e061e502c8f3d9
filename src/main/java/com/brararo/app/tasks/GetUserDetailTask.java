package com.brararo.app.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.BaseActivity;
import com.brararo.app.MessageActivity;
import com.brararo.app.PaperNewscastActivity;
import com.brararo.app.ProfileActivity;
import com.brararo.app.R;
import com.brararo.app.ReadersActivity;
import com.brararo.app.ReadingActivity;
import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.adapters.ProfileHeaderPagerAdapter;
import com.brararo.app.data.User;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.NewspaperParser;
import com.brararo.app.parsers.PureJsonParser;
import com.brararo.app.views.CirclePageIndicator;
import com.brararo.app.views.BrararoTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a newspaper owner's profile through "GetNewspaperInformation", binds it to the profile
 * header and then starts the newscast load. The context is always a ProfileActivity, which the
 * casts to Activity and BaseActivity rely on.
 */
public final class GetUserDetailTask extends BaseAsyncTask<String> {

    /**
     * Labels for the "more" dialog, in display order. showDialog finds the clicked action by
     * comparing label text, so these strings are the dispatch keys.
     */
    private final List<String> mItems = new ArrayList<>();

    private final View mHeaderView;
    private final long mUserId;
    private final String mUsername;
    private final NewsAdapter mAdapter;
    /**
     * When true, the newscast is never requested and only the activity's refresh is completed.
     */
    private final boolean mDetailOnly;

    private User mUser;
    private Dialog mDialog;

    /**
     * Constructor for retrieving user detail information.
     *
     * @param context    Context instance that holds calling activity context.
     * @param headerView View instance that holds the profile header
     *                   components (cover image, counters and pager).
     * @param userId     Long type data that holds user's userId
     *                   which is used as an property to get information
     *                   from API.
     * @param username   String type data that holds user's username
     *                   which is used as an property to get information
     *                   from API.
     */
    public GetUserDetailTask(ProfileActivity context, View headerView, long userId,
                             NewsAdapter adapter, String username, boolean detailOnly) {

        super(context);

        mHeaderView = headerView;
        mUserId = userId;
        mAdapter = adapter;
        mUsername = username;
        mDetailOnly = detailOnly;
    }

    @Override
    protected void onPreExecute() {

        // MyUserID is read from the session here, so a logged-in user must exist when the task
        // executes.
        mMethod = "GetNewspaperInformation";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Username", mUsername)
                .add("OwnerID", mUserId).generate();
    }

    /**
     * A null or empty response finishes the activity without a message.
     */
    @Override
    protected void onPostExecute(List<String> response) {

        /**
         * Hide loader icon via setting its visibility to GONE.
         */
        mHeaderView.findViewById(R.id.loader).setVisibility(View.GONE);

        /**
         * Bind information on event processing which is done on background thread
         * to the corresponding component of view instance for showing everything up
         * to the user.
         */
        if (response != null && !response.isEmpty()) {
            // Only the first element is examined. "E1" is the only error code handled; anything
            // else is parsed as newspaper data.
            switch (response.get(0)) {
                /**
                 * "E1" means the requested newspaper doesn't exist, so the user
                 * is informed via Toast and the activity is closed.
                 */
                case "E1":
                    BrararoToast.display(getContext(),
                            getContext().getString(R.string.error_newspaper_not_found));
                    ((Activity) getContext()).finish();
                    break;
                default:
                    List<User> users = new NewspaperParser().parse(response.get(0));
                    // An unparseable or empty result closes the activity without a toast, unlike
                    // "E1".
                    if (users == null || users.isEmpty()) {
                        ((Activity) getContext()).finish();
                        break;
                    }
                    /**
                     * Only bind the parsed user while the activity
                     * is still alive.
                     */
                    if (!((Activity) getContext()).isFinishing()) {
                        // The resolved id is published to ProfileActivity, so a profile opened by
                        // username alone gets its numeric id from here.
                        ProfileActivity.mUserId = users.get(0).getUserId();
                        mUser = users.get(0);
                        // The parsed list can hold a null entry; that case shows the not-found
                        // toast and closes.
                        if (mUser != null) {
                            bind();
                            // Leaves the switch so the not-found toast below is skipped.
                            break;
                        }
                        BrararoToast.display(getContext(),
                                getContext().getString(R.string.error_newspaper_not_found));
                        ((Activity) getContext()).finish();
                    }

                    break;
            }
        } else {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Binds the loaded user to the profile header: pager and indicator,
     * toolbar title and menu, readers / reading / news counters, cover image,
     * and then loads the newscast according to the profile type.
     */
    private void bind() {

        ViewPager pager = (ViewPager) mHeaderView.findViewById(R.id.pager);
        // Pager and indicator are optional in the header layout; without them the rest of the
        // header is still bound.
        if (pager != null) {
            pager.setAdapter(new ProfileHeaderPagerAdapter(
                    ((BaseActivity) getContext()).getSupportFragmentManager(), mUser));

            CirclePageIndicator circlePageIndicator =
                    (CirclePageIndicator) mHeaderView.findViewById(R.id.circlePageIndicator);
            if (circlePageIndicator != null) {
                circlePageIndicator.setViewPager(pager);
            }
        }

        if (getContext() instanceof ProfileActivity) {
            ((ProfileActivity) getContext()).setToolbarTitle(mUser.getNewspaperName());
        }

        // isMe decides three things: the session refresh, whether the toolbar "more" button is
        // shown, and which newscast path is taken.
        boolean isMe = User.isMe(mUser);
        if (isMe) {
            /**
             * In case that means this user is currently logged in and this profile is belongs to him,
             * so session manager will keep it up-to-date in case there might be a change on user detail.
             */
            BrararoSessionManager.getInstance().updateUserDetail(mUser);

            if (mUser.getWelcome() == User.ACCOUNT_NOT_VALIDATED) {
                BrararoToast.display(getContext(),
                        getContext().getResources().getString(R.string.txt_inactive_email));
            }
        }
        // Looked up in the activity's toolbar rather than the header, so the activity layout must
        // contain both ids.
        FrameLayout frameProfileMore = (FrameLayout) ((Activity) getContext()).findViewById(R.id.toolbar)
                .findViewById(R.id.action_profile_more);
        if (isMe) {
            frameProfileMore.setVisibility(View.GONE);
        } else {
            frameProfileMore.setVisibility(View.VISIBLE);
            ((Activity) getContext()).findViewById(R.id.toolbar)
                    .findViewById(R.id.action_profile_more)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mItems is filled later in bind by buildOtherProfileDialog, before
                            // any click can arrive.
                            showDialog();
                        }
                    });
        }

        TextView txtTitleReaderCount = (TextView) mHeaderView.findViewById(R.id.txtTitleReaderCount);
        txtTitleReaderCount.setText(getContext().getResources().getString(R.string.txt_title_readers));

        BrararoTextView txtReaderCount = (BrararoTextView) mHeaderView.findViewById(R.id.txtReaderCount);
        txtReaderCount.setText(mUser.getReaderCount());

        // The listeners read mUser when clicked, so they see later local changes such as a block.
        // The target activities read the "UserID" and "GazeteAdi" extras.
        mHeaderView.findViewById(R.id.layoutReaders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ReadersActivity.class);
                intent.putExtra("UserID", mUser.getUserId());
                intent.putExtra("GazeteAdi", mUser.getNewspaperName());

                getContext().startActivity(intent);
                BaseActivity.startTransition(getContext());
            }
        });

        TextView txtTitleReadCount = (TextView) mHeaderView.findViewById(R.id.txtTitleReadCount);
        txtTitleReadCount.setText(getContext().getResources().getString(R.string.txt_title_reading));

        BrararoTextView txtReadCount = (BrararoTextView) mHeaderView.findViewById(R.id.txtReadCount);
        txtReadCount.setText(mUser.getReadCount());

        mHeaderView.findViewById(R.id.layoutReads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ReadingActivity.class);
                intent.putExtra("UserID", mUser.getUserId());
                intent.putExtra("GazeteAdi", mUser.getNewspaperName());

                getContext().startActivity(intent);
                BaseActivity.startTransition(getContext());
            }
        });

        TextView txtTitleNewsCount = (TextView) mHeaderView.findViewById(R.id.txtTitleNewsCount);
        txtTitleNewsCount.setText(getContext().getResources().getString(R.string.txt_title_news));

        BrararoTextView txtNewsCount = (BrararoTextView) mHeaderView.findViewById(R.id.txtNewsCount);
        txtNewsCount.setText(mUser.getNewsCount());

        mHeaderView.findViewById(R.id.layoutNews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PaperNewscastActivity.class);
                intent.putExtra("UserID", mUser.getUserId());
                intent.putExtra("GazeteAdi", mUser.getNewspaperName());

                getContext().startActivity(intent);
                BaseActivity.startTransition(getContext());
            }
        });

        ImageView imgCover = (ImageView) mHeaderView.findViewById(R.id.imgUserDetailCover);
        BrararoImageLoader.getInstance().displayUser(mUser.getCoverImageUrl(), imgCover);

        // Own profile and related profiles always load the newscast. Unrelated profiles go through
        // the privacy level instead.
        if (isMe) {
            setUpMyProfile(mUser);
        } else {
            // Dialog items are built before the privacy check, so the "more" menu works even for
            // hidden profiles.
            buildOtherProfileDialog();

            if (mUser.hasRelation()) {
                setupOtherProfile();
            } else {
                privacy(mUser.getPrivacy());
            }
        }
    }

    /**
     * Getting privacy state, the decision of which action path
     * should follow for the case of getting newscast about
     * this user's profile.
     *
     * @param privacy Integer value that represents the privacy level of the
     *                related user. Levels 0 and 1 load the newscast,
     *                level 2 treats the profile as hidden.
     */
    private void privacy(int privacy) {

        switch (privacy) {
            case 0:
                privacy0();
                break;
            case 1:
                privacy1();
                break;
            case 2:
                privacy2();
                break;
            // Values other than 0 to 2 neither load the newscast nor complete the refresh.
            default:
                break;
        }
    }

    /**
     * Without an adapter, or in detail-only mode, the refresh is ended on the activity instead.
     * The null start date asks for the first page, which replaces the adapter content.
     */
    private void getNewscast() {

        if (mAdapter != null && !mDetailOnly) {
            new GetUserFeedTask(getContext(), mUser.getUserId(), mAdapter, null).execute();
        } else if (getContext() instanceof ProfileActivity) {
            ((ProfileActivity) getContext()).completeRefresh();
        }
    }

    private void privacy0() {

        getNewscast();
    }

    private void privacy1() {

        getNewscast();
    }

    @SuppressLint("InflateParams")
    private void privacy2() {

        Log.i(TAG, "Profile is hidden");

        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_hidden_profile, null);

        v.setClickable(false);
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);

        // Shown once, over the empty news list, and the refresh ends.
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(R.id.swipeRefreshLayout).getParent();
        if (content.findViewById(R.id.hiddenProfile) == null) {
            content.addView(v);
        }
        ((ProfileActivity) getContext()).completeRefresh();
    }

    /**
     * The welcome value is compared with ACCOUNT_NOT_VALIDATED as it is in bind. This check also
     * runs before the newscast loads.
     */
    private void setUpMyProfile(User user) {

        if (user.getWelcome() == User.ACCOUNT_NOT_VALIDATED) {
            BrararoToast.display(getContext(),
                    getContext().getResources().getString(R.string.error_account_not_validated));
        }
        getNewscast();
    }

    private void setupOtherProfile() {

        getNewscast();
    }

    /**
     * "Send message" needs privacy other than 2, no block and messaging allowed. Block or unblock
     * is always present as the last item.
     */
    private void buildOtherProfileDialog() {

        // Cleared first so that rebuilding after a block or unblock never duplicates entries.
        mItems.clear();

        if (mUser.getPrivacy() != 2 && !mUser.isBlocked()) {
            if (mUser.isMessageAllowed()) {
                mItems.add(getContext().getResources().getString(R.string.txt_send_message));
            }
        }

        if (mUser.isBlocked()) {
            mItems.add(getContext().getResources().getString(R.string.txt_unblock_user));
        } else {
            mItems.add(getContext().getResources().getString(R.string.txt_block_user));
        }
    }

    private void updateUI() {

        // Compares ids with the session user directly. Only other profiles get their items
        // rebuilt.
        boolean isMyProfile = (mUser.getUserId() ==
                BrararoSessionManager.getInstance().getUser().getUserId());

        if (!isMyProfile) {
            buildOtherProfileDialog();
        }
    }

    private void showDialog() {

        // Kept in a field so the anonymous listener can dismiss it. A new dialog is created on
        // every click.
        mDialog = new BrararoListDialog(getContext(), mItems, new BrararoListDialog.BrararoListItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

                mDialog.dismiss();

                // The position indexes mItems as it stands at click time.
                String item = mItems.get(position);

                if (item.equalsIgnoreCase(getContext().getResources().
                        getString(R.string.txt_send_message))) {
                    Intent intent = new Intent(getContext(), MessageActivity.class);
                    intent.putExtra("key_uid", mUser.getUserId());
                    intent.putExtra("key_username", mUser.getUsername());

                    getContext().startActivity(intent);
                    BaseActivity.startTransition(getContext());
                } else
                if (item.equalsIgnoreCase(getContext().getResources().
                        getString(R.string.txt_block_user))) {

                    // Local state changes before the requests are sent; the UI never waits for the
                    // server's answer.
                    mUser.setBlocked(true);

                    new BlockUserTask(getContext(), mUser).execute();

                    // Blocking also drops the relation, and the server is told separately through
                    // RemoveRelationTask.
                    if (mUser.hasRelation()) {
                        mUser.setRelation(false);
                        /**
                         * Blocking also removes the relation, so the local
                         * reader count is decremented right away.
                         */
                        mUser.readerDecrement();
                        new RemoveRelationTask(getContext(), mUser).execute();
                    }

                    if (mUser.isFavorite()) {
                        mUser.setFavorite(false);
                        new RemoveFavoritesTask(getContext(), mUser).execute();
                    }

                    // Rebuilds the items so the next opening offers "unblock" instead of "block".
                    updateUI();
                } else
                if (item.equalsIgnoreCase(getContext().getResources().
                        getString(R.string.txt_unblock_user))) {

                    mUser.setBlocked(false);

                    new UnblockUserTask(getContext(), mUser).execute();

                    // Relation and favorite are not restored on unblock.
                    updateUI();
                } else {
                    Log.w(TAG, "Click on unexpected dialog item");
                }
            }
        });
        mDialog.show();
    }
}
