/*
 * Holds a category's id and title, derives its colour from the id, and returns the same two icon
 * drawables for every category. It travels between components as a Parcelable. writeToParcel
 * writes the id and then the title, and the private Parcel constructor reads them back in that
 * order, so the two must change together.
 */
package com.brararo.app.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

import com.brararo.app.R;

/**
 * One newspaper category: the service's id (1..N, in the order of R.array.categoryTitles) and its
 * title. Its colour comes from a table keyed by the id.
 */
public final class Category implements Parcelable {

    private static final int[] COLORS = {
            0xFFC62828, 0xFFAD1457, 0xFF6A1B9A, 0xFF283593, 0xFF1565C0, 0xFF00838F,
            0xFF2E7D32, 0xFF9E9D24, 0xFFF9A825, 0xFFEF6C00, 0xFF4E342E, 0xFF37474F
    };

    private final int categoryId;
    private final String categoryTitle;

    public Category(int id, String title) {
        this.categoryId = id;
        this.categoryTitle = title;
    }

    private Category(Parcel in) {
        categoryId = in.readInt();
        categoryTitle = in.readString();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    /**
     * Ids from 1 upward cycle through the twelve-entry table: id 1 takes COLORS[0], id 12 takes
     * COLORS[11], and id 13 takes COLORS[0] again because (13 - 1) % 12 is 0. An id of 0 or below
     * gets gray instead of a negative index.
     */
    public int getCategoryColor() {
        return categoryId > 0 ? COLORS[(categoryId - 1) % COLORS.length] : Color.GRAY;
    }

    @DrawableRes
    public int getCategoryIcon() {
        return R.drawable.ic_category;
    }

    @DrawableRes
    public int getCategoryIconWhite() {
        return R.drawable.ic_category_white;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
