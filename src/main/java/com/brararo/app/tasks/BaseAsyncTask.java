/*
 * Shared base for the service tasks. A subclass fills mMethod, mParser and mProperties in
 * onPreExecute. doInBackground sends them through ServiceConsumer, parses the returned string into
 * a List<T> and hands it to onPostExecute on the main thread. The replies "Access Denied" and "NO"
 * instead publish progress code 1 or 2, which onProgressUpdate shows as toasts, log the session
 * out and cancel the task, so onCancelled runs in place of onPostExecute. The default
 * onPostExecute passes the list and method name to an optional AsyncFinalizer.
 */
package com.brararo.app.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brararo.app.R;
import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.consumers.ServiceConsumer;
import com.brararo.app.data.News;
import com.brararo.app.modules.BrararoCacheManager;
import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.GenericParser;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

/**
 * No input parameters are used; progress values are the codes 1 and 2 from doInBackground, and the
 * result is the parser's list, which may be null.
 */
public abstract class BaseAsyncTask<T> extends AsyncTask<Void,Integer,List<T>> {
    /**
     * Chooses which AsyncTask executor the no-argument execute() uses.
     */
    public enum ExecutionType
    {
        PARALLEL, SERIAL
    };

    // Tweakers
    protected final String TAG = getClass().getSimpleName();

    /**
     * Parallel unless a subclass changes it before execute(); serial execution runs tasks one
     * after another on the shared serial executor.
     */
    protected ExecutionType mExecutionType = ExecutionType.PARALLEL;

    // Helpers
    protected String             mMethod;
    /**
     * SOAP properties for the call, normally built with BrararoParameterizer in the subclass's
     * onPreExecute.
     */
    protected List<PropertyInfo> mProperties;
    /**
     * Must be set before doInBackground runs whenever the service returns a reply; a non-null
     * reply with no parser throws.
     */
    protected GenericParser<T>   mParser;

    /**
     * Optional callback; onPostExecute calls it only when it and mMethod are both non-null.
     */
    protected AsyncFinalizer<T> mFinalizer;

    // Convenient
    private final Context mContext;

    /**
     * Creates a task without a finalizer; subclasses may still assign mFinalizer themselves.
     */
    protected BaseAsyncTask(final Context context) {
        this.mContext = context;
    }

    /**
     * Stores a finalizer that the default onPostExecute calls with the method name and the parsed
     * list.
     */
    protected BaseAsyncTask(final Context context, final AsyncFinalizer<T> asyncFinalizer) {
        this.mContext = context;
        this.mFinalizer = asyncFinalizer;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected final List<T> doInBackground(Void... params) {
        // Stays null when the service returns nothing or the session is refused, so onPostExecute
        // must handle a null list.
        List<T> result = null;

        // The worker thread is renamed after the concrete task class, which makes the running call
        // easy to identify.
        if (!TextUtils.isEmpty(this.TAG))
            Thread.currentThread().setName(this.TAG);
        final ServiceConsumer consumer = new ServiceConsumer(this.mMethod, this.mProperties);
        final String json = consumer.consume();

        // The refusal checks run only while a context exists, because logout and the toast both
        // need it; without one, the reply goes straight to the parser.
        if (this.getContext() != null && json != null) {
            switch (json) {
                case "Access Denied": {
                    // Security issue. Log out.
                    this.publishProgress(1);
                    BrararoSessionManager.getInstance().logout(mContext);
                    // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no
                    // finalizer sees this result.
                    this.cancel(true);
                    return result;
                }
                case "NO": {
                    // Version is not up-to-date. Log out.
                    this.publishProgress(2);
                    BrararoSessionManager.getInstance().logout(mContext);
                    this.cancel(true);
                    return result;
                }
            }
        }

        // For example, "Access Denied" with a context returns early above, while a normal reply
        // string is turned into List<T> here.
        if (json != null) {
            result = mParser.parse(json);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Code 1 shows the security error toast and code 2 shows the version mismatch toast; any
        // other value shows nothing.
        if (this.getContext() != null && values != null && values.length > 0) {
            if (values[0] == 1)
                BrararoToast.display(mContext, this.getContext().getResources().getString(R.string.error_security));
            if (values[0] == 2)
                BrararoToast.display(mContext, this.getContext().getResources().getString(R.string.error_version_mismatch));

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(List<T> objects) {
        // For example, AddTopicTask with a finalizer and mMethod "TopicInsert" calls
        // runFinalization("TopicInsert", items); a task without a finalizer does nothing here.
        if (mFinalizer != null && mMethod != null) {

            mFinalizer.runFinalization(mMethod, objects);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        // A refused call ends here instead of in onPostExecute, so the loader dialog that the
        // task's onPreExecute may have started is closed here.
        BrararoLoaderDialogManager.getInstance().stop();
    }

    /**
     * Bind newscast.
     *
     * @param newscastFeed
     *            the newscast feed
     * @param adapter
     *            the adapter
     * @param offsetId
     *            the offset id
     * @param cacheType
     *            the cache type
     */
    protected void bindNewscastFeed(List<News> newscastFeed, final NewsAdapter adapter, final String offsetId,
                                    @Nullable final BrararoCacheManager.Type cacheType) {
        // With items already shown and a non-empty offset, for example "55", the new page is
        // appended. A null feed clears the adapter only when no non-empty cached list exists for a
        // newscast cache type. A non-null feed is cached for those types, then replaces the
        // adapter content or clears it when empty.
        if (!adapter.isEmpty() && !TextUtils.isEmpty(offsetId)) {
            adapter.extend(newscastFeed);
        } else if (newscastFeed == null) {
            if (cacheType == BrararoCacheManager.Type.NEWSCAST || cacheType == BrararoCacheManager.Type.MISSED_NEWSCAST) {
                newscastFeed = BrararoCacheManager.getInstance().get(cacheType);
            }
            if (newscastFeed == null || newscastFeed.isEmpty())
                adapter.clear();
        } else {
            if (cacheType == BrararoCacheManager.Type.NEWSCAST || cacheType == BrararoCacheManager.Type.MISSED_NEWSCAST) {
                BrararoCacheManager.getInstance().put(newscastFeed, cacheType);
            }
            if (newscastFeed.isEmpty()) {
                adapter.clear();
            }
            else {
                adapter.set(newscastFeed);
            }
        }
    }
    /**
     * Bind newscast.
     *
     * @param newscast
     *            the newscast table
     * @param adapter
     *            the adapter
     * @param offsetId
     *            the offset id
     * @param cacheType
     *            the cache type
     */
    protected void bindNewscast(List<News> newscast, final NewsAdapter adapter, @Nullable final String offsetId,
                                @Nullable final BrararoCacheManager.Type cacheType) {
        // Same rules as bindNewscastFeed, except an empty offset string still counts as an offset
        // here, because only null is checked.
        if (!adapter.isEmpty() && offsetId != null) {
            adapter.extend(newscast);
        } else if (newscast == null) {
            if (cacheType == BrararoCacheManager.Type.NEWSCAST || cacheType == BrararoCacheManager.Type.MISSED_NEWSCAST) {
                newscast = BrararoCacheManager.getInstance().get(cacheType);
            }
            if (newscast == null || newscast.isEmpty())
                adapter.clear();
        } else {
            if (cacheType == BrararoCacheManager.Type.NEWSCAST || cacheType == BrararoCacheManager.Type.MISSED_NEWSCAST) {
                BrararoCacheManager.getInstance().put(newscast, cacheType);
            }
            if (newscast.isEmpty()) {
                adapter.clear();
            }
            else {
                adapter.set(newscast);
            }
        }
    }

    /**
     * Execute.
     */
    public void execute()
    {
        // Tasks must be started through this method for mExecutionType to take effect; both
        // executors are AsyncTask's own.
        switch( this.mExecutionType )
        {
            case PARALLEL :
                this.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
                break;
            case SERIAL :
                this.executeOnExecutor( AsyncTask.SERIAL_EXECUTOR );
                break;
        }
    }

    /**
     * Gets the context.
     *
     * @return the context
     */
    public Context getContext()
    {
        return this.mContext;
    }


    /**
     * Callback that lets screens react to a task's parsed reply without subclassing; it runs on
     * the main thread from onPostExecute.
     */
    public interface AsyncFinalizer<T> {

        /**
         * Run finalization.
         * @param method
         *            the brararo method of the sender task
         * @param objects
         *            the objects fetched from the web service
         */
        void runFinalization(final String method, final List<T> objects);
    }


}
