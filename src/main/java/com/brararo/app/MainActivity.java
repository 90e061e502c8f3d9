/*
 * Hosts the main screen: a three-page tab pager over the Home, Popular and Missed fragments, a
 * toolbar whose buttons open profile, search, notifications, messages and an overflow menu, and a
 * floating button that opens the post composer. onCreate builds the pager and tabs, registers for
 * push messaging, clears the launcher badge and registers a network-change receiver that onDestroy
 * unregisters. initializeToolbar wires the toolbar buttons, hands two of them to the badge manager
 * and calls its startPulling. MainPagerAdapter keeps the page fragments in a list so that tab
 * reselection reaches the fragment actually shown. Back returns to the first tab before sending
 * the task to the background.
 */
package com.brararo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brararo.app.fragments.BaseFragment;
import com.brararo.app.fragments.HomeFragment;
import com.brararo.app.fragments.MissedFragment;
import com.brararo.app.fragments.PopularFragment;
import com.brararo.app.modules.BrararoBadgeManager;
import com.brararo.app.modules.BrararoKeyboardManager;
import com.brararo.app.modules.BrararoLauncherBadgeManager;
import com.brararo.app.modules.BrararoNotificationManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.receivers.NetworkChangeReceiver;
import com.brararo.app.tasks.SendGCMTokenTask;
import com.brararo.app.utils.GCMUtils;
import com.brararo.app.utils.KeyGenerator;
import com.brararo.app.views.BrararoOverflowMenu;
import com.brararo.app.views.BrararoPostButton;
import com.brararo.app.views.BrararoViewPager;

import java.util.ArrayList;
import java.util.List;

public final class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so each activity instance
     * registers it exactly once and unregisters it exactly once.
     */
    private BroadcastReceiver mNetworkChangeReceiver;

    private BrararoViewPager mPager;

    private TabLayout mTabLayout;

    @Override
    protected int getResourceId() {
        // Layout for this screen; onCreate looks up root, pager, tabs, postButton and appbar in
        // it.
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Continue BrararoCreation */
        super.onCreate(savedInstanceState);

        /* Get View */
        final RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        // Both fields are read later by onBackPressed, so they must be assigned here.
        mPager = (BrararoViewPager) findViewById(R.id.pager);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);

        /* Setup BrararoCreate button */
        BrararoPostButton postButton = (BrararoPostButton) this.findViewById(R.id.postButton);
        // The null check lets the layout omit the post button; nothing else in onCreate depends on
        // it.
        if (postButton != null) {
            // The finalizer receives two coordinates from the button's touch handling and forwards
            // them to the composer.
            postButton.setupTouchListener(root, new BrararoPostButton.BrararoPostButtonFinalizer() {
                @Override
                public void onFinalize(float x, float y) {
                    Intent intent = new Intent(MainActivity.this, CreateNewsActivity.class);

                    intent.putExtra(CreateNewsActivity.FLAG_ANIMATION, true);

                    // PrX and PrY are plain string keys, so whatever reads these extras must use
                    // the same spelling.
                    intent.putExtra("PrX", x);
                    intent.putExtra("PrY", y);

                    startActivity(intent);

                    // Passing 0 for both the enter and exit animations turns off the default
                    // window transition for this start.
                    MainActivity.this.overridePendingTransition(0, 0);
                }
            });
        }

        /* Register for push notification */
        this.registerGCM();

        /* Clear the notification badge */
        BrararoLauncherBadgeManager.getInstance().clear();

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        // The adapter adds its fragments in a fixed order, so tab positions 0, 1 and 2 are Home,
        // Popular and Missed.
        MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
        mPager.setAdapter(adapter);
        // ViewPager applies this limit on each side of the current page, so with three pages a
        // limit of 3 keeps every page's view alive when moving between tabs.
        mPager.setOffscreenPageLimit(3);

        // Creates one tab per adapter page, titled from getPageTitle.
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // getItem returns the instance held in the adapter's list, which instantiateItem
                // replaces with the restored fragment after recreation, so the callback reaches
                // the fragment on screen rather than a new one.
                Fragment f = adapter.getItem(tab.getPosition());
                if (f != null && f instanceof BaseFragment) {
                    if (appBarLayout != null) {
                        // The app bar is expanded immediately, without animation, before the
                        // fragment is told its tab was tapped again.
                        appBarLayout.setExpanded(true,false);
                    }
                    ((BaseFragment) f).onTabReselected();
                }
            }
        });

        /* Setup receiver */
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        // One NetworkChangeReceiver handles both connectivity changes and Wi-Fi state changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.registerReceiver(mNetworkChangeReceiver, intentFilter);

        Log.i(TAG, "Registered");
    }

    @Override
    protected void initializeToolbar() {
        /* Setting on-click listener for action logo */
        mToolbar.findViewById(R.id.action_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProfileActivity.class);

                // The session's current user goes into the User extra of the profile screen's
                // intent.
                intent.putExtra("User", BrararoSessionManager.getInstance().getUser());

                MainActivity.this.startActivity(intent);
                MainActivity.this.startTransition();
            }
        });

        mToolbar.findViewById(R.id.action_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);

                MainActivity.this.startActivity(intent);
                MainActivity.this.startTransition();
            }
        });

        View actionNotifications = mToolbar.findViewById(R.id.action_notifications);
        if (actionNotifications != null) {
            // Registers this view with the badge manager; a click clears the NOTIFICATION badge
            // and the posted notification before the list opens.
            BrararoBadgeManager.getInstance().setNotificationBadgeView(actionNotifications);
            actionNotifications.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrararoBadgeManager.getInstance().clear(BrararoBadgeManager.Type.NOTIFICATION);
                    BrararoNotificationManager.getInstance().clearNotification();

                    Intent intent = new Intent(MainActivity.this, NotificationsActivity.class);

                    MainActivity.this.startActivity(intent);
                    MainActivity.this.startTransition();
                }
            });
        }

        View actionMessage = mToolbar.findViewById(R.id.action_message);
        if (actionMessage != null) {
            // Same pattern for messages: the view is registered for the MESSAGE badge, and a click
            // clears that badge and the message notification before conversations open.
            BrararoBadgeManager.getInstance().setMessageBadgeView(actionMessage);
            actionMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrararoBadgeManager.getInstance().clear(BrararoBadgeManager.Type.MESSAGE);
                    BrararoNotificationManager.getInstance().clearMessage();

                    Intent intent = new Intent(MainActivity.this, ConversationsActivity.class);

                    MainActivity.this.startActivity(intent);
                    MainActivity.this.startTransition();
                }
            });
        }

        // Runs after both badge views have been handed to the manager.
        BrararoBadgeManager.getInstance().startPulling();

        /* Setup the action button */
        View more = mToolbar.findViewById(R.id.action_more);

        // Ties the overflow menu to the more button; the click handler reaches the menu only
        // through getInstance and skips the toggle when that returns null.
        BrararoOverflowMenu.from(this, more).init();

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BrararoOverflowMenu.getInstance() != null) {
                    BrararoOverflowMenu.getInstance().toggle();
                }
            }
        });
    }

    /**
     * A stored registration id is resent to the server with the device id; without one,
     * registration runs in the background. A null id and an empty id both count as not registered.
     */
    private void registerGCM() {
        String registrationId = GCMUtils.getRegistrationId(this);

        if (registrationId != null && !registrationId.isEmpty()) {
            Log.i(TAG, "Device is already registered by ID : " + registrationId);

            /* Send it to the server since it is already registered */
            new SendGCMTokenTask(this, registrationId, KeyGenerator.getDeviceId(this)).execute();
        } else {
            GCMUtils.registerInBackground(this, KeyGenerator.getDeviceId(this));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the same overflow menu as the toolbar's more button, and
        // the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            BrararoOverflowMenu.getInstance().toggle();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // From any tab but the first, back selects tab 0 instead of leaving; on tab 0,
        // moveTaskToBack keeps the activity alive rather than finishing it. Example: on Popular
        // (1), back selects Home (0), and a second back hides the app.
        if (mPager.getCurrentItem() > 0) {
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard using the decor view's window token as the screen leaves the
        // foreground.
        BrararoKeyboardManager.getInstance().hide(getWindow().getDecorView().getWindowToken());
    }

    @Override
    protected void onStop() {
        super.onStop();

        BrararoKeyboardManager.getInstance().hide(getWindow().getDecorView().getWindowToken());
    }

    @Override
    protected void onDestroy() {
        // Matches registerReceiver in onCreate; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        this.unregisterReceiver(mNetworkChangeReceiver);
        super.onDestroy();
    }

    /**
     * Internal class responsible aggregate fragments into BrararoViewPagers
     */
    private static class MainPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: index i of mFragments and of mFragmentTitles describe the same page, so
         * addFragment always adds to both.
         */
        private final List<BaseFragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        /**
         * Standard constructor
         *
         * @param context Context from constructor
         * @param fm FragmentManager from interface
         */
        private MainPagerAdapter(@NonNull Context context, @NonNull FragmentManager fm) {
            super(fm);

            // The order of these calls fixes the tab positions, and onBackPressed treats position
            // 0 as the start tab.
            addFragment(HomeFragment.newInstance(), context.getResources().getString(R.string.title_tab_feed));

            addFragment(PopularFragment.newInstance(), context.getResources().getString(R.string.title_tab_popular));

            addFragment(MissedFragment.newInstance(), context.getResources().getString(R.string.title_tab_missed));
        }

        private void addFragment(@NonNull BaseFragment fragment, @NonNull String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * Returns the instance held in the list rather than building a new one.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * After a recreation the pager shows the fragments it restored, so the list takes those.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter first looks for a fragment already attached under this pager's
            // tag and calls getItem only when it finds none. The cast assumes every page is a
            // BaseFragment, which holds for the three pages added in the constructor.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, (BaseFragment) fragment);
            return fragment;
        }
    }
}
