package com.brararo.app.modules;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brararo.app.adapters.NewspaperAdapter;
import com.brararo.app.data.User;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Same pattern as the news synchronizer, passing a User change to every registered
 * NewspaperAdapter on the main thread. synchronize does nothing until init has run.
 */
public final class BrararoNewspaperSycnhronizer {

    private static final String TAG = "NewspaperSycnhronizer";
    private final static BrararoNewspaperSycnhronizer mInstance = new BrararoNewspaperSycnhronizer();
    /**
     * Shared by reference with the worker, so registrations take effect on its next pass. Each
     * pass walks a snapshot, so registrations may change while it does.
     */
    private List<NewspaperAdapter> mAdapters = new CopyOnWriteArrayList<>();
    private SynchronizerWorker mWorker;

    private BrararoNewspaperSycnhronizer() {
    }

    public static BrararoNewspaperSycnhronizer getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        // Every call starts another worker thread.
        mWorker = new SynchronizerWorker(new Handler(context.getMainLooper()), mAdapters);
        mWorker.start();

        Log.d(TAG, "Initialization completed");
    }

    public void add(@NonNull NewspaperAdapter adapter) {
        mAdapters.add(adapter);
    }

    public void remove(@NonNull NewspaperAdapter adapter) {
        mAdapters.remove(adapter);
    }

    public void synchronize(@NonNull User user) {
        if (mWorker != null) {
            mWorker.sync(user);
        }
    }


    /**
     * Holds each user queued by sync before it wakes the thread, and passes them on in turn.
     */
    private static final class SynchronizerWorker extends Thread {

        private Handler mHandler;
        private List<NewspaperAdapter> mAdapters;
        // Users not passed on yet, oldest first, so a sync made while this thread is not waiting
        // is not lost.
        private final LinkedList<User> mPending = new LinkedList<>();

        public SynchronizerWorker(Handler handler, List<NewspaperAdapter> adapters) {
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
                        final User user = mPending.removeFirst();

                        if (user != null) {
                            for (final NewspaperAdapter adapter: mAdapters) {
                                Log.i(TAG, "NewspaperAdapter " + adapter.getId() + " is about to update");

                                // adapter.update gets the user of this pass, not what a later
                                // sync stores before it runs on the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.update(user);
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and waiting resumes, so the thread never
                        // ends.
                        Log.e(TAG, "InterruptedException : " + e.getMessage());
                    }
                }
            }
        }

        public void sync(@NonNull User user) {
            synchronized (this) {
                try {
                    mPending.add(user);
                    notify();
                } catch (Exception e) {
                    Log.e(TAG, "Exception : " + e.getMessage());
                }
            }
        }
    }

}
