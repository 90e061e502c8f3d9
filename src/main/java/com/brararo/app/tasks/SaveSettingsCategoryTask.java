/*
 * Sends the chosen category id to the UpdateCategory method. When the first reply string is "True"
 * in any case, it shows a confirmation toast and stores the id in the session.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

public final class SaveSettingsCategoryTask extends BaseAsyncTask<String> {

    private final int mCategoryId;

    public SaveSettingsCategoryTask(final Context context, final int categoryId) {
        super(context);
        mCategoryId = categoryId;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "UpdateCategory";
        mParser = new PureJsonParser();
        mProperties = BrararoParameterizer.getInstance().add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("KategoriID", mCategoryId)
                .generate();
    }

    @Override
    protected void onPostExecute(final List<String> result) {
        // A null or empty list, or any other first string such as "False", returns quietly with no
        // toast and no session change.
        if (result == null || result.isEmpty() || !result.get(0).equalsIgnoreCase("True"))
            return;

        BrararoToast.display(getContext(), getContext().getResources()
                .getString(R.string.txt_category_save_success));

        // The session key is Kategori_ID, which differs from the KategoriID request parameter, so
        // reads of the session value must use this spelling.
        BrararoSessionManager.getInstance().set("Kategori_ID", mCategoryId);
    }
}
