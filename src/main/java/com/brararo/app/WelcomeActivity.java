/*
 * Runs a four-page onboarding pager that moves forward only through the toolbar's Continue action.
 * The step answers are kept in public static fields. onCreate clears them before the pages are
 * built, and the Continue check reads mNewspaperName and mCategoryId before it moves one page on.
 * Back closes the whole screen and does not page back.
 */
package com.brararo.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.brararo.app.fragments.WelcomeStepFourFragment;
import com.brararo.app.fragments.WelcomeStepOneFragment;
import com.brararo.app.fragments.WelcomeStepThreeFragment;
import com.brararo.app.fragments.WelcomeStepTwoFragment;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.utils.StringValidator;
import com.brararo.app.views.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * WelcomeActivity.
 */

public final class WelcomeActivity extends BaseActivity {
    @Override protected int getResourceId() { return R.layout.activity_welcome; }

    private NonSwipeableViewPager mPager;

    /**
     * Together these hold the wizard's answers. An empty string or -1 means nothing has been
     * chosen yet.
     */
    public static String mNewspaperName = "";
    public static int mCategoryId       = -1;
    public static String mBio           = "";
    public static String mCategoryIds   = "";


    @Override protected void onCreate(Bundle savedInstanceState) {
        mTitle = getTitle().toString();

        super.onCreate(savedInstanceState);

        mPager = (NonSwipeableViewPager) findViewById(R.id.pager);

        // The fields are reset before the adapter and its fragments are made. Because the fields
        // are static, this keeps a new run from starting with answers left by an earlier one.
        resetParams();
        setupAdapter();
    }


    /**
     * Puts all four fields back to their "nothing chosen" values.
     */
    private void resetParams() {
        mNewspaperName = "";
        mCategoryId    = -1;
        mBio           = "";
        mCategoryIds   = "";
    }


    private void setupAdapter() {
        final ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            adapter.add(WelcomeStepOneFragment.newInstance());
            adapter.add(WelcomeStepTwoFragment.newInstance());
            adapter.add(WelcomeStepThreeFragment.newInstance());
            adapter.add(WelcomeStepFourFragment.newInstance());

        mPager.setAdapter(adapter);
    }


    @Override protected void initializeToolbar() {
        super.setUpTitle();

        final TextView textView = (TextView) mToolbar.findViewById(R.id.toolbar).findViewById(R.id.action_continue);
        if (textView != null) {
            textView.setText(getResources().getString(R.string.action_title_continue));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The validator returns null, which leaves Continue doing nothing, or "True"
                    // in any case when the name is valid, or otherwise a message that is shown as
                    // a toast.
                    final String message = StringValidator.validate(WelcomeActivity.this, StringValidator.Type.NEWSPAPERNAME, mNewspaperName);
                    if (message != null) {
                        if (message.equalsIgnoreCase("True")) {
                            // A category counts as chosen only when its id is positive, so the
                            // reset value -1, or 0, shows the blank-category error.
                            if (mCategoryId > 0) {
                                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                            } else {
                                BrararoToast.display(WelcomeActivity.this, getString(R.string.error_blank_category));
                            }
                        } else {
                            BrararoToast.display(WelcomeActivity.this, message);
                        }
                    }
                }
            });
        }
    }


    /**
     * Back ends the activity outright and does not step back through the pages.
     */
    @Override public void onBackPressed() { this.finish(); }
    @Override public void finish() { super.finish(); }


    /**
     * Serves the pages in the order they were added. The pager asks getItem for each position and
     * getCount for the total.
     */
    private static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();


        public ScreenSlidePagerAdapter(FragmentManager fm) { super(fm); }


        public void add(Fragment fragment) {
            // Null fragments are skipped, so getCount equals the number of non-null fragments
            // added.
            if (mFragments != null && fragment != null) { mFragments.add(fragment); }
        }


        @Override
        public Fragment getItem(int position) { return mFragments.get(position); }


        @Override
        public int getCount() { return mFragments.size(); }
    }
}
