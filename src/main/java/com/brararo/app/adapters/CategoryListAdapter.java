/*
 * Lists every non-null category from the category manager in a selected or unselected style, and
 * select marks the chosen one. The items are copied into mCategories once, in the constructor.
 * getView reuses rows through a ViewHolder stored as each row's tag. bind then styles the row from
 * its item's selected flag.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.Category;
import com.brararo.app.data.CategoryItem;
import com.brararo.app.modules.BrararoCategoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * CategoryListAdapter.
 */

public final class CategoryListAdapter extends BaseAdapter {
    private final List<CategoryItem> mCategories = new ArrayList<>();
    private final LayoutInflater mInflater;


    public CategoryListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        for (Category c : BrararoCategoryManager.getInstance()
                                                 .getCategoryList()) {
            if (c != null) { mCategories.add(CategoryItem.create(c)); }
        }
    }


    @Override
    public int getCount() { return (mCategories != null) ? mCategories.size() : 0; }


    @Override
    public CategoryItem getItem(int position) {
        return (mCategories != null && position >= 0 && position < mCategories.size())
                ? mCategories.get(position)
                : null;
    }


    /**
     * Here the id is just the position, unlike the grid adapter, which uses the category id.
     */
    @Override
    public long getItemId(int position) { return position; }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CategoryItem item = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();

            // The row is inflated against the parent for its layout params but not attached,
            // because the list attaches it itself.
            convertView = mInflater.inflate(R.layout.list_item_category, parent, false);
            holder.wrapper = convertView;

            holder.imgCategory = (ImageView) convertView.findViewById(R.id.imgCategory);
            holder.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);

            // The holder stays on the row as its tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else { holder = (ViewHolder) convertView.getTag(); }

        // Binding runs for both new and recycled rows, so a recycled row always loses the previous
        // item's colours.
        bind(holder, item);

        return convertView;
    }


    private void bind(ViewHolder holder, CategoryItem item) {
        if (holder != null && item != null) {
            final Category c = item.getCategory();
            if (c != null) {
                // A selected row gets the category colour as its background, the white icon and
                // white text. Other rows are white, with the normal icon and black text.
                holder.wrapper.setBackgroundColor(item.isSelected() ? c.getCategoryColor() : Color.WHITE);
                holder.imgCategory.setImageResource(item.isSelected() ? c.getCategoryIconWhite() : c.getCategoryIcon());
                holder.txtCategory.setTextColor(item.isSelected() ? Color.WHITE : Color.BLACK);
                holder.txtCategory.setText(c.getCategoryTitle());
            }
        }
    }


    /**
     * Sets each item's selected flag to whether its category id equals categoryId. With an id that
     * matches nothing, every row ends up unselected. The change notice then rebinds the visible
     * rows.
     */
    public void select(int categoryId) {
        for (CategoryItem c : mCategories) {
            if (c != null && c.getCategory() != null) {
                c.setSelected(c.getCategory()
                               .getCategoryId() == categoryId);
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Caches a row's root view, icon and title so bind can reach them without lookups.
     */
    private static final class ViewHolder {
        private View wrapper;
        private ImageView imgCategory;
        private TextView txtCategory;
    }
}
