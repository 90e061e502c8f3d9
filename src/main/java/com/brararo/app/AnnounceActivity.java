/*
 * Supplies the shared newspaper list activity with the GetAnnounceNewspapers_V2 method name, its
 * request properties and the empty-list message, for a list tied to one news item.
 */
package com.brararo.app;

import android.os.Bundle;

import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public final class AnnounceActivity extends NewspaperListActivity {
    private long mNewsId;

    @Override
    protected List<PropertyInfo> getProperties() {
        // The request carries the signed-in user's id, the news id from the intent and
        // mLastNewspaperId, which the base class sets.
        return BrararoParameterizer.getInstance()
                .add("MyUserID", Long.valueOf(BrararoSessionManager.getInstance().getUser().getUserId()))
                .add("NewsID", Long.valueOf(mNewsId))
                .add("LastUser", Long.valueOf(mLastNewspaperId))
                .generate();
    }

    @Override
    protected String getEmptyMessage() {
        return getResources().getString(R.string.txt_empty_announce_list);
    }

    @Override
    protected String getMethod() {
        return "GetAnnounceNewspapers_V2";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The id is read before super.onCreate runs, so it is in place before the base class
        // starts its work; a missing extra leaves it 0.
        mNewsId = getIntent().getLongExtra("IcerikID", 0L);

        super.onCreate(savedInstanceState);
    }
}
