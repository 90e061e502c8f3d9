/*
 * Supplies NewspaperListActivity with an empty-list message, the remote method name GetReaders_V2
 * and that method's request properties for a given owner. The owner is the UserID extra, or the
 * session user when the extra is absent.
 */
package com.brararo.app;

import android.os.Bundle;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public final class ReadersActivity
        extends NewspaperListActivity {

    private long mUserId;

    @Override
    protected String getEmptyMessage() {
        return getResources().getString(R.string.txt_empty_readers_list);
    }

    @Override
    protected String getMethod() {
        return "GetReaders_V2";
    }

    @Override
    protected List<PropertyInfo> getProperties() {
        // Built on each call from the session user's id, the owner id and the parent's
        // mLastNewspaperId, which is sent as the LastUser paging value.
        return BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("OwnerID", mUserId)
                .add("LastUser", mLastNewspaperId)
                .generate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the owner is already set before the parent class runs.
        mUserId = getIntent().getLongExtra("UserID", BrararoSessionManager.getInstance().getUser().getUserId());
        mTitle  = getResources().getString(R.string.txt_title_readers);

        super.onCreate(savedInstanceState);
    }
}
