package com.brararo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brararo.app.R;

/**
 * Vertical list with a divider decoration and an optional empty-text view shown while the adapter
 * has no items.
 */
@SuppressWarnings({"unused", "ConstantConditions"})
public final class BrararoRecyclerView extends RecyclerView {

    // ItemDecoration Following Attributes
    private int                             mDividerHeight;
    private boolean                         mFirstItemHasSpace;
    private ItemDecoration                  mItemDecoration;

    // Layout Manager
    private LayoutManager                   mLayoutManager;

    // Empty TextView If Set
    private TextView                        mTxtEmpty;

    // Adapter Data Observer to Show or Hide Empty Text
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override public void onChanged() { check(); }
        @Override public void onItemRangeRemoved(int positionStart, int itemCount) { check(); }
        @Override public void onItemRangeChanged(int positionStart, int itemCount) { check(); }
        @Override public void onItemRangeInserted(int positionStart, int itemCount) { check(); }
        // Does nothing without an adapter; the text view changes only if one was given through
        // setEmptyText.
        private void check() {
            Adapter<?> adapter = getAdapter();
            if (adapter != null) {
                if (adapter.getItemCount() == 0) {
                    empty(true);
                } else {
                    empty(false);
                }
            }
        }
    };

    public BrararoRecyclerView(Context context) {
        super(context);
        init(null);
    }

    public BrararoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BrararoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {

        // In the layout editor no attributes, decoration or layout manager are applied.
        if (!isInEditMode()) {

            // Default Height
            int dHeight = (int) getContext().getResources().getDimension(R.dimen.divider_height);

            // Get the Attributes
            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BrararoRecyclerView);
                try {
                    // The float dimension is truncated to whole pixels.
                    mDividerHeight      = (int) a.getDimension(R.styleable.BrararoRecyclerView_dividerHeight, dHeight);
                    mFirstItemHasSpace  = a.getBoolean(R.styleable.BrararoRecyclerView_firstItemHasSpace, true);
                } finally {
                    a.recycle();
                }
            } else {
                // The Default Values
                mDividerHeight      = dHeight;
                mFirstItemHasSpace  = true;
            }

            // We Use Linear Layout Manager
            mLayoutManager = new LinearLayoutManager(getContext());

            // Initiate Item Decoration
            mItemDecoration = new DividerItemDecoration(mDividerHeight, mFirstItemHasSpace);

            // Set The Default (Following) Attributes
            setHasFixedSize(true);
            addItemDecoration(mItemDecoration);
            setLayoutManager(mLayoutManager);

            // Disable Item Animations
            setItemAnimator(null);

        }

    }

    /**
     * @param dividerHeight Height of the Divider
     * */
    @SuppressWarnings("unused")
    public void setDividerHeight(int dividerHeight) {

        // Assign New Divider Height
        mDividerHeight = dividerHeight;

        // Refresh If Needed
        refreshItemDecoration();

    }

    /**
     * @param firstItemHasSpace Defines Whether Layout Start From the First Item Along With the Padding
     * */
    @SuppressWarnings("unused")
    public void setFirstItemHasSpace(boolean firstItemHasSpace) {

        // Assign New Boolean Indicator
        mFirstItemHasSpace = firstItemHasSpace;

        // Refresh
        refreshItemDecoration();

    }

    /**
     * @param txtEmpty TextView String if the Adapter's Item Count Is Zero
     * @param emptyText String of the Empty Message
     * */
    public void setEmptyText(TextView txtEmpty, String emptyText) {
        // A null view leaves any previously set empty view in place.
        if (txtEmpty != null) {
            // Assign View
            mTxtEmpty = txtEmpty;
            // Hide Empty View on Initial State
            mTxtEmpty.setVisibility(GONE);
            // Set Empty Text
            mTxtEmpty.setText(emptyText);
        }
    }

    // The decoration takes its values in the constructor, so changing them means replacing it.
    private void refreshItemDecoration() {

        // Remove from Parent
        removeItemDecoration(mItemDecoration);

        // Create New Item Decoration with the New Indicator
        mItemDecoration = new DividerItemDecoration(mDividerHeight, mFirstItemHasSpace);

        // Attach Again with New Values
        addItemDecoration(mItemDecoration);

    }

    private void empty(boolean empty) {

        // Check Empty String
        if (mTxtEmpty != null) {

            if (empty)
                // Show Empty View
                mTxtEmpty.setVisibility(VISIBLE);
            else
                // Hide Empty View
                mTxtEmpty.setVisibility(GONE);

        }

    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregister Observer from the Old Adapter
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        // Register Observer
        if (adapter != null) {
            // Only registers; the empty state is first evaluated on the adapter's next change
            // notification, not here.
            adapter.registerAdapterDataObserver(mObserver);
        }
    }

    /** When scrolling up, also reports scrollable while the first child's top is above the list's top */
    @Override
    public boolean canScrollVertically(int direction) {
        // check if scrolling up
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            // && binds before ||, so this is true when super says so or when the first child's top
            // is above zero, e.g. top -12.
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < 0 || original;
        }
        return super.canScrollVertically(direction);
    }

    public void toTheTop() {
        scrollToPosition(0);
    }

}
