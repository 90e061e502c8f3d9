/*
 * Shows a fixed array of strings as plain text rows, using the position as the row id.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brararo.app.R;

/**
 * The settings menu: one row a title, in the order of the given array, so that a row's position
 * is the item's index.
 */
public final class ProfileSettingsAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final String[] mItems;

    public ProfileSettingsAdapter(Context context, String[] items) {
        mInflater = LayoutInflater.from(context);
        // A null array gives an empty menu.
        mItems = items != null ? items : new String[0];
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public String getItem(int position) {
        // No range check: an invalid position throws.
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a click's id is also the item's index in the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below requires the inflated layout's root to be a TextView.
            convertView = mInflater.inflate(R.layout.list_item_settings, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
