/*
 * Loads the best topics through "BestTopics", parsed by TopicParser, with only the session user's
 * id as a parameter. The base onPostExecute hands the parsed Topic list to the finalizer given to
 * the constructor.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Topic;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.TopicParser;

import java.util.List;

public final class GetTopTopicsTask extends BaseAsyncTask<Topic> {

    public GetTopTopicsTask(Context context, AsyncFinalizer<Topic> finalizer) {
        super(context, finalizer);
    }

    @Override
    protected void onPreExecute() {
        mMethod = "BestTopics";
        mParser = new TopicParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .generate();
    }

    @Override
    protected final void onPostExecute(List<Topic> list) {
        super.onPostExecute(list);
    }
}
