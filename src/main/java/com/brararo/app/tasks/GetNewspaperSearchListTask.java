/*
 * Searches newspapers by text and shows the matching users in a search-result adapter. The text
 * goes out as the lowercase "text" property along with the user ID, and the response is parsed
 * into User objects.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.adapters.SearchNewspaperResultAdapter;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.NewspapersParser;

import java.util.List;

public final class GetNewspaperSearchListTask extends BaseAsyncTask<User> {

    /* used while processing */
    private final SearchNewspaperResultAdapter adapter;
    private final String text;

    public GetNewspaperSearchListTask(Context context, SearchNewspaperResultAdapter adapter, String text) {
        super(context);
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    protected void onPreExecute() {
        mMethod = "SearchNewspapers";
        mParser = new NewspapersParser();
        mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("text", text)
                .generate();
    }

    /**
     * Null or empty results keep the previous rows. Otherwise the data is replaced and filtered
     * again by the same text, so the adapter's filter agrees with the search that produced it.
     */
    @Override
    protected void onPostExecute(List<User> result) {
        if (result != null && !result.isEmpty()) {
            adapter.setData(result);
            adapter.getFilter().filter(text);
        }
    }
}
