/*
 * Lets the user pick one category from a list and returns it as the activity result. The
 * preselected id arrives as an intent extra and is highlighted in the adapter, clicking a row
 * moves the selection and enables the save button, and save looks the category up by id, returns
 * it under "Category" with RESULT_OK, and finishes. Ids are treated as 1-based list positions
 * bounded by the category count.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brararo.app.adapters.CategoryListAdapter;
import com.brararo.app.data.Category;
import com.brararo.app.data.CategoryItem;
import com.brararo.app.modules.BrararoCategoryManager;

public final class CategorySelectActivity extends BaseActivity {
    /**
     * The intent extra key for the preselected id; 0, the default, means none.
     */
    public static final String SELECTED_CATEGORY_ID = "selected_category_id";

    /**
     * The request code callers use when starting this activity for a result.
     */
    public static final int REQUEST_SELECT = 7832;

    private CategoryListAdapter mAdapter;
    /**
     * A valid id lies between 1 and the category count; 0 means nothing selected.
     */
    private int mSelectedCategoryId;

    private View mViewSave;
    private TextView mTxtSave;

    @Override
    protected final int getResourceId() {
        return R.layout.activity_select_category;
    }

    @Override
    protected final void initializeToolbar() {
        if (mToolbar != null) {
            mToolbar.findViewById(R.id.action_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            setUpTitle();

            mViewSave = mToolbar.findViewById(R.id.action_save);
            if (mViewSave != null) {
                mTxtSave = (TextView) mViewSave.findViewById(R.id.txtSave);
                if (mTxtSave != null) {
                    // initializeToolbar runs inside super.onCreate, before mSelectedCategoryId is
                    // read from the intent, so it is still 0 here and save starts disabled until a
                    // row is clicked.
                    final boolean enable = (mSelectedCategoryId > 0 && mSelectedCategoryId <= BrararoCategoryManager.getInstance().getCategories().size());
                    mViewSave.setEnabled(enable);
                    mTxtSave.setTextColor(enable ? Color.WHITE : Color.GRAY);
                }
                mViewSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The range check is repeated because save can be enabled by a click
                        // without the id being checked; a lookup that returns null leaves the
                        // screen open.
                        if (mSelectedCategoryId > 0 && mSelectedCategoryId <= BrararoCategoryManager.getInstance().getCategories().size()) {
                            final Category c =
                                    BrararoCategoryManager.getInstance()
                                            .getCategoryById(mSelectedCategoryId);
                            if (c != null) {
                                final Intent intent = new Intent();
                                intent.putExtra("Category", c);
                                setResult(Activity.RESULT_OK, intent);

                                finish();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Title and exit animations are set before super.onCreate, because BaseActivity reads
        // mTitle there and uses the animation pair in finish.
        mTitle = getResources().getString(R.string.title_category);

        mOpenAnimResId = R.anim.activity_open_scale;
        mCloseAnimResId = R.anim.slide_out_bottom_translate;

        super.onCreate(savedInstanceState);

        mSelectedCategoryId = getIntent().getIntExtra(SELECTED_CATEGORY_ID, 0);

        final ListView listView = (ListView) findViewById(R.id.listCategory);
        mAdapter = new CategoryListAdapter(this);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row click enables save, even one on the row that is already selected.
                if (mViewSave != null && !mViewSave.isEnabled()) {
                    mViewSave.setEnabled(true);
                    if (mTxtSave != null) {
                        mTxtSave.setTextColor(Color.WHITE);
                    }
                }
                final CategoryItem item = mAdapter.getItem(position);
                if (item != null) {
                    final Category c = item.getCategory();
                    // Clicking the row that is already selected changes nothing.
                    if (c != null && !item.isSelected() && mSelectedCategoryId != c.getCategoryId()) {
                        mSelectedCategoryId = c.getCategoryId();
                        mAdapter.select(mSelectedCategoryId);
                    }
                }
            }
        });

        // The id doubles as a position, so id 3 scrolls to row index 2; ids outside 1 to count are
        // ignored.
        if (mSelectedCategoryId > 0 && mSelectedCategoryId <= mAdapter.getCount()) {
            mAdapter.select(mSelectedCategoryId);
            listView.setSelection(mSelectedCategoryId - 1);
        }
    }
}
