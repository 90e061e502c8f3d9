/*
 * Supplies the three onboarding pages of a fragment pager, each a TutorialFragment showing the
 * drawables t1, t2 and t3 in that order.
 */
package com.brararo.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brararo.app.R;
import com.brararo.app.fragments.TutorialFragment;

public final class TutorialPagerAdapter extends FragmentPagerAdapter {

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = TutorialFragment.newInstance(R.drawable.t1);
                break;
            case 1:
                fragment = TutorialFragment.newInstance(R.drawable.t2);
                break;
            case 2:
                fragment = TutorialFragment.newInstance(R.drawable.t3);
                break;
            default:
                // Positions beyond 2 give null; getCount keeps the pager within 0 to 2.
                fragment = null;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem.
        return 3;
    }
}
