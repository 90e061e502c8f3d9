/*
 * Loads the signed-in user's conversations with the server's "GetConversations" method, keeps the
 * conversation cache in step and feeds the list to the given adapter. onPostExecute first tells a
 * ConversationsActivity host to complete its refresh, then chooses between the fresh list and the
 * cached one.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.ConversationsActivity;
import com.brararo.app.adapters.ConversationAdapter;
import com.brararo.app.data.Conversation;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.ConversationParser;

import java.util.List;

public final class GetConversationListTask extends BaseAsyncTask<Conversation> {

    private final ConversationAdapter mAdapter;

    public GetConversationListTask(Context context, ConversationAdapter adapter) {
        super(context);
        mAdapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetConversations";
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("text", null).generate();
        mParser = new ConversationParser();
    }

    @Override
    protected void onPostExecute(List<Conversation> result) {
        // completeRefresh runs before the result is checked, so it happens on failure too; hosts
        // of any other type skip it.
        if (getContext() instanceof ConversationsActivity)
            ((ConversationsActivity) getContext()).completeRefresh();
        // A null reply falls back to the cached list, which is then put back unchanged, so the
        // adapter shows the last known conversations.
        if (result == null) {
            result = BrararoCacheManager.getInstance().get(BrararoCacheManager.Type.CONVERSATIONS);
        }
        BrararoCacheManager.getInstance().put(result, BrararoCacheManager.Type.CONVERSATIONS);
        mAdapter.setData(result);
    }
}
