/*
 * Shows topic search results inside TopicsActivity, or a row saying that no topic matched the
 * current title. Rows come from mTopics, which setData fills. setTitle and setCanOpenTopic set the
 * no-result message and whether it offers to add a new topic, and each setter redraws the list.
 * Every position inside mTopics is a topic row and any other position is the no-result row, so
 * getCount, getItemViewType and getView agree on that split. In FOR_RESULT mode, picking a topic
 * or creating one through AddTopicTask returns it to the caller under the "Topic" extra and
 * finishes the activity.
 */
package com.brararo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.TopicsActivity;
import com.brararo.app.data.Topic;
import com.brararo.app.listeners.TopicClickListener;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.SingleTopicParser;
import com.brararo.app.tasks.AddTopicTask;
import com.brararo.app.tasks.BaseAsyncTask;
import com.brararo.app.views.BrararoTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SearchTopicResultAdapter extends ArrayAdapter<Topic> {

    private final List<Topic> mTopics = new ArrayList<Topic>();
    /**
     * Only when this is true, and in FOR_RESULT mode, does the no-result row offer to add mTitle
     * as a new topic.
     */
    private boolean mCanOpenTopic = false;
    /**
     * The text the no-result row reports, and the name sent to AddTopicTask when adding.
     */
    private String mTitle;

    private final TopicsActivity.PageType mPageType;
    private final LayoutInflater mLayoutInflater;

    private static final String TAG = "SearchTopicsAdapter";
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_NO_RESULT = 1;

    public SearchTopicResultAdapter(Context context, TopicsActivity.PageType pageType) {
        super(context, R.layout.list_item_user);
        mPageType = pageType;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With no topics the count is 1, leaving room for the no-result row alone.
        int result = 1;
        if (mTopics != null && !mTopics.isEmpty()) {
            result = mTopics.size();
            final Topic t = mTopics.get(0);
            // One extra row after the topics is added when the first topic allows opening and
            // adding is on in FOR_RESULT mode. Example: with 3 topics that pass this test the
            // count is 4, and position 3 becomes the no-result row.
            if (t != null && t.isOpenAllowed() && mCanOpenTopic && mPageType == TopicsActivity.PageType.FOR_RESULT){
                result++;
            }
        }
        return result;
    }

    @Override
    public Topic getItem(int position) {
        Topic result = null;
        if (mTopics != null && !mTopics.isEmpty() && position >= 0 && position < mTopics.size()) {
            result = mTopics.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // Every row, topic or not, reports id 1.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NO_RESULT;
        // Positions outside mTopics, such as 0 on an empty list or the extra trailing row, get
        // TYPE_NO_RESULT.
        if (mTopics != null && !mTopics.isEmpty() && position >= 0 && position < mTopics.size()) {
            type = TYPE_DEFAULT;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list hand back a convertView only of the same type, which the
        // tag casts in getView depend on.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        if (viewType == TYPE_DEFAULT) {
            final Topic t = getItem(position);
            final ViewHolder topicHolder;
            if (convertView == null) {
                topicHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_item_topic, parent, false);
                topicHolder.txtTopic = (BrararoTextView) convertView.findViewById(R.id.txtTopic);
                topicHolder.txtNewsCount = (BrararoTextView) convertView.findViewById(R.id.txtNewsCount);
                topicHolder.imgTopic = (ImageView) convertView.findViewById(R.id.imgTopic);
                convertView.setTag(topicHolder);
            } else {
                topicHolder = ((ViewHolder) convertView.getTag());
            }
            if (t != null) {
                // The context must be a TopicsActivity, or this cast throws. The click behaviour
                // follows the activity's current page type rather than mPageType.
                final TopicsActivity activity = (TopicsActivity) getContext();
                if (activity.getPageType() == TopicsActivity.PageType.DEFAULT) {
                    convertView.setOnClickListener(new TopicClickListener(t));
                } else if (activity.getPageType() == TopicsActivity.PageType.FOR_RESULT) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Hands the tapped topic back to the activity that started
                            // TopicsActivity for a result.
                            Intent data = new Intent();
                            data.putExtra("Topic", t);
                            activity.setResult(Activity.RESULT_OK, data);
                            activity.finish();
                        }
                    });
                } else {
                    Log.i(TAG, "Wrong PageType of TopicsActivity...");
                }
                topicHolder.txtTopic.setText(t.getName());
                // With a count of 12, the text is 12, a space, then the txt_news string.
                topicHolder.txtNewsCount.setText(String.format(Locale.US, "%s %s", t.getNewsCount(), getContext().getString(R.string.txt_news)));
                topicHolder.imgTopic.setVisibility(View.VISIBLE);
            }
            return convertView;
        } else if (viewType == TYPE_NO_RESULT) {
            final ResultNotFoundHolder resultNotFoundHolder;
            if (convertView == null) {
                resultNotFoundHolder = new ResultNotFoundHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_item_topic_no_result, parent, false);
                resultNotFoundHolder.txtMessage = (BrararoTextView) convertView.findViewById(R.id.txtMessage);
                resultNotFoundHolder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
                convertView.setTag(resultNotFoundHolder);
            } else {
                resultNotFoundHolder = (ResultNotFoundHolder) convertView.getTag();
            }
            // Only titles of 3 to 49 characters get a message; for any other title the row is
            // returned as inflated or recycled, without new text or button state.
            if (mTitle != null && mTitle.length() >= 3 && mTitle.length() < 50) {
                String message = String.format(Locale.US, getContext().getString(R.string.txt_topic_not_found), mTitle);
                // The button shows only in FOR_RESULT mode with mCanOpenTopic; otherwise it is
                // hidden, also on a recycled view.
                if (mPageType == TopicsActivity.PageType.FOR_RESULT && mCanOpenTopic) {
                    message += "\n" + getContext().getString(R.string.txt_topic_click_to_add);
                    resultNotFoundHolder.btnAdd.setVisibility(View.VISIBLE);
                    resultNotFoundHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // The task sends mTitle, and its finalizer reads the first result
                            // string, which is either an error code or the new topic's data.
                            final AddTopicTask task = new AddTopicTask(getContext(), mTitle, new BaseAsyncTask.AsyncFinalizer<String>() {
                                @Override
                                public void runFinalization(String methodName, List<String> result) {
                                    // No result at all shows the generic error toast.
                                    if (result == null || result.isEmpty()) {
                                        BrararoToast.display(getContext(), getContext().getString(R.string.error_false));
                                    } else {
                                        final String error = result.get(0);
                                        // An empty or null first string ends here with no toast.
                                        if (error != null && error.length() > 0) {
                                            // E1, E2 and E3 are matched ignoring case, each to its
                                            // own error message; any other string is parsed as a
                                            // topic.
                                            if (error.equalsIgnoreCase("E1")) {
                                                BrararoToast.display(getContext(), getContext().getString(R.string.error_add_topic_1));
                                            } else if (error.equalsIgnoreCase("E2")) {
                                                BrararoToast.display(getContext(), getContext().getString(R.string.error_add_topic_2));
                                            } else if (error.equalsIgnoreCase("E3")) {
                                                BrararoToast.display(getContext(), getContext().getString(R.string.error_add_topic_3));
                                            } else {
                                                final SingleTopicParser parser = new SingleTopicParser();
                                                final List<Topic> topics = parser.parse(error);
                                                if (topics == null || topics.isEmpty()) {
                                                    BrararoToast.display(getContext(), getContext().getString(R.string.error_false));
                                                } else {
                                                    // Only the first parsed topic is used.
                                                    final Topic t = topics.get(0);
                                                    // The new topic is returned like a tapped one; if
                                                    // the context is not a TopicsActivity, a generic
                                                    // error shows instead.
                                                    if (t != null && getContext() instanceof TopicsActivity) {
                                                        final TopicsActivity activity = (TopicsActivity) getContext();
                                                        Intent data = new Intent();
                                                        data.putExtra("Topic", t);
                                                        activity.setResult(Activity.RESULT_OK, data);
                                                        activity.finish();
                                                    } else {
                                                        BrararoToast.display(getContext(), getContext().getString(R.string.error_false));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            // Starts the task; its result arrives through the finalizer above.
                            task.execute();
                        }
                    });
                } else {
                    resultNotFoundHolder.btnAdd.setVisibility(View.GONE);
                }
                final Spannable wordToSpan = new SpannableString(message);
                // The span runs from one character before the first occurrence of mTitle after the
                // message's first character to one character after it. Example: a 5-character title
                // at index 10 gives a span of 9 to 16. A title that the message begins with, such as
                // "No t", is found where the format put it, between its quotes.
                final int startIndex = message.indexOf(mTitle, 1) - 1;
                final int endIndex = mTitle.length() + startIndex + 2;
                // The title and the characters around it are drawn both coloured and bold over the
                // same range.
                wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#E43059")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The SPANNABLE buffer type keeps the spans on the text view.
                resultNotFoundHolder.txtMessage.setText(wordToSpan, TextView.BufferType.SPANNABLE);
            }
        }
        return convertView;
    }

    public final void setData(final List<Topic> topics) {
        // The list is cleared first, so null or empty input leaves no topics and shows the
        // no-result row.
        mTopics.clear();
        if (topics != null && !topics.isEmpty()) {
            // Elements are copied into the adapter's own list, so later additions or removals in
            // the caller's list do not reach it.
            mTopics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    private static final class ViewHolder {
        private BrararoTextView txtTopic;
        private BrararoTextView txtNewsCount;
        private ImageView imgTopic;
    }

    private static final class ResultNotFoundHolder {
        private BrararoTextView txtMessage;
        private Button btnAdd;
    }

    /**
     * Both setters redraw at once, so the count, which depends on mCanOpenTopic, and the no-result
     * row update together.
     */
    public void setCanOpenTopic(boolean canOpenTopic) {
        this.mCanOpenTopic = canOpenTopic;
        notifyDataSetChanged();
    }

    public void setTitle(String title) {
        this.mTitle = title;
        notifyDataSetChanged();
    }
}
