/*
 * Fetches the signed-in user's counts with the server's "GetBadgeWarnings" method and stores them
 * in the badge manager. onPostExecute reads the first entry of BadgeParser's list as the message
 * count and the second as the notification count.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.brararo.app.modules.BrararoBadgeManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.BadgeParser;

import java.util.List;

public final class GetBadgeCountsTask extends BaseAsyncTask<String> {

    public GetBadgeCountsTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        mMethod = "GetBadgeWarnings";
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId()).generate();
        mParser = new BadgeParser();
    }

    @Override
    protected void onPostExecute(List<String> result) {
        if (result != null && result.size() >= 2) {
            final String messageCount = result.get(0);
            final String notificationCount = result.get(1);
            // Both counts must be non-empty, or neither is stored: ["3","0"] sets messages to "3"
            // and notifications to "0", while ["3",""] changes nothing. A list with fewer than two
            // entries is ignored.
            if (!TextUtils.isEmpty(messageCount) && !TextUtils.isEmpty(notificationCount)) {
                BrararoBadgeManager.getInstance().set(messageCount, BrararoBadgeManager.Type.MESSAGE);
                BrararoBadgeManager.getInstance().set(notificationCount, BrararoBadgeManager.Type.NOTIFICATION);
            }
        }
    }
}
