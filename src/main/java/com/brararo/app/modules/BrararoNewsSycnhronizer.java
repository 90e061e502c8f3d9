package com.brararo.app.modules;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brararo.app.adapters.NewsAdapter;
import com.brararo.app.data.News;
import com.brararo.app.fragments.HomeFragment;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that passes a News change to every registered NewsAdapter on the main thread through a
 * background worker. synchronize does nothing until init has run.
 */
public final class BrararoNewsSycnhronizer {

    public enum SyncType { PUSH, UPDATE, DELETE }

    private static final String TAG = "NewsSycnhronizer";
    private final static BrararoNewsSycnhronizer mInstance = new BrararoNewsSycnhronizer();
    /**
     * The worker holds this same list, so add and remove take effect on its next pass. Each pass
     * walks a snapshot, so add and remove on the main thread may run while it does.
     */
    private final List<NewsAdapter> mAdapters = new CopyOnWriteArrayList<>();
    private SynchronizerWorker mWorker;

    private BrararoNewsSycnhronizer() {
    }

    public static BrararoNewsSycnhronizer getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        // Every call starts another worker thread, and earlier ones keep running.
        mWorker = new SynchronizerWorker(new Handler(context.getMainLooper()), mAdapters);
        mWorker.start();

        Log.d(TAG, "Initialization completed");
    }

    public void add(@NonNull NewsAdapter adapter) {
        mAdapters.add(adapter);
    }

    public void remove(@NonNull NewsAdapter adapter) {
        mAdapters.remove(adapter);
    }

    public void synchronize(@NonNull News news) {
        if (mWorker != null) {
            mWorker.sync(news, SyncType.UPDATE);
        }
    }

    public void synchronize(@NonNull News news, @NonNull SyncType type) {
        if (mWorker != null) {
            mWorker.sync(news, type);
        }
    }


    /**
     * Waits on its own monitor. Each sync queues its news and type and wakes it, and every pair is
     * passed on in turn.
     */
    private static final class SynchronizerWorker extends Thread {

        private final Handler mHandler;
        private final List<NewsAdapter> mAdapters;
        // Syncs not passed on yet, oldest first, so a sync made while this thread is not waiting
        // is not lost.
        private final LinkedList<Object[]> mPending = new LinkedList<>();

        public SynchronizerWorker(Handler handler, List<NewsAdapter> adapters) {
            setName(TAG);
            mHandler = handler;
            mAdapters = adapters;
        }

        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    try {
                        while (mPending.isEmpty()) {
                            wait();
                        }
                        final Object[] next = mPending.removeFirst();
                        final News news = (News) next[0];
                        final SyncType type = (SyncType) next[1];

                        if (news != null && type != null) {
                            for (final NewsAdapter adapter : mAdapters) {
                                Log.i(TAG, "NewsAdapter " + adapter.getId() + " is about to update");

                                // The posted runnable uses the news and type of this pass, not
                                // what a later sync stores before it runs on the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (type) {
                                            case PUSH:
                                                // PUSH reaches only the home feed's adapter, and
                                                // the other adapters ignore it.
                                                if (adapter.getId() == HomeFragment.ADAPTER_ID) {
                                                    adapter.push(news, true);
                                                }
                                                break;

                                            case UPDATE:
                                                adapter.update(news);
                                                break;

                                            case DELETE:
                                                adapter.removeById(news.getFeedId());
                                                break;

                                            default:
                                                Log.e(TAG, "Unexpected SyncType received...");
                                        }
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and the loop goes on, so this thread never
                        // ends.
                        Log.e(TAG, "InterruptedException : " + e.getMessage());
                    }
                }
            }
        }

        public void sync(@NonNull News news, @NonNull SyncType type) {
            // notify requires holding this monitor, which is the one the worker waits on.
            synchronized (this) {
                try {
                    mPending.add(new Object[]{news, type});
                    notify();
                } catch (Exception e) {
                    Log.e(TAG, "Exception : " + e.getMessage());
                }
            }
        }
    }

}
