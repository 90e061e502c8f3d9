/*
 * Runs the third welcome step, where the user links a Facebook account, sees which Facebook
 * friends the app lists, and invites more. Login starts from a button tap, or without a tap from
 * checkUI when the account is already linked, and it reports back to this fragment's onSuccess,
 * onCancel or onError. On success the friend ids are joined into a comma-separated string, the
 * first container fades out and the second fades in, and GetFacebookFriendListTask loads users
 * into the adapter. Login and the invite dialog share one CallbackManager, which only receives
 * results through onActivityResult.
 */
package com.brararo.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.brararo.app.R;
import com.brararo.app.adapters.NewspaperAdapter;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoFacebookManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.tasks.GetFacebookFriendListTask;
import com.brararo.app.utils.BrararoColorizer;
import com.brararo.app.utils.animation.FadeInAnimation;
import com.brararo.app.utils.animation.FadeOutAnimation;
import com.brararo.app.views.NonSwipeableViewPager;
import com.brararo.app.views.BrararoRecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own login callback, and it passes itself as both the host and the callback
 * to loginForRead.
 */
public final class WelcomeStepThreeFragment extends Fragment implements FacebookCallback<LoginResult> {
    private static final String TAG = "W3";

    public static WelcomeStepThreeFragment newInstance() {
        return new WelcomeStepThreeFragment();
    }

    /**
     * Shared by the fade-out and fade-in in changeViewDynamically, so both fades progress at the
     * same linear rate.
     */
    private static final LinearInterpolator SHARED_INTERPOLATOR = new LinearInterpolator();

    /**
     * The pager lives in the host activity, so it is looked up from the activity and not from this
     * fragment's root view.
     */
    private NonSwipeableViewPager mPager;
    private LinearLayout mContainer1;
    private LinearLayout mContainer2;
    private BrararoRecyclerView mRecyclerView;
    private NewspaperAdapter mAdapter;
    private View mBtnFindFacebookFriends;
    private TextView mTxtBtnFindFacebookFriends;
    /**
     * Registered with the invite dialog and used for login; callbacks fire only after
     * onActivityResult forwards results to it.
     */
    private CallbackManager mCallbackManager;
    /**
     * Decides whether a tap logs in or opens the invite dialog, which container checkUI shows, and
     * the button text.
     */
    private boolean mFacebookBound = false;

    /**
     * Comma-separated friend ids sent to GetFacebookFriendListTask, built in onSuccess.
     */
    private String mFacebookIds;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_welcome_3, container, false);

        mPager = (NonSwipeableViewPager) getActivity().findViewById(R.id.pager);
        mContainer1 = (LinearLayout) root.findViewById(R.id.container1);
        mContainer2 = (LinearLayout) root.findViewById(R.id.container2);
        mRecyclerView = (BrararoRecyclerView) root.findViewById(R.id.recyclerView);
        mBtnFindFacebookFriends = root.findViewById(R.id.btnFindFacebookFriends);
        mTxtBtnFindFacebookFriends = (TextView) root.findViewById(R.id.txtBtnFindFacebookFriends);
        mCallbackManager = CallbackManager.Factory.create();
        mFacebookIds = "";
        mAdapter = new NewspaperAdapter(getActivity(), mRecyclerView, false);
        /**
         * Whether Facebook is already linked to the user
         */
        mFacebookBound = BrararoSessionManager.getInstance().getUser().isFacebookSync();
        mRecyclerView.setDividerHeight(1);
        mRecyclerView.setAdapter(mAdapter);

        // Created once per view and captured by the click listener below, so each tap reuses the
        // same dialog and its callback.
        final AppInviteDialog requestDialog = new AppInviteDialog(getActivity());
        requestDialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                final Bundle requestResult = result.getData();
                if (requestResult != null) {
                    Log.i(TAG, "Facebook onSuccess requestId : " + requestResult.toString());
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, "onError : " + e.getMessage());
            }
        });

        // The pressed state uses a darkened form of the same Facebook color as the default state.
        BrararoColorizer.getInstance().bind(mBtnFindFacebookFriends).addState(BrararoColorizer.State.PRESSED,
                BrararoColorizer.getDarkenedColor(ContextCompat.getColor(getActivity(), R.color.bg_facebook))).
                addState(BrararoColorizer.State.DEFAULT, ContextCompat.getColor(getActivity(), R.color.bg_facebook)).
                complete();

        mBtnFindFacebookFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not linked yet: log in first, and onSuccess fetches friends and sets
                // mFacebookBound.
                if (!mFacebookBound) {
                    BrararoFacebookManager.getInstance().loginForRead(WelcomeStepThreeFragment.this, mCallbackManager, WelcomeStepThreeFragment.this);
                } else {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl("https://app.example/fb/applinks.html").build();
                    requestDialog.show(content);
                }
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every view field that checkUI uses is already assigned.
        checkUI();
    }

    private void checkUI() {
        if (mFacebookBound) {
            mContainer1.setVisibility(View.GONE);
            mContainer2.setVisibility(View.VISIBLE);
            mBtnFindFacebookFriends.setVisibility(View.GONE);
            // When the account is already linked, the login runs without a tap to fetch friends.
            // The button stays hidden until the friend list task finishes, or until the login is
            // cancelled or fails or lists no friends, and is then shown again.
            BrararoFacebookManager.getInstance().loginForRead(WelcomeStepThreeFragment.this, mCallbackManager, WelcomeStepThreeFragment.this);
        } else {
            mContainer2.setVisibility(View.GONE);
            mContainer1.setVisibility(View.VISIBLE);
        }
        checkFacebookButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, neither the login callbacks nor the invite dialog callback
        // would run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // getActivity() is null while the fragment is detached, and the toolbar can only be
        // reached through the activity.
        if (getActivity() != null) {
            if (menuVisible) {
                View toolbar = getActivity().findViewById(R.id.toolbar);
                View actionContinue = toolbar.findViewById(R.id.action_continue);
                actionContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Moves one page on with no check, so this step never blocks progress.
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Login succeeded, so the friend list is requested next; the result arrives in
        // onCompleted.
        BrararoFacebookManager.getInstance().getFriends(new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray objects, GraphResponse response) {
                // A null or empty friend array only shows the button again: the views are not
                // switched and no task runs.
                if (objects != null && objects.length() > 0) {
                    try {
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject jsonObject = objects.getJSONObject(i);
                            if (jsonObject != null) {
                                String id = jsonObject.getString("id");
                                // Each id is followed by a comma, so ids "11" and "22" build
                                // "11,22,".
                                mFacebookIds += (id + ",");
                            }
                        }
                        int length = mFacebookIds.length();
                        if (mFacebookIds != null && length > 0) {
                            // Drops the trailing comma: "11,22," becomes "11,22".
                            mFacebookIds = mFacebookIds.substring(0, length - 1);
                        }
                        // The views switch and mFacebookBound becomes true before the task starts,
                        // so the finalizer's button text reflects the linked state.
                        changeViewDynamically();
                        getFacebookFriends();
                    } catch (JSONException e) {
                        // Only logged: the views are not switched and the button visibility is
                        // left as it is.
                        Log.e(TAG, "JSONException on getFacebookFriends from FacebookSDK");
                    }
                } else {
                    mBtnFindFacebookFriends.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void getFacebookFriends() {
        GetFacebookFriendListTask task = new GetFacebookFriendListTask(getActivity(), new BaseAsyncTask.AsyncFinalizer<User>() {
            @Override
            public void runFinalization(String message, List<User> data) {
                // A null list leaves the adapter content as it was.
                if (data != null) {
                    if (mAdapter != null) {
                        mAdapter.set(data);
                    }
                }
                // Recomputed after the adapter is filled, so a non-empty list yields the "invite
                // more" text.
                checkFacebookButton();
                if (mBtnFindFacebookFriends.getVisibility() == View.GONE) {
                    mBtnFindFacebookFriends.setVisibility(View.VISIBLE);
                }
            }
        }, mFacebookIds);
        task.execute();
    }

    @Override
    public void onCancel() {
        Log.e(TAG, "onCancel()");
        // Showing the button again lets the user retry the login.
        mBtnFindFacebookFriends.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(FacebookException e) {
        Log.e(TAG, "onError()");
        // Same as onCancel: the button returns so the user can tap it again.
        mBtnFindFacebookFriends.setVisibility(View.VISIBLE);
    }

    private void changeViewDynamically() {
        // Set before the fades start, so the next tap opens the invite dialog and
        // checkFacebookButton picks an invite text.
        mFacebookBound = true;

        // Both 500 ms fades start together, crossfading the first container into the second.
        new FadeOutAnimation(mContainer1).setInterpolator(SHARED_INTERPOLATOR).setDuration(500L).animate();

        new FadeInAnimation(mContainer2).setInterpolator(SHARED_INTERPOLATOR).setDuration(500L).animate();
    }

    private void checkFacebookButton() {
        // Not linked gives the "find" text; linked with no listed friends gives "invite"; linked
        // with at least one friend gives "invite more".
        int strRes = R.string.txt_find_facebook_friends;

        if (mFacebookBound) {
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                strRes =  R.string.txt_find_invite_more_facebook_friends;
            } else {
                strRes =  R.string.txt_find_invite_facebook_friends;
            }
        }
        mTxtBtnFindFacebookFriends.setText(getString(strRes));
    }

}
