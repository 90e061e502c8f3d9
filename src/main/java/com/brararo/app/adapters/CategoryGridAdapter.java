/*
 * Feeds a grid of CategoryView cells from the category manager's list. The list is copied once, in
 * the constructor, and keeps only categories with a positive id. A position outside the list
 * yields null. getItemId then returns -1, getView returns the cell unbound, and isEnabled reports
 * false.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brararo.app.data.Category;
import com.brararo.app.data.CategoryItem;
import com.brararo.app.modules.BrararoCategoryManager;
import com.brararo.app.views.CategoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * CategoryGridAdapter.
 */

public final class CategoryGridAdapter extends ArrayAdapter<CategoryItem> {
    private Context mContext;

    private final List<CategoryItem> mCategoryItems = new ArrayList<>();


    public CategoryGridAdapter(Context context) {
        super(context, 0);
        init(context);
    }


    /**
     *
     * @param context context
     */
    private void init(@NonNull Context context) {
        mContext = context;
        for (Category c : BrararoCategoryManager.getInstance()
                                                 .getCategoryList()) {
            // Null categories and ids of zero or less are dropped. For example, a category with id
            // 0 never gets a cell.
            if (c != null && c.getCategoryId() > 0) { mCategoryItems.add(CategoryItem.create(c)); }
        }
    }


    @Override
    public int getCount() { return (mCategoryItems != null) ? mCategoryItems.size() : 0; }


    @Override
    public CategoryItem getItem(int position) {
        return (mCategoryItems != null && position >= 0 && position < mCategoryItems.size())
                ? mCategoryItems.get(position)
                : null;
    }


    @Override
    public long getItemId(int position) {
        // The row id is the category id rather than the position, so each id stays tied to its
        // category.
        return (getItem(position) != null) ? getItem(position).getCategory()
                                                              .getCategoryId()
                                           : -1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new CategoryView is made only when no recycled cell is offered. Otherwise the offered
        // cell is bound again with the new item.
        if (convertView == null) { convertView = new CategoryView(mContext); }

        final CategoryItem info = getItem(position);
        if (info != null) {
            // The cell carries its CategoryItem as its tag, so the item can be read back from the
            // view.
            convertView.setTag(info);
            ((CategoryView) convertView).bind(info);
        }

        return convertView;
    }


    @Override
    public boolean isEmpty() { return mCategoryItems == null || mCategoryItems.isEmpty(); }


    /**
     * Returns the adapter's own list, not a copy, so changes made through it show in the grid.
     */
    public List<CategoryItem> getCategoryItems() { return mCategoryItems; }


    @Override
    public boolean isEnabled(int position) {
        final CategoryItem i = getItem(position);
        return i != null && i.isEnabled();
    }
}
