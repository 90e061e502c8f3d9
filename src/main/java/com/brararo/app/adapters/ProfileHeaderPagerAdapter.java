/*
 * Supplies the two pages of a profile header pager: page 0 shows the user's info and page 1 the
 * user's bio, both built from the User given at construction. With no user, every page is null.
 */
package com.brararo.app.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brararo.app.data.User;
import com.brararo.app.fragments.ProfileHeaderBioFragment;
import com.brararo.app.fragments.ProfileHeaderInfoFragment;

public final class ProfileHeaderPagerAdapter extends FragmentStatePagerAdapter {

    private final User mUser;

    public ProfileHeaderPagerAdapter(final FragmentManager fm, final User user) {
        super(fm);
        mUser = user;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (mUser != null) {
            switch (position) {
                case 0:
                    fragment = ProfileHeaderInfoFragment.newInstance(mUser);
                    break;
                case 1:
                    fragment = ProfileHeaderBioFragment.newInstance(mUser.getBio());
                    break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Returning null leaves the pager no saved fragment state to restore, so pages are rebuilt
     * through getItem.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
