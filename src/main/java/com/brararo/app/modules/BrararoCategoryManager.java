/*
 * Loads category titles from a string-array resource on a background thread into a shared map
 * keyed by 1-based position and a list in resource order. init(context) starts the loader and
 * returns at once, so the getters can see an empty or partly filled collection until it finishes.
 * Both collections are static concurrent types, so other threads can read them while the loader
 * writes.
 */
package com.brararo.app.modules;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.brararo.app.R;
import com.brararo.app.data.Category;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BrararoCategoryManager {
    private static final String TAG = "BrararoCategoryManager";

    private static final BrararoCategoryManager mInstance = new BrararoCategoryManager();

    private static final Map<Integer, Category> mCategories = new ConcurrentHashMap<>();

    private static final List<Category> mCategoryList = new CopyOnWriteArrayList<>();

    // region Constructors

    private BrararoCategoryManager() {}

    // endregion

    // region Static Methods

    public static BrararoCategoryManager getInstance() {
        return mInstance;
    }

    // endregion

    // region Init Method

    public BrararoCategoryManager init(Context context) {
        // Each call starts another loader: the map keys are overwritten with equal entries, but
        // the list gains a second copy of every category.
        Thread worker = new Thread(new CategoryRunnable(context), "BrararoCategoryManager");
        worker.start();

        Log.i(TAG, "Initialization completed");

        return mInstance;
    }

    // endregion

    // region Getter & Setter Methods

    public Category getCategoryById(int categoryId) {
        // Valid ids run from 1 to size. With five titles loaded, 1 to 5 return a category and 0 or
        // 6 return null; during loading, ids past the loaded count also return null.
        return categoryId > 0 && categoryId <= mCategories.size() ? mCategories.get(categoryId) : null;
    }

    public Map<Integer, Category> getCategories() {
        // Returns the live shared map, so changes made by a caller are seen by every user.
        return mCategories;
    }

    public List<Category> getCategoryList() {
        return mCategoryList;
    }

    public int getCategoryCount() {
        return (mCategories != null) ? mCategories.size() : 0;
    }

    // endregion

    // region CategoryRunnable

    private static final class CategoryRunnable implements Runnable {

        private Resources mResources;

        // region Constructor

        public CategoryRunnable(final Context context) {
            // Only the Resources are kept, fetched on the caller's thread when the runnable is
            // built.
            mResources = context.getResources();
        }

        // endregion

        // region Runnable

        @Override
        public void run() {
            String[] categoryTitles = mResources.getStringArray(R.array.categoryTitles);

            if (categoryTitles != null) {
                for (int i = 0; i < categoryTitles.length; i++) {
                    // Ids are position plus one, so the first title becomes category 1.
                    Category category = new Category((i + 1), categoryTitles[i]);

                    mCategories.put((i + 1), category);

                    mCategoryList.add(category);
                }
            }
        }

        // endregion
    }

    // endregion
}
