/*
 * Requests new topics for the signed-in user, sending only the user ID, and delivers the parsed
 * Topic list through the finalizer.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Topic;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.TopicParser;

import java.util.List;

public final class GetNewTopicsTask extends BaseAsyncTask<Topic> {

    public GetNewTopicsTask(Context context, AsyncFinalizer<Topic> finalizer) {
        super(context, finalizer);
    }

    @Override
    protected void onPreExecute() {
        mMethod = "NewTopics";
        mParser = new TopicParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }

    /**
     * Keeps the inherited result handling unchanged, so the finalizer path of the base class
     * applies.
     */
    @Override
    protected void onPostExecute(List<Topic> topics) {
        super.onPostExecute(topics);
    }
}
