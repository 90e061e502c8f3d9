/*
 * Removes the relation between the session user and another user through "RemoveRelation". On a
 * "True" reply in any letter case, it resets the optional add button to the add-member image.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * İlişki çıkarma servisi.
 */
public final class RemoveRelationTask extends BaseAsyncTask<String> {

    private final User mUser;

    private ImageView mImgAddBtn;

    public RemoveRelationTask(final Context context, final User user) {
        super(context);
        mUser = user;
    }

    /**
     * Accepts any View but keeps it only when it is an ImageView. Otherwise mImgAddBtn stays null,
     * and the reply changes no UI.
     */
    public RemoveRelationTask(final Context context, final User user, final View view) {
        super(context);
        mUser = user;
        ImageView addBtn = null;
        if (view instanceof ImageView) {
            addBtn = (ImageView) view;
        }
        mImgAddBtn = addBtn;
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "RemoveRelation";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("OtherUserID", mUser.getUserId())
                .generate();
    }

    @Override
    protected final void onPostExecute(final List<String> list) {
        // Only the button image changes; mUser is not updated, unlike RemoveFavoritesTask, which
        // clears the favorite flag.
        if (list != null && !list.isEmpty() && list.get(0).equalsIgnoreCase("True")) {
            if (mImgAddBtn != null) {
                mImgAddBtn.setImageResource(R.drawable.btn_add_member);
            }
        }
    }
}
