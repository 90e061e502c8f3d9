/*
 * Supplies the splash pager's four pages in order: the splash screen, then three tutorial pages,
 * each built with its own drawable.
 */
package com.brararo.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brararo.app.R;
import com.brararo.app.fragments.SplashFragment;
import com.brararo.app.fragments.TutorialFragment;

public final class SplashPagerAdapter extends FragmentPagerAdapter {

    public SplashPagerAdapter(final FragmentManager fm) { super(fm); }

    @Override
    public Fragment getItem(final int position) {
        Fragment fragment = null;
        // Positions outside 0 to 3 yield null; getCount keeps the pager within that range.
        switch (position) {
            case 0:
                fragment = SplashFragment.newInstance();
                break;
            case 1:
                fragment = TutorialFragment.newInstance(R.drawable.t1);
                break;
            case 2:
                fragment = TutorialFragment.newInstance(R.drawable.t2);
                break;
            case 3:
                fragment = TutorialFragment.newInstance(R.drawable.t3);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Matches the four cases in getItem.
        return 4;
    }
}
