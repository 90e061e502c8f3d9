/*
 * Builds a fixed list of topic rows inside the topTopics LinearLayout of a given root view,
 * followed by a button that opens TopicsActivity. The caller sets the topics with setData and then
 * calls bind. bind inflates one row per non-null topic, with its name, its news count and a click
 * listener, and appends the more-topics view last.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brararo.app.BaseActivity;
import com.brararo.app.R;
import com.brararo.app.TopicsActivity;
import com.brararo.app.data.Topic;
import com.brararo.app.listeners.TopicClickListener;
import com.brararo.app.views.BrararoTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TopTopicsAdapter {

    private static final String TAG = "TopTopicsAdapter";
    private final Context mContext;
    private final LinearLayout mRootLayout;
    private List<Topic> mTopTopics;

    public TopTopicsAdapter(Context context, View rootView) {
        mContext = context;
        // Null if rootView has no topTopics view, in which case bind returns at once.
        mRootLayout = (LinearLayout) rootView.findViewById(R.id.topTopics);
        mTopTopics = new ArrayList<>();
    }

    public void setData(List<Topic> topTopics) {
        mTopTopics = topTopics;
    }

    public List<Topic> getData() {
        return mTopTopics;
    }

    /**
     * Appends without removing existing children, so each call adds another full set of rows and
     * another more-topics button.
     */
    public void bind() {
        if (mTopTopics == null || mRootLayout == null)
            return;

        for (int i=0; i<mTopTopics.size(); i++) {
            Topic topic = mTopTopics.get(i);
            if (topic != null) {
                View topicView = View.inflate(mContext, R.layout.list_item_topic, null);
                topicView.setOnClickListener(new TopicClickListener(topic));

                // The divider is shown on every row after index 0, separating it from the row
                // above.
                if (i > 0) {
                    topicView.findViewById(R.id.dividerTopic).setVisibility(View.VISIBLE);
                }

                BrararoTextView txtTopic = (BrararoTextView) topicView.findViewById(R.id.txtTopic);
                if (txtTopic != null) {
                    txtTopic.setText(topic.getName());
                }

                BrararoTextView txtNewsCount = (BrararoTextView) topicView.findViewById(R.id.txtNewsCount);
                if (txtNewsCount != null) {
                    // Renders the count, a space, then the txt_news string; Locale.US keeps the
                    // formatting the same on any device locale.
                    txtNewsCount.setText(String.format(Locale.US, "%s %s", topic.getNewsCount(), mContext.getString(R.string.txt_news)));
                }

                mRootLayout.addView(topicView);
            }
        }

        View moreTopicsView = View.inflate(mContext, R.layout.view_more_topics, null);
        if (moreTopicsView != null) {
            Button btnShowMore = (Button) moreTopicsView.findViewById(R.id.btnShowMoreTopics);
            if (btnShowMore != null) {
                btnShowMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts TopicsActivity from the clicked view's context, then applies
                        // BaseActivity's transition on that same context.
                        Intent intent = new Intent(v.getContext(), TopicsActivity.class);
                        v.getContext().startActivity(intent);
                        BaseActivity.startTransition(v.getContext());
                    }
                });
            }

            mRootLayout.addView(moreTopicsView);
        }
    }
}
