package com.brararo.app.views;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brararo.app.BaseActivity;
import com.brararo.app.R;
import com.brararo.app.SettingsActivity;

/**
 * Drop-down of the home toolbar's "more" button. Its one entry opens the settings screen. Only the
 * menu of the latest from() call is kept.
 */
public final class BrararoOverflowMenu {

    private static final int ITEM_SETTINGS = 1;

    private static BrararoOverflowMenu mInstance;

    private final Activity mActivity;
    private final View mAnchor;

    private PopupMenu mPopupMenu;
    private boolean mShowing = false;

    private BrararoOverflowMenu(@NonNull Activity activity, @NonNull View anchor) {
        mActivity = activity;
        mAnchor = anchor;
    }

    /**
     * Creates the menu for the given screen and anchor and makes it the stored instance.
     */
    public static BrararoOverflowMenu from(@NonNull Activity activity, @NonNull View anchor) {
        if (mInstance != null) {
            mInstance.dismiss();
        }
        mInstance = new BrararoOverflowMenu(activity, anchor);
        return mInstance;
    }

    @Nullable
    public static BrararoOverflowMenu getInstance() {
        return mInstance;
    }

    public void init() {
        mPopupMenu = new PopupMenu(mActivity, mAnchor, Gravity.END);
        mPopupMenu.getMenu().add(Menu.NONE, ITEM_SETTINGS, Menu.NONE, R.string.title_settings_activity);

        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ITEM_SETTINGS) {
                    mActivity.startActivity(new Intent(mActivity, SettingsActivity.class));
                    BaseActivity.startTransition(mActivity);
                    return true;
                }
                return false;
            }
        });

        mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                mShowing = false;
            }
        });
    }

    /**
     * Shows the menu when it is hidden and hides it when it is shown.
     */
    public void toggle() {
        if (mPopupMenu == null) {
            init();
        }

        if (mShowing) {
            dismiss();
        } else if (!mActivity.isFinishing()) {
            mPopupMenu.show();
            mShowing = true;
        }
    }

    private void dismiss() {
        if (mPopupMenu != null && mShowing) {
            mPopupMenu.dismiss();
        }
        mShowing = false;
    }
}
