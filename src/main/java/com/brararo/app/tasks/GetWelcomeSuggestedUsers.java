/*
 * Fetches suggested newspapers for the interest categories chosen at welcome and puts them into a
 * SuggestedNewspaperAdapter. The constructor only stores its inputs. onPreExecute builds a
 * WelcomeInterestedCategories request with the session user's id. onPostExecute hides the progress
 * wheel, marks the users and fills the adapter.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.view.View;

import com.brararo.app.adapters.SuggestedNewspaperAdapter;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewspapersParser;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public final class GetWelcomeSuggestedUsers extends BaseAsyncTask<User> {

    /**
     * Sent under Categories exactly as given; its format is not checked here.
     */
    private final String mCategories;

    private final SuggestedNewspaperAdapter mAdapter;
    private final ProgressWheel mLoader;

    public GetWelcomeSuggestedUsers(Context context, String categories,
                                    SuggestedNewspaperAdapter adapter,
                                    ProgressWheel loader) {

        super(context);

        mCategories = categories;
        mAdapter = adapter;
        mLoader = loader;
    }

    @Override
    protected void onPreExecute() {

        mMethod = "WelcomeInterestedCategories";
        mParser = new NewspapersParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("Categories", mCategories).generate();
    }

    @Override
    protected void onPostExecute(List<User> users) {

        // The loader may be null; the result is still bound in that case.
        if (mLoader != null) {

            if (mLoader.isShown()) {
                mLoader.setVisibility(View.GONE);
            }
        }

        // A null list leaves the adapter untouched, so earlier suggestions stay shown; an empty
        // list is still passed to set.
        if (users != null) {

            for (User user : users) {
                /**
                 * Marks each suggested user as related.
                 */
                user.setRelation(true);
            }

            mAdapter.set(users);
        }
    }
}
