/*
 * Searches topics by text through the SearchTopics method and parses the reply with TopicParser.
 * The parsed list goes through the inherited onPostExecute, with the finalizer given at
 * construction passed to the base constructor.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Topic;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.TopicParser;

import java.util.List;

public final class SearchTopicTask extends BaseAsyncTask<Topic> {

    private final String text;
    /**
     * Sent unchanged as the CanOpenTopic parameter alongside the search text.
     */
    private final boolean mCanOpenTopic;

    public SearchTopicTask(final Context context, final String text, final boolean canOpenTopic, final AsyncFinalizer<Topic> finalizer) {
        super(context, finalizer);
        this.text = text;
        mCanOpenTopic = canOpenTopic;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SearchTopics";
        mParser = new TopicParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Text", text)
                .add("CanOpenTopic", mCanOpenTopic)
                .generate();
    }

    @Override
    protected final void onPostExecute(final List<Topic> result) {
        super.onPostExecute(result);
    }
}
