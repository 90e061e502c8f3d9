/*
 * Unfollows a topic for the session user. It fills BaseAsyncTask's method, parser and parameters
 * with the "UnFollowTopic" call, the user id and the topic id.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * Konuyu takip etmekten vazgeçer
 */
public final class UnfollowTopicTask extends BaseAsyncTask<String> {

    /**
     * Takipten çıkartılacak konunun Id'si
     */
    private final long mTopicId;

    /**
     * @param context Çağrıldığı Context
     * @param topicId Takipten çıkartılacak konunun Id'si
     */
    public UnfollowTopicTask(final Context context, final long topicId) {

        super(context);

        mTopicId = topicId;

    }

    @Override
    protected void onPreExecute() {

        // The base hook runs before the request fields are assigned here.
        super.onPreExecute();

        mMethod = "UnFollowTopic";

        mParser = new PureJsonParser();

        mProperties = BrararoParameterizer
                .getInstance()
                .add("MyUserID", BrararoSessionManager
                                .getInstance()
                                .getUser()
                                .getUserId())
                .add("TopicId", mTopicId)
                .generate();

    }

    /**
     * Declared final and only delegates to the base, so the response list gets no handling beyond
     * the parent's and subclasses cannot add any.
     */
    @Override
    protected final void onPostExecute(final List<String> result) {

        super.onPostExecute(result);

    }

}
