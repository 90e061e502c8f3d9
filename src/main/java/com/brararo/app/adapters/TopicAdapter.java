/*
 * Feeds a RecyclerView with a two-section topic list: a popular-topics header at position 0, the
 * popular topics, a new-topics header, then the new topics. Both groups are appended to one
 * backing list. Only the popular count decides where the second header sits and how positions map
 * to list indices, so setPopularTopics must come before setNewTopics. In the DEFAULT page type, a
 * tapped row opens the topic through TopicClickListener; in any other page type, the tap returns
 * the chosen topic to the caller as an activity result.
 */
package com.brararo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.TopicsActivity;
import com.brararo.app.data.Topic;
import com.brararo.app.listeners.TopicClickListener;
import com.brararo.app.views.BrararoTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Three distinct view-type codes; onCreateViewHolder throws for any other value.
     */
    public static final int TYPE_HEADER_POPULAR_TOPICS = 404;
    public static final int TYPE_HEADER_NEW_TOPICS = 606;
    public static final int TYPE_TOPIC = 808;

    private final List<Topic> mTopics = new ArrayList<>();
    private final TopicsActivity.PageType mPageType;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int mNewTopicsCount;
    private int mPopularTopicsCount;

    public TopicAdapter(Context context, TopicsActivity.PageType pageType) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mPageType = pageType;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 popular topics: position 0 is the first header, position 4 (3 + 1) is the
        // second header, and every other position is a topic row.
        return position == 0 ? TYPE_HEADER_POPULAR_TOPICS : position == mPopularTopicsCount + 1 ? TYPE_HEADER_NEW_TOPICS : TYPE_TOPIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == TYPE_HEADER_POPULAR_TOPICS) {
            viewHolder = new PopularTopicsHeaderHolder(mLayoutInflater.inflate(R.layout.list_item_header_topic, parent, false));
        } else if (viewType == TYPE_HEADER_NEW_TOPICS) {
            viewHolder = new NewTopicsHeaderHolder(mLayoutInflater.inflate(R.layout.list_item_header_topic, parent, false));
        } else if (viewType == TYPE_TOPIC) {
            viewHolder = new TopicHolder(mLayoutInflater.inflate(R.layout.list_item_topic, parent, false));
        } else {
            throw new RuntimeException("There is no type that matches the ViewHolder type " + viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders set their text in their constructors, so binding leaves them unchanged.
        if (holder instanceof PopularTopicsHeaderHolder) {

        } else if (holder instanceof NewTopicsHeaderHolder) {

        } else if (holder instanceof TopicHolder){
            final Topic t = getItem(position);
            if (t != null) {

                TopicHolder topicHolder = (TopicHolder) holder;
                // For other page types, a tap puts the topic under the extra key Topic, sets
                // RESULT_OK and finishes; this happens only when mContext is a TopicsActivity, and
                // otherwise the tap does nothing.
                if (mPageType == TopicsActivity.PageType.DEFAULT) {
                    topicHolder.containerTopic.setOnClickListener(new TopicClickListener(t));
                } else {
                    topicHolder.containerTopic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mContext instanceof TopicsActivity) {
                                TopicsActivity activity = (TopicsActivity) mContext;

                                Intent intent = new Intent();
                                intent.putExtra("Topic", t);

                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }
                        }
                    });
                }


                topicHolder.txtTopic.setText(t.getName());
                topicHolder.txtNewsCount.setText(String.format(Locale.US, "%s %s", t.getNewsCount(), mContext.getString(R.string.txt_news)));
                topicHolder.imgTopic.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        // Always two more than the topic count, for the two headers, which are shown even when the
        // list is empty.
        return mTopics.size() + 2;
    }

    /**
     * Maps an adapter position to a list index by subtracting the headers above it. With 3 popular
     * topics, positions 1 to 3 give indices 0 to 2, and position 5 gives index 3 (5 minus 2).
     * Position 0, an empty list or an index past the end returns null.
     */
    public Topic getItem(int position) {
        Topic topic = null;
        try {
            topic = mTopics != null && !mTopics.isEmpty() && position > 0 ?
                    position <= mPopularTopicsCount ? mTopics.get(position -1) : mTopics.get(position -2)
                    : null;
        } catch (IndexOutOfBoundsException e) {

        }

        return topic;
    }

    /**
     * Empties the list but leaves mPopularTopicsCount at its previous value.
     */
    public void clear() {
        mTopics.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets the section boundary from topics.size(), then appends the topics after any already
     * held; null input is ignored.
     */
    public void setPopularTopics(List<Topic> topics) {
        if (topics != null) {
            mPopularTopicsCount = topics.size();
            mTopics.addAll(topics);
            notifyDataSetChanged();
        }
    }

    public void setNewTopics(List<Topic> topics) {
        if (topics != null) {
            mNewTopicsCount = topics.size();
            mTopics.addAll(topics);
            notifyDataSetChanged();
        }
    }

    /**
     * containerTopic is the whole row view, so a tap anywhere on the row triggers its listener.
     */
    public static final class TopicHolder extends RecyclerView.ViewHolder {
        private View containerTopic;
        private BrararoTextView txtTopic;
        private BrararoTextView txtNewsCount;
        private ImageView imgTopic;

        public TopicHolder(View itemView) {
            super(itemView);

            containerTopic = itemView;
            txtTopic = (BrararoTextView) itemView.findViewById(R.id.txtTopic);
            txtNewsCount = (BrararoTextView) itemView.findViewById(R.id.txtNewsCount);
            imgTopic = (ImageView) itemView.findViewById(R.id.imgTopic);
        }
    }

    public static final class PopularTopicsHeaderHolder extends RecyclerView.ViewHolder {
        private BrararoTextView txtHeader;

        public PopularTopicsHeaderHolder(View itemView) {
            super(itemView);

            txtHeader = (BrararoTextView) itemView.findViewById(R.id.txtTopicHeader);
            txtHeader.setText(itemView.getContext().getString(R.string.txt_popular_topics));
        }
    }

    public static final class NewTopicsHeaderHolder extends RecyclerView.ViewHolder {
        private BrararoTextView txtHeader;

        public NewTopicsHeaderHolder(View itemView) {
            super(itemView);

            txtHeader = (BrararoTextView) itemView.findViewById(R.id.txtTopicHeader);
            txtHeader.setText(itemView.getContext().getString(R.string.txt_new_topics));
        }
    }
}
