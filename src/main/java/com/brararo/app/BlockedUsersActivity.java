/*
 * Supplies the shared newspaper list activity with the GetBlockedNewspapers_V2 method name, a
 * request carrying only the user id, and the empty-list message, then switches the list to its
 * blocked-newspaper adapter.
 */
package com.brararo.app;

import android.os.Bundle;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public final class BlockedUsersActivity extends NewspaperListActivity {

    @Override
    protected List<PropertyInfo> getProperties() {
        // Unlike the other lists, no last-item id is sent, so the whole blocked list comes in one
        // request.
        return BrararoParameterizer.getInstance()
                .add("MyUserID", Long.valueOf(BrararoSessionManager.getInstance().getUser().getUserId()))
                .generate();
    }

    @Override
    protected String getEmptyMessage() {
        return getResources().getString(R.string.txt_empty_blocked_user_list);
    }

    @Override
    protected String getMethod() {
        return "GetBlockedNewspapers_V2";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is swapped only after super.onCreate has built the list.
        setAdapterForBlockedNewspapers();
    }
}
