/*
 * Removes a user from the session user's favorites via "RemoveFavorite". On a "True" reply it
 * marks the User object as no longer a favorite, shows a success toast and, if an icon was
 * supplied, swaps it to the add-favorite drawable. The two constructors differ only in whether
 * that icon is set.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.widget.ImageView;

import com.brararo.app.R;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * Favorilerden kullanıcı çıkartma servisi.
 *
 */
public final class RemoveFavoritesTask extends BaseAsyncTask<String> {

    /**
     * Favori vazgeçilen kullanıcı.
     */
    private final User mUser;

    /**
     * Optional icon. It stays null with the two-argument constructor, and then only the model and
     * the toast are updated.
     */
    private ImageView mImgFavorite;

    /**
     * Favoriden çıkartma servisi.
     *
     * @param context {@link Context}
     * @param user    Favori vazgeçilen kullanıcı
     */
    public RemoveFavoritesTask(final Context context, final User user) {
        super(context);
        mUser = user;
    }

    public RemoveFavoritesTask(final Context context, final User user, final ImageView imgFavorite) {
        super(context);
        mUser = user;
        mImgFavorite = imgFavorite;
    }

    @Override
    protected final void onPreExecute() {
        mMethod = "RemoveFavorite";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("OwnerID", mUser.getUserId())
                .generate();
    }

    @Override
    protected final void onPostExecute(final List<String> result) {
        if (result != null && !result.isEmpty()) {
            // Only an exact, case-sensitive "True" counts as success, unlike the equalsIgnoreCase
            // check in RemoveRelationTask. Any other reply changes nothing and shows nothing.
            switch (result.get(0)) {
                case "True":
                    mUser.setFavorite(false);
                    BrararoToast.display(getContext(), getContext().getResources().getString(R.string.success_favorite_remove));
                    if (mImgFavorite != null) {
                        mImgFavorite.setImageResource(R.drawable.ic_add_favorite);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
