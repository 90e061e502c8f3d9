package com.brararo.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pager over a fixed set of newscast lists, one tab per wrapped fragment, each labelled with the
 * title it was wrapped with.
 */
public final class FilterableNewscastPagerAdapter extends FragmentPagerAdapter {

    private final FragmentWrapper[] mPages;

    public FilterableNewscastPagerAdapter(final FragmentManager fm, final FragmentWrapper... pages) {
        super(fm);
        mPages = pages != null ? pages : new FragmentWrapper[0];
    }

    @Override
    public Fragment getItem(int position) {
        return mPages[position].mFragment;
    }

    /**
     * Keeps the instance the pager really shows (one restored by the FragmentManager after a
     * recreation replaces the wrapped one), so getItem returns it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mPages[position].mFragment = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages[position].mTitle;
    }

    /**
     * One page of the pager: its fragment and its tab title.
     */
    public static class FragmentWrapper {

        private Fragment mFragment;
        private final String mTitle;

        private FragmentWrapper(final Fragment fragment, final String title) {
            mFragment = fragment;
            mTitle = title;
        }

        public static FragmentWrapper newInstance(final Fragment fragment, final String title) {
            return new FragmentWrapper(fragment, title);
        }
    }
}
