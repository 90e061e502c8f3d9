/*
 * Shows the top-rated newspaper users in a horizontal pager, three users per page. bind finds the
 * pager inside the Activity's topNewspapers view. It installs an inner PagerAdapter over the
 * current user list and passes it the swipe-refresh layout. The inner adapter slices that list
 * into groups of three and calls the outer fill method to inflate and populate one page per group.
 * Newspaper names are upper-cased with Turkish dotted and dotless i rules before display. setData
 * must run before bind for a new list to reach the pager, because the inner adapter keeps the list
 * reference it was built with.
 */
package com.brararo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.views.BrararoImageView;
import com.brararo.app.views.BrararoSwipeRefreshLayout;
import com.brararo.app.views.BrararoTextView;
import com.brararo.app.views.RatedNewspapersPager;

import java.util.ArrayList;
import java.util.List;

public final class TopNewspaperAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<User> mUsers;
    private BrararoSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Starts with an empty list, so bind before setData gives a pager with zero pages.
     */
    public TopNewspaperAdapter(Context context, BrararoSwipeRefreshLayout swipeRefreshLayout) {
        mContext = context;
        mUsers = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Leaves mSwipeRefreshLayout null, so bind then hands null to the pager.
     */
    @SuppressWarnings("unused")
    public TopNewspaperAdapter(Context context, List<User> users) {
        mContext = context;
        mUsers = users;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<User> users) {
        mUsers = users;
    }

    public List<User> getData() {
        return mUsers;
    }

    /**
     * mContext must be an Activity because of the cast; if either the topNewspapers view or the
     * pager is missing, the call does nothing.
     */
    public void bind() {
        View topNewspapersView = ((Activity) mContext).findViewById(R.id.topNewspapers);
        if (topNewspapersView != null) {
            RatedNewspapersPager ratedUsersPager = (RatedNewspapersPager) topNewspapersView.findViewById(R.id.pager_users);
            if (ratedUsersPager != null) {
                ratedUsersPager.setAdapter(new RatedUsersPagerAdapter(mUsers));
                // Opens on the second page, index 1, which holds users 3 to 5 of the list.
                ratedUsersPager.setCurrentItem(1);
                ratedUsersPager.setSwipeRefreshLayout(mSwipeRefreshLayout);
            }
        }
    }

    /**
     * Returns null unless given exactly three users; instantiateItem always passes three through
     * subList.
     */
    private View fill(List<User> users) {
        LinearLayout linearLayout = null;
        if (users.size() == 3) {
            linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.layout_rated_user_page, new LinearLayout(mContext), false);
            for (int i = 0; i < 3; i++) {
                int position = i + 1;
                String containerName = "ratedUserContainer" + position;
                // Container ids are resolved by name, ratedUserContainer1 to ratedUserContainer3,
                // so the page layout must define all three ids for userView to be found.
                int containerId = mContext.getResources().getIdentifier(containerName, "id", mContext.getPackageName());
                View userView = linearLayout.findViewById(containerId);
                BrararoImageView imgUser = (BrararoImageView) userView.findViewById(R.id.imgRatedUser);
                BrararoTextView txtNewspaperName = (BrararoTextView) userView.findViewById(R.id.txtRatedUserNewspaperName);
                BrararoImageLoader.getInstance().getImageLoader().displayImage(users.get(i).getProfileImageUrl(), imgUser, BrararoImageLoader.getInstance().getOptionsUser());
                txtNewspaperName.setText(toUpperTurkish(users.get(i).getNewspaperName()));
                userView.setOnClickListener(new NewspaperClickListener(users.get(i)));
            }

        }

        return linearLayout;
    }

    /**
     * Returns null for null or empty input. Example: şişli becomes ŞİŞLİ, since i maps to dotted İ
     * and ı maps to plain I, while letters without a case here, such as l, go through
     * Character.toUpperCase.
     */
    private static String toUpperTurkish(String str) {
        String newValue = null;
        if (!TextUtils.isEmpty(str)) {
            newValue = "";
            for (Character c : str.toCharArray()) {
                switch (c) {
                    case 'i':
                        newValue += "İ";
                        break;
                    case 'ç':
                        newValue += "Ç";
                        break;
                    case 'ğ':
                        newValue += "Ğ";
                        break;
                    case 'ö':
                        newValue += "Ö";
                        break;
                    case 'ı':
                        newValue += "I";
                        break;
                    case 'ş':
                        newValue += "Ş";
                        break;
                    default:
                        newValue += Character.toUpperCase(c);
                }
            }

        }

        return newValue;
    }

    private final class RatedUsersPagerAdapter extends PagerAdapter {

        private List<User> users;

        public RatedUsersPagerAdapter(List<User> users) {
            this.users = users;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Page p covers users 3p to 3p+2; for p = 1 this is subList(3, 6), and the end index
            // is exclusive.
            final int startIndex = position * 3;
            final int endIndex = (position + 1) * 3;
            final List<User> users = this.users.subList(startIndex, endIndex);

            final View view = fill(users);
            if (view != null) {
                container.addView(view);
            }

            return view;
        }

        @Override
        public int getCount() {
            // Integer division drops a trailing partial group: 7 users give 2 pages, and the
            // seventh user is not shown.
            return users != null ? users.size() / 3 : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page after
            // notifyDataSetChanged instead of keeping cached pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }

}
