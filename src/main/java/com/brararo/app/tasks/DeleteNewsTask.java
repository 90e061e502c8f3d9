package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.PureJsonParser;

import java.util.List;

/**
 * The Class DeleteNewsTask.
 */
public final class DeleteNewsTask extends BaseAsyncTask<String> {

    // Helpable

    private News mNews;

    /**
     * Instantiates a new delete news task.
     *
     * @param context
     *            the context
     * @param news
     *            the news
     */
    public DeleteNewsTask(Context context, final News news) {

        super(context);
        this.mNews = news;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {

        this.mMethod = "DeleteNews";
        this.mParser = new PureJsonParser();
        // mNews must be non-null; its feed id is sent under "IcerikID".
        this.mProperties = BrararoParameterizer.getInstance()
                .add("MyUserID", BrararoSessionManager.getInstance().getUser().getUserId())
                .add("IcerikID", this.mNews.getFeedId())
                .generate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(List<String> objects) {

        // The news is passed to BrararoNewsSycnhronizer as deleted only when the first item is
        // "True", ignoring case. Any other reply, or none, leaves local state untouched.
        if (objects != null && !objects.isEmpty() && objects.get(0).equalsIgnoreCase("True")) {

            BrararoNewsSycnhronizer.getInstance().synchronize( this.mNews, BrararoNewsSycnhronizer.SyncType.DELETE );
        }
    }
}
