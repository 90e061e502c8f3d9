/*
 * Runs the second welcome step, a grid of categories the user toggles by tapping. Each tap calls
 * check() on an observer that runs on its own thread; the observer recounts the selected items
 * and, once five are selected, disables every unselected item, then posts an adapter refresh to
 * the main thread. The continue action accepts three or more selected categories, stores their ids
 * in WelcomeActivity.mCategoryIds and moves the pager forward. The observer thread starts in
 * onCreateView and is interrupted in onDestroyView.
 */
package com.brararo.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.WelcomeActivity;
import com.brararo.app.adapters.CategoryGridAdapter;
import com.brararo.app.data.CategoryItem;
import com.brararo.app.modules.BrararoKeyboardManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.views.CategoryView;
import com.brararo.app.views.NonSwipeableViewPager;

import java.util.Iterator;

public final class WelcomeStepTwoFragment extends Fragment {
    public static WelcomeStepTwoFragment newInstance() {
        return new WelcomeStepTwoFragment();
    }

    private static final String TAG_OBSERVER = "CategoryCheckObserver";

    /**
     * Caps both the observer's disable rule and the ids collected by getSelectedCategoriesString.
     */
    private static final int MAX_SELECTABLE_CATEGORY_COUNT = 5;

    private NonSwipeableViewPager mPager;

    private CategoryGridAdapter mCategoryAdapter;

    private CategoryCheckObserver mObserver;

    private Thread mObserverThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_welcome_2, container, false);

        mPager = (NonSwipeableViewPager) getActivity().findViewById(R.id.pager);

        GridView gridCategories = (GridView) root.findViewById(R.id.gridCategories);
        gridCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a CategoryView is toggled, but check() runs for every tap so the enabled
                // states are always recomputed.
                if (view != null) {
                    if (view instanceof CategoryView) {
                        ((CategoryView) view).toggle();
                    }
                }

                if (mObserver != null) {
                    mObserver.check();
                }
            }
        });

        mCategoryAdapter = new CategoryGridAdapter(getActivity());
        gridCategories.setAdapter(mCategoryAdapter);

        mObserver = new CategoryCheckObserver(getActivity(), mCategoryAdapter);

        // Each onCreateView starts a new observer thread. It blocks in wait() between checks and
        // ends when onDestroyView interrupts it.
        mObserverThread = new Thread(mObserver, TAG_OBSERVER);
        mObserverThread.start();

        return root;
    }

    @Override
    public void onDestroyView() {
        // The interrupt makes the observer's wait() throw InterruptedException, which ends its
        // loop and the thread.
        mObserverThread.interrupt();
        super.onDestroyView();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (getActivity() != null) {
            if (menuVisible) {
                // Hides the soft keyboard whenever this page becomes the visible one.
                BrararoKeyboardManager.getInstance().hide(getActivity().getWindow().getDecorView().getWindowToken());

                View toolbar = getActivity().findViewById(R.id.toolbar);
                TextView actionContinue = (TextView) toolbar.findViewById(R.id.action_continue);
                // The toolbar action is the same view that other pages use, so its label and click
                // listener are set again each time this page is shown.
                actionContinue.setText(getResources().getString(R.string.action_title_continue));

                actionContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        String categoryIds = getSelectedCategoriesString();
                        boolean ok = false;
                        // A comma means at least two ids; the split then requires three. For
                        // example, "4,7" shows the error and "4,7,9" advances.
                        if (categoryIds != null && !categoryIds.isEmpty() && categoryIds.contains(",")) {
                            String[] cats = categoryIds.split(",");
                            if (cats != null && cats.length >= 3) {
                                ok = true;
                            }
                            if (ok) {
                                WelcomeActivity.mCategoryIds = categoryIds;
                                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                            } else {
                                displayCategoryError();
                            }
                        } else {
                            displayCategoryError();
                        }
                    }
                });
            }
        }
    }

    private void displayCategoryError() {
        BrararoToast.display(getActivity(),  getString(R.string.error_selected_categories));
    }

    /**
     * Joins the positive ids of selected items in adapter order, stopping at five; selected ids 3,
     * 8 and 12 give "3,8,12", and no selection gives "".
     */
    private String getSelectedCategoriesString() {
        String result = "";
        if (mCategoryAdapter != null) {
            int count = 0;
            for (CategoryItem item : mCategoryAdapter.getCategoryItems()) {
                if (item != null) {
                    if (item.getCategory() != null && item.getCategory().getCategoryId() > 0 && item.isSelected()) {
                        if (count == MAX_SELECTABLE_CATEGORY_COUNT) {
                            break;
                        } else {
                            if (count > 0) {
                                // A comma goes before every id except the first.
                                result += ",";
                            }
                            result += item.getCategory().getCategoryId();
                            count++;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Static, so it holds only the adapter and a main-looper Handler and keeps no reference to the
     * fragment.
     */
    private static final class CategoryCheckObserver implements Runnable {
        /**
         * Posted to the main looper, because the grid views may only be changed from the UI
         * thread.
         */
        private final Runnable mNotifier = new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        private Handler mHandler;

        private final CategoryGridAdapter mAdapter;

        /**
         * Set by check() and cleared by the pass it asks for, under this observer's monitor.
         */
        private boolean mChecked;

        public CategoryCheckObserver(Context context, CategoryGridAdapter adapter) {
            // Bound to the main looper so that mNotifier runs on the UI thread.
            mHandler = new Handler(context.getMainLooper());
            mAdapter = adapter;
        }

        @Override
        public void run() {
            // If the handler or adapter is null, run returns at once and the thread ends.
            if (mHandler != null && mAdapter != null) {
                try {
                    while (true) {
                        synchronized (this) {
                            // Waits on the same monitor that check() notifies. A check() that
                            // arrives before this wait, or between two passes, is kept in
                            // mChecked and runs the next pass at once.
                            while (!mChecked) {
                                wait();
                            }
                            mChecked = false;

                            int count = 0;

                            CategoryItem item;
                            boolean stopDisable = false;

                            for (Iterator<CategoryItem> iterator = mAdapter.getCategoryItems().iterator(); iterator.hasNext();) {
                                item = iterator.next();
                                if (item != null) {
                                    if (item.isSelected()) {
                                        count++;
                                    }
                                }
                                // The limit is detected as soon as five selected items have been
                                // counted, the last item of the grid included.
                                if (count == MAX_SELECTABLE_CATEGORY_COUNT) {
                                    stopDisable = true;
                                    break;
                                }
                            }
                            // At the limit only selected items stay enabled; below it every item
                            // is enabled again. For example, with five selected the other items
                            // are disabled, and deselecting one re-enables them all.
                            for (Iterator<CategoryItem> iterator = mAdapter.getCategoryItems().iterator(); iterator.hasNext();) {
                                item = iterator.next();
                                if (item != null) {
                                    if (stopDisable) {
                                        item.setEnabled(item.isSelected());
                                    } else {
                                        item.setEnabled(true);
                                    }
                                }
                            }
                            // Each pass posts its own refresh 300 ms later, so several quick taps
                            // can queue several refreshes.
                            mHandler.postDelayed(mNotifier, 300L);
                        }
                    }
                } catch (InterruptedException e) {
                    // Reached when onDestroyView interrupts the thread, which ends the observer.
                    Log.e(TAG_OBSERVER, "InterruptedException  ", e);
                }
            }
        }

        /**
         * Called from the grid's click listener on the UI thread; it never blocks longer than it
         * takes to acquire the monitor.
         */
        public void check() {
            synchronized (this) {
                mChecked = true;
                notify();
            }
        }
    }
}
