package com.brararo.app.data;

/**
 * A category as one selectable entry of a category list or grid: not selected and enabled at
 * first. The flags are read on the UI thread while an observer thread writes them.
 */
public final class CategoryItem {

    private final Category mCategory;
    private volatile boolean mSelected = false;
    private volatile boolean mEnabled = true;

    private CategoryItem(Category category) {
        mCategory = category;
    }

    public static CategoryItem create(Category category) {
        return new CategoryItem(category);
    }

    public Category getCategory() {
        return mCategory;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
