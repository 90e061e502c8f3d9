/*
 * Builds one grid cell in code: a vertical LinearLayout with a 32dp icon above a centred title of
 * up to two lines. It draws itself from a bound CategoryItem. bind stores the item, and toggle
 * flips the selected flag on the item itself, so the state belongs to the item rather than the
 * view. Both then call refresh, which sets background, icon, text colour and alpha from the item's
 * category and flags.
 */
package com.brararo.app.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brararo.app.data.Category;
import com.brararo.app.data.CategoryItem;

/**
 * One cell of the category grid: the category's icon over its title. A selected cell takes the
 * category colour with the white icon; a disabled cell is faded.
 */
public final class CategoryView extends LinearLayout {

    /**
     * Applied to the whole cell, icon and text included, when the item is not enabled.
     */
    private static final float ALPHA_DISABLED = 0.4f;

    private final ImageView mImgCategory;
    private final TextView mTxtCategory;

    private CategoryItem mItem;

    public CategoryView(Context context) {
        super(context);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        final int padding = dp(8);
        setPadding(padding, dp(12), padding, dp(12));
        setMinimumHeight(dp(96));

        mImgCategory = new ImageView(context);
        addView(mImgCategory, new LayoutParams(dp(32), dp(32)));

        mTxtCategory = new TextView(context);
        mTxtCategory.setGravity(Gravity.CENTER);
        mTxtCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTxtCategory.setMaxLines(2);
        final LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(6);
        addView(mTxtCategory, textParams);
    }

    public void bind(CategoryItem item) {
        mItem = item;
        refresh();
    }

    public void toggle() {
        // Without a bound item a tap changes nothing.
        if (mItem != null) {
            mItem.setSelected(!mItem.isSelected());
            refresh();
        }
    }

    private void refresh() {
        // Without an item or category, the cell keeps whatever it showed before.
        if (mItem == null || mItem.getCategory() == null) {
            return;
        }
        final Category c = mItem.getCategory();
        final boolean selected = mItem.isSelected();

        // The colour and the white icon are used together, so the icon stays visible on the
        // coloured background.
        setBackgroundColor(selected ? c.getCategoryColor() : Color.WHITE);
        mImgCategory.setImageResource(selected ? c.getCategoryIconWhite() : c.getCategoryIcon());
        mTxtCategory.setTextColor(selected ? Color.WHITE : Color.BLACK);
        mTxtCategory.setText(c.getCategoryTitle());
        setAlpha(mItem.isEnabled() ? 1f : ALPHA_DISABLED);
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density and truncates: at density 2.625, dp(6) is
        // 15.75 and becomes 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
