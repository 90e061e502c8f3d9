package com.brararo.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.HomeHeader;
import com.brararo.app.modules.BrararoImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Custom RecycleView.Adapter class. This class manages the data.
 */
public abstract class BrararoBaseAdapter<T> extends RecyclerView.Adapter<BrararoBaseAdapter.BrararoBaseHolder<T>> {

    /**
     * View type ids reserved for header rows. Subclass view types must not reuse these values.
     */
    public static final int STANDARD_HEADER_VIEW = 8762;
    public static final int IMAGE_HEADER_VIEW = 8763;

    protected HeaderActionListener mHeaderActionListener;

    private Snackbar mSnackbarLoading;
    private boolean mSnackbarLoadingVisible;

    /**
     * Starts at 2, so the first adapter built without an explicit id gets 3 and the next gets 4.
     * Ids passed to the other constructor are not checked against these.
     */
    private static final AtomicInteger ID = new AtomicInteger(2);
    /**
     * Holds at most one header; only index 0 is ever read.
     */
    private final List<HomeHeader> mHeaders = new ArrayList<>(1);

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final List<T> mData;
    private final int mId;

    /**
     * Attached turns true only once a header holder has been bound, and resets only when
     * setHeader(null) is called. push, remove and update shift positions by one only while both
     * flags are true.
     */
    private boolean mHeaderEnabled = false, mHeaderAttached = false;

    protected BrararoBaseAdapter(final RecyclerView view, final List<T> data) {
        this.mContext = view.getContext();
        this.mRecyclerView = view;
        this.mData = data;
        this.mId = ID.incrementAndGet();
    }

    protected BrararoBaseAdapter(final RecyclerView view, final List<T> data, final int id) {
        this.mContext = view.getContext();
        this.mRecyclerView = view;
        this.mData = data;
        this.mId = id;
    }

    public Context getContext() {
        return mContext;
    }

    public final int getId() {
        return mId;
    }

    /**
     * Shows a loading snackbar and sets its visibility to true.
     */
    public final void showLoadingSnackbar() {
        // Each call builds a new indefinite snackbar that stays until dismissLoadingSnackbar is
        // called.
        mSnackbarLoading = Snackbar.make(mRecyclerView, mRecyclerView.getResources().getString(R.string.txt_loading), Snackbar.LENGTH_INDEFINITE);
        mSnackbarLoading.show();
        mSnackbarLoadingVisible = true;
    }

    /**
     * Dismisses the loading snackbar if it is visible, and sets its visibility to false.
     */
    public final void dismissLoadingSnackbar() {
        if (isLoadingSnackbarVisible()) {
            mSnackbarLoading.dismiss();
            mSnackbarLoadingVisible = false;
        }
    }

    /**
     * Checks whether the loading snackbar is visible or not.
     * @return true if it is visible, false otherwise.
     */
    public boolean isLoadingSnackbarVisible() {
        return mSnackbarLoading != null && mSnackbarLoadingVisible;
    }

    /**
     * Sets the header listener.
     */
    public void setHeaderActionListener(HeaderActionListener listener) {
        mHeaderActionListener = listener;
    }

    /**
     * Final so subclasses supply bind() in their holders instead. Header holders receive the
     * stored header, and other holders receive a data item.
     */
    @Override
    public final void onBindViewHolder(final BrararoBaseHolder<T> holder, int position) {
        if (mHeaderEnabled && holder instanceof HeaderHolder) {
            if (mHeaders != null && !mHeaders.isEmpty()) {
                ((HeaderHolder) holder).bind(mHeaders.get(0));
                mHeaderAttached = true;
            }
        }

        if (!(holder instanceof HeaderHolder)) {
            /* Header views are always at position 0. While a header is enabled, adapter
             * positions after it are shifted by one relative to the data list.
             */
            if (position > 0 && mHeaderEnabled) {
                position--;
            }

            // Items in the data list may be null; those are not bound
            final T item = mData.get(position);
            if (item != null) {
                holder.bind(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header card takes a row of its own, above the data.
        return mData.size() + (mHeaderEnabled ? 1 : 0);
    }

    /**
     * Checks whether the adapter is empty or not.
     * @return True if the size of this adapter is 0, false otherwise.
     */
    public final boolean isEmpty() {
        return getItemCount() == 0;
    }

    /* Mutable custom methods */
    public final T getItem(int position) {
        // Returns null for out-of-range positions. The position is a data-list index, not shifted
        // for a header.
        return mData != null && position >= 0 && position < mData.size() ?
                mData.get(position) : null;
    }

    /**
     * Clear the data set.
     */
    public final void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Set data set and notify adapter data set has changed.
     *
     * @param items Array of items taken by the adapter.
     */
    public final void set(final @NonNull List<T> items) {
        // The list is cleared before copying, so passing getItems() itself leaves the adapter
        // empty.
        mData.clear();
        mData.addAll(items);
        notifyDataSetChanged();
    }

    /* Header related methods */
    /**
     * Set current header. If it's null, then the header is disabled, otherwise it is enabled.
     * Implement HeaderActionListener in your activity to handle clicking actions
     * on the header elements (close button, action button)
     * @param header header data container
     */
    public final void setHeader(@Nullable final HomeHeader header) {
        // Replacing or removing the header drops the previous one first.
        mHeaders.clear();

        if (header == null) {
            mHeaderEnabled = false;
            mHeaderAttached = false;
        } else {
            mHeaderEnabled = true;
            mHeaders.add(header);
        }

        notifyDataSetChanged();
    }

    public final boolean isHeaderEnabled() {
        return mHeaderEnabled;
    }

    public final boolean isHeaderAttached() {
        return mHeaderAttached;
    }

    public final HomeHeader.HeaderType getHeaderType() {
        return mHeaders != null && !mHeaders.isEmpty() ?
                mHeaders.get(0).getHeaderType() : null;
    }

    public final boolean isHeaderHasImage() {
        return mHeaders != null && !mHeaders.isEmpty() ? mHeaders.get(0).hasImage() : false;
    }

    /**
     * Pushes item to the top of the list and notifies the insertion.
     * @param item item object to add
     */
    public final void push(@NonNull final T item) {
        push(item, false);
    }

    /**
     * Pushes item to the top of the list and notifies the insertion.
     * @param item item object to add
     * @param scroll whether to scroll to the top afterwards
     */
    public final void push(@NonNull final T item, boolean scroll) {
        mData.add(0, item);
        // With an attached header the new first item sits at adapter position 1, below the header.
        notifyItemInserted(isHeaderEnabled() && isHeaderAttached() ? 1 : 0);

        if (scroll) {
            // The scroll is delayed by 500 ms, which leaves time for the insertion to be laid out
            // first.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(0);
                }
            }, 500);
        }
    }

    public final T getLastItem() {
        // getItem takes a data index, so the header row is not counted here.
        return !isEmpty() ? getItem(mData.size() - 1) : null;
    }

    /**
     * Adds item to the end of the list and notifies the insertion.
     * @param item item object to add
     */
    public final void add(@NonNull final T item) {
        mData.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Adds items to the top of the list.
     * @param data data to add
     */
    public final void addAllToTop(List<T> data) {
        if (data != null && !data.isEmpty()) {
            // Inserting from last to first keeps the given order: [a, b] added over [x] gives [a,
            // b, x].
            for (int i = data.size() - 1; i >= 0; i--) {
                final T item = data.get(i);
                mData.add(0, item);
            }
            // With an attached header the new items start at adapter position 1, below the header.
            notifyItemRangeInserted(isHeaderEnabled() && isHeaderAttached() ? 1 : 0, data.size());

            if (!data.isEmpty()) {
                // Scrolls up by 50 pixels.
                scrollVertical(-50);
            }
        }
    }

    public final void extend(List<T> data) {
        if (data != null) {
            int first = 0;
            // The new items start after the current last item, if any
            if (!isEmpty()) {
                // New items start at the old size, so 10 items extended by 5 notify positions 10
                // to 14.
                first = getItemCount();
            }

            mData.addAll(data);
            notifyItemRangeInserted(first, data.size());

            if (!data.isEmpty()) {
                scrollVertical(50);
            }
        }
    }

    public final void remove(final T item) {
        if (item != null) {
            // indexOf uses equals and finds only the first match.
            final int position = mData.indexOf(item);
            if (position >= 0 && position < getItemCount()) {
                remove(position);
            }
        }
    }

    public final void remove(final int position) {
        // The position is a data index. With an attached header, data index 2 is notified as
        // adapter position 3.
        mData.remove(position);
        notifyItemRemoved(isHeaderEnabled() && isHeaderAttached() ? position + 1 : position);
    }

    public final void removeById(final long oid) {
        // Removes only the first item whose getItemId matches, calling getItemId with data
        // indices.
        for (int i = 0; i < getItemCount(); i++) {
            if (oid == getItemId(i)) {
                remove(i);
                break;
            }
        }
    }

    public final void update(final T item) {
        if (item != null) {
            for (int i = 0; i < mData.size(); i++) {
                // The match is by equals, and the stored element is replaced with the given
                // instance.
                if (item.equals(mData.get(i))) {
                    mData.set(i, item);
                    // The header takes the first adapter position
                    notifyItemChanged(isHeaderEnabled() && isHeaderAttached() ? i + 1 : i);
                    break;
                }
            }
        }
    }

    public final List<T> getItems() {
        // Returns the live list rather than a copy. Changes made through it send no notifications.
        return mData;
    }

    public final void scrollVertical(int dy) {
        mRecyclerView.smoothScrollBy(0, dy);
    }

    public final void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    public final void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Gets currently visible items.
     */
    public final int getVisibleItemCount() {
        // The layout manager must be a LinearLayoutManager or the cast throws. Both ends count,
        // so rows 3 to 7 on screen give 5.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        return linearLayoutManager.findLastVisibleItemPosition()
                - linearLayoutManager.findFirstVisibleItemPosition() + 1;
    }

    @Override
    public abstract long getItemId(int position);

    @Override
    public abstract BrararoBaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType);

    /* Child classes */
    public static abstract class BrararoBaseHolder<T> extends RecyclerView.ViewHolder {
        private Context mContext;

        public BrararoBaseHolder(View view) {
            super(view);
            this.mContext = view.getContext();
        }

        protected final Context getContext() {
            return mContext;
        }

        /**
         * Initializes views that will need for further processing.
         *
         * @param view the view that will be initialized
         */
        protected abstract void init(View view);

        /**
         * Binds the data of the adapter to this view holder.
         *
         * @param obj the data to bind
         */
        protected abstract void bind(T obj);
    }

    /**
     * Action listener for header interaction.
     */
    public static interface HeaderActionListener {
        public void onHeaderButtonClick(@NonNull HomeHeader header);
        public void onHeaderCloseClick(@NonNull HomeHeader header);
    }

    /**
     * Standard header view. Has title, text, close and action buttons
     */
    public final static class StandardHeaderHolder extends HeaderHolder {
        public StandardHeaderHolder(View view, HeaderActionListener listener) {
            super(view, listener);
        }

        /**
         * All header views are looked up in the HeaderHolder constructor, so there is nothing to
         * initialise here.
         */
        @Override
        protected final void init(View view) {

        }
    }

    /**
     * Standard header with image view.
     */
    public final static class ImageHeaderHolder extends HeaderHolder {
        private ImageView mImgHeader;

        public ImageHeaderHolder(View view, HeaderActionListener listener) {
            super(view, listener);
            this.mImgHeader = (ImageView) view.findViewById(R.id.imgHeader);
        }

        @Override
        protected final void init(View view) {

        }

        @Override
        protected final void bind(HomeHeader obj) {
            // Text and buttons are bound only when a valid header has an image and the image view
            // exists; otherwise the holder keeps its previous contents.
            if (obj != null && obj.isValid() && obj.hasImage() && mImgHeader != null) {
                BrararoImageLoader.getInstance().displayBlank(obj.getHeaderImage(), mImgHeader);
                super.bind(obj);
            }
        }
    }

    /**
     * Base header view holder
     */
    public abstract static class HeaderHolder extends BrararoBaseHolder<HomeHeader> {
        private TextView mTxtTitleHeader, mTxtHeader;
        private Button mBtnCloseHeader, mBtnHeader;

        private HeaderActionListener mListener;

        public HeaderHolder(View view, HeaderActionListener listener) {
            super(view);
            this.mListener = listener;
            this.mTxtTitleHeader = (TextView) view.findViewById(R.id.txtTitleHeader);
            this.mTxtHeader = (TextView) view.findViewById(R.id.txtHeader);
            this.mBtnCloseHeader = (Button) view.findViewById(R.id.btnCloseHeader);
            this.mBtnHeader = (Button) view.findViewById(R.id.btnHeader);
        }

        @Override
        protected void bind(final HomeHeader obj) {
            // A null or invalid header leaves the views and listeners unchanged.
            if (obj != null && obj.isValid()) {
                this.mTxtTitleHeader.setText(obj.getHeaderTitle());
                this.mTxtHeader.setText(obj.getHeaderText());
                this.mBtnHeader.setText(obj.getHeaderButtonText());

                this.mBtnCloseHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is optional; taps are ignored while it is null.
                        if (mListener != null) {
                            mListener.onHeaderCloseClick(obj);
                        }
                    }
                });

                this.mBtnHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onHeaderButtonClick(obj);
                        }
                    }
                });
            }
        }
    }
}
