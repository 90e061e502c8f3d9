/*
 * Fetches the signed-in user's conversations with the "GetConversations" method only to refresh
 * the conversation cache, without touching any view. It sends just the user id, and a successful
 * list replaces the cached entry.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.Conversation;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.ConversationParser;

import java.util.List;

public final class GetConversationsForCacheTask extends BaseAsyncTask<Conversation> {

    public GetConversationsForCacheTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetConversations";
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId()).generate();
        mParser = new ConversationParser();
    }

    @Override
    protected void onPostExecute(List<Conversation> result) {
        // A null result leaves the existing cache untouched, so a failed fetch never clears
        // conversations that were stored earlier.
        if (result != null)
            BrararoCacheManager.getInstance().put(result, BrararoCacheManager.Type.CONVERSATIONS);
    }
}
