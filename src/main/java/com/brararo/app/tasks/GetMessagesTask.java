/*
 * Loads one page of the conversation between the signed-in user and another user and merges it
 * into a message list. onPreExecute sends both user IDs and the DataStart offset. onPostExecute
 * either fills an empty adapter and attaches it to the ListView, or prepends older messages while
 * keeping the visible row in place. A full page keeps the list header available for loading more,
 * and a short page hides it through headerOnFinishLoading. A first page may end with a scroll to
 * the newest message.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.brararo.app.R;
import com.brararo.app.adapters.MessageAdapter;
import com.brararo.app.data.Message;
import com.brararo.app.modules.BrararoConfigurationManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.MessageParser;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public final class GetMessagesTask extends BaseAsyncTask<Message> {

    /* used while processing response */
    private final ListView mList;
    private final MessageAdapter mAdapter;
    /**
     * Set only by the second constructor; the first leaves it false, so paging loads never scroll
     * to the bottom.
     */
    private boolean mScrollToBottom;
    private final View mHeader;

    /* used while preparing request */
    private final long mUserId;
    /**
     * Offset sent as DataStart; 0 marks the first page, which is the only case that may trigger
     * the scroll to the bottom.
     */
    private final int mDataStart;

    /* transient fields */
    private ProgressWheel mLoader;

    /**
     * Constructor for loading further pages, with no loader wheel and no scroll request.
     */
    public GetMessagesTask(Context context, MessageAdapter adapter, long userId, int dataStart, ListView list, View header) {
        super(context);
        mAdapter = adapter;
        mUserId = userId;
        mDataStart = dataStart;
        mList = list;
        mHeader = header;
    }

    /**
     * Constructor for the first page: DataStart is fixed at 0, and the loader wheel, if not null,
     * is hidden when the response arrives.
     */
    public GetMessagesTask(Context context, MessageAdapter adapter, long userId, ListView list, View header,
                           ProgressWheel loader, boolean scrollToBottom) {
        super(context);
        mAdapter = adapter;
        mUserId = userId;
        mDataStart = 0;
        mList = list;
        mHeader = header;
        mLoader = loader;
        mScrollToBottom = scrollToBottom;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetMessages";
        mParser = new MessageParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("OtherUserID", mUserId)
                .add("DataStart", mDataStart)
                .generate();
    }

    @Override
    protected void onPostExecute(List<Message> messages) {
        if (mLoader != null)
            mLoader.setVisibility(View.GONE);
        // A null list is treated as a failed request and only shows the network error toast.
        if (messages != null) {
            // if less than 20, than it's not necessary to render listview header
            if (messages.size() >= BrararoConfigurationManager.MESSAGE_COUNT_PER_SCROLL) {
                if (mHeader != null)
                    mHeader.setVisibility(View.VISIBLE);
            } else if (mHeader != null) {
                headerOnFinishLoading(messages);
            }

            // An empty adapter means this is the first data for the list, so the adapter is filled
            // and attached to the ListView here.
            if (mAdapter.getCount() == 0) {
                Log.v(TAG, "MainPagerAdapter data is null initializing...");
                mAdapter.setData(messages);
                mList.setAdapter(mAdapter);
                Log.i(TAG, "Initialized, Data Size : " + mAdapter.getCount());
                if (messages.isEmpty())
                    BrararoToast.display(getContext(), getContext().getResources().getString(R.string.txt_empty_message_list));
            } else {
                if (!messages.isEmpty()) {
                    Log.i(TAG, "MainPagerAdapter data has been already initialized new data is adding...\n");
                    if (mHeader != null)
                        headerOnFinishLoading(messages);
                    // Keeps the reader's row on screen after prepending. If the first visible
                    // position is 3 and 20 older messages are added, that row moves to position
                    // 23. The top child's offset, for example top 40 minus padding 10 = 30 px,
                    // restores its exact pixel position.
                    int index = mList.getFirstVisiblePosition() + messages.size();
                    View v = mList.getChildAt(0);
                    int offset = (v == null) ? 0 : v.getTop() - mList.getPaddingTop();
                    mAdapter.addToTop(messages);
                    // Must follow addToTop so the computed index refers to the enlarged data.
                    mList.setSelectionFromTop(index, offset);
                    Log.v(TAG, "Added, New Data Size : " + mAdapter.getCount());
                }
            }
            if (mDataStart == 0 && mScrollToBottom)
                scrollToBottom(mList);
        } else {
            BrararoToast.display(getContext(), getContext().getResources().getString(R.string.error_network_connection));
        }
    }

    /**
     * On a full page, hides the header's spinner, shows its text and re-enables it so the user can
     * request the next page. On a short page there is nothing more to load, so the header is
     * hidden and detached.
     */
    private void headerOnFinishLoading(List<Message> messages) {
        if (messages != null && messages.size() < BrararoConfigurationManager.MESSAGE_COUNT_PER_SCROLL) {
            mHeader.setVisibility(View.GONE);
            // Removes the header only when exactly one header is attached. A second call for the
            // same short page, which happens when older messages are added to a filled adapter,
            // therefore does not try to remove it again.
            if (mList.getHeaderViewsCount() == 1)
                mList.removeHeaderView(mHeader);
        } else {
            mHeader.findViewById(R.id.headerLoader).setVisibility(View.GONE);
            mHeader.findViewById(R.id.headerText).setVisibility(View.VISIBLE);
            mHeader.setEnabled(true);
        }
    }

    /**
     * Posts to the list's queue so the scroll runs after the list has processed the new data. The
     * target getCount() + 1 lies past the last adapter row, and the scroll takes 200 ms.
     */
    private void scrollToBottom(final ListView list) {
        list.post(new Runnable() {
            @Override
            public void run() {
                list.smoothScrollToPositionFromTop(mAdapter.getCount() + 1, 0, 200);
            }
        });
    }
}
