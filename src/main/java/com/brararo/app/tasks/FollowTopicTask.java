/*
 * Tells the server, through its "FollowTopic" method, that the signed-in user follows the given
 * topic. It sets the inherited request fields after the base onPreExecute runs and leaves the
 * reply to the base onPostExecute.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class FollowTopicTask extends BaseAsyncTask<String> {

    private final long mTopicId;

    public FollowTopicTask(Context context, long topicId) {
        super(context);
        this.mTopicId = topicId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mMethod = "FollowTopic";
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("TopicId", mTopicId).generate();
        mParser = new PureJsonParser();
    }

    @Override
    protected final void onPostExecute(List<String> result) {
        super.onPostExecute(result);
    }
}
