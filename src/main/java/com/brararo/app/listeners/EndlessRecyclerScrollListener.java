package com.brararo.app.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when the list is scrolled down to within a few rows of its end, then waits
 * until the item count grows before it can call again. A page that adds nothing ends paging until
 * the list is reset, replaced (a data-set change) or shrinks.
 */
public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {

    // Rows left below the last visible one when the next page is requested
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLayoutManager;

    private boolean mLoading = false;
    private int mPreviousTotal = 0;

    private RecyclerView.Adapter<?> mObservedAdapter;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            reset();
        }
    };

    public EndlessRecyclerScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    /**
     * Forgets the pending request and the remembered item count.
     */
    public void reset() {
        mLoading = false;
        mPreviousTotal = 0;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        observe(recyclerView.getAdapter());

        if (dy <= 0 || mLayoutManager == null) {
            return;
        }

        final int total = mLayoutManager.getItemCount();

        if (total < mPreviousTotal) {
            reset();
        }

        if (mLoading && total > mPreviousTotal) {
            mLoading = false;
        }

        final int lastVisible = mLayoutManager.findLastVisibleItemPosition();
        if (!mLoading && total > 0 && lastVisible >= total - 1 - VISIBLE_THRESHOLD) {
            mLoading = true;
            mPreviousTotal = total;
            onLoadMore();
        }
    }

    private void observe(RecyclerView.Adapter<?> adapter) {
        if (adapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mObserver);
            }
            mObservedAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mObserver);
            }
        }
    }
}
