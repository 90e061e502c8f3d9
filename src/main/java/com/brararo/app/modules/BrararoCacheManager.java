/*
 * Saves lists of Parcelable objects to app-private files, one fixed file per Type, and reads them
 * back. Writes go through one worker thread that takes queued (list, type) pairs in arrival order
 * and replaces the whole file with the Parcel-marshalled list. Reads run on the caller's thread
 * and unmarshall the file with the class loader picked for the type. init(context) must run first:
 * put() before it is dropped, and get(), delete() and clear() end in their catch blocks.
 */
package com.brararo.app.modules;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brararo.app.data.Draft;
import com.brararo.app.data.Hashtag;
import com.brararo.app.data.Message;
import com.brararo.app.data.News;
import com.brararo.app.data.Notification;
import com.brararo.app.data.User;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class BrararoCacheManager {
    // region Static Variables

    public static final String FILENAME_NEWSCAST = "Newscast";
    public static final String FILENAME_TOP_NEWSPAPERS = "TopNewspapers";
    public static final String FILENAME_TOP_TOPICS = "Topics";
    public static final String FILENAME_TOP_NEWSCAST = "TopNewscast";
    public static final String FILENAME_MISSED_NEWSCAST = "MissedNewscast";
    public static final String FILENAME_NOTIFICATIONS = "Notifications";
    public static final String FILENAME_CONVERSATIONS = "Conversations";
    public static final String FILENAME_DRAFTS = "Drafts";

    /**
     * Each constant maps to a file in getFileName and to a class loader in getClassLoader; a new
     * constant needs a case in both switches, or they return null for it.
     */
    public enum Type {
        NEWSCAST,
        TOP_NEWSPAPERS,
        TOP_TOPICS,
        TOP_NEWSCAST,
        MISSED_NEWSCAST,
        NOTIFICATIONS,
        CONVERSATIONS,
        DRAFTS
    }

    // endregion

    // region Variables

    private static final String TAG = "BrararoCacheManager";

    private static final BrararoCacheManager mInstance = new BrararoCacheManager();

    /**
     * Storage root for reads and deletes; null until init, which is why those paths can throw and
     * end up in their catch blocks.
     */
    private Context mContext;

    private BrararoCacheWorker mCacheWorker;

    // endregion

    // region Worker

    private static final class BrararoCacheWorker extends Thread {
        private static final String TAG = "BrararoCacheWorker";

        private final Context mContext;

        /**
         * The list and type of the write in progress, taken from the queue just before process()
         * reads them.
         */
        private List mObjects;

        private Type mType;

        // Writes not done yet, oldest first: puts in quick succession each get written.
        private final LinkedList<Object[]> mPending = new LinkedList<>();

        // region Constructor

        /*
         * Constructor
         */
        public BrararoCacheWorker(Context context) {
            mContext = context;

            this.setName("BrararoCacheWorker");
        }

        // endregion

        // region Thread

        public void run() {
            while (true) {
                synchronized (this) {
                    try {
                        // A loop rather than an if, so a wakeup with nothing queued goes back to
                        // waiting.
                        while (mPending.isEmpty()) {
                            wait();
                        }
                        // Each queued write replaces the whole file, so the last write queued for
                        // a type decides its contents.
                        final Object[] next = mPending.removeFirst();
                        mObjects = (List) next[0];
                        mType = (Type) next[1];

                        try {
                            // process() runs while this thread holds the monitor, so a put()
                            // arriving mid-write blocks its caller until the file is written.
                            process();
                        }
                        catch (IOException e) {
                            // A failed write is logged and dropped and the next queued item still
                            // runs; the earlier file for that type has already been deleted by
                            // then.
                            Log.e(TAG, "IOException");
                        }
                    }
                    catch (InterruptedException e) {
                        Log.e(TAG, "InterruptedException");
                    }
                }
            }
        }

        // endregion

        // region Getter & Setter

        public void put(List objects, Type type) {
            if (objects != null && type != null) {
                synchronized (this) {
                    // The caller's list is queued by reference, not copied, so changes made to it
                    // before the worker gets to it end up in the file.
                    mPending.add(new Object[]{objects, type});
                    this.notify();
                }
            }
        }

        // endregion

        // region Private Methods

        private void process() throws IOException {
            if (mObjects != null && mType != null) {
                String fileName = BrararoCacheManager.getInstance().getFileName(mType);

                BrararoCacheManager.getInstance().delete(fileName);

                DataOutputStream os = new DataOutputStream(mContext.openFileOutput(fileName,
                        Context.MODE_PRIVATE));

                Parcel objectsParcel = Parcel.obtain();

                Log.i(TAG, "Writing To " + fileName + " - ArrayList Size : " + mObjects.size());

                // writeList stores each Parcelable element's class name with its data, which is
                // why get() needs a class loader that can find those classes.
                objectsParcel.writeList(mObjects);

                // marshall flattens the parcel to raw bytes; get() reverses this with unmarshall.
                byte[] data = objectsParcel.marshall();

                try {
                    os.write(data);

                    os.flush();
                }
                finally {
                    os.close();
                }
            }
        }

        // endregion
    }

    // endregion

    // region Constructor

    private BrararoCacheManager() {
    }

    // endregion

    // region Static Methods

    public static BrararoCacheManager getInstance() {
        return mInstance;
    }

    // endregion

    // region Init Method

    public void init(Context context) {
        mContext = context;

        mCacheWorker = new BrararoCacheWorker(context);
        mCacheWorker.start();

        Log.i(TAG, "Initialization completed");
    }

    // endregion

    // region Write Methods

    public <T extends Parcelable> void put(List<T> objects, Type type) {
        // Before init there is no worker, and the list is dropped without a log.
        if (mCacheWorker != null) {
            if (objects != null && type != null) {
                mCacheWorker.put(objects, type);
            }
        }
    }

    // endregion

    // region Read Methods

    public <T extends Parcelable> List<T> get(Type type) {
        List<T> outputList = null;

        try {
            String fileName = getFileName(type);

            // Throws FileNotFoundException when nothing is cached for this type yet; the catch
            // below turns that into a null result.
            FileInputStream is = mContext.openFileInput(fileName);

            if (is != null) {
                try {
                    if (is.getChannel() != null) {
                        // Sized to the whole file so that one read can take all of it.
                        byte[] data = new byte[(int) is.getChannel().size()];

                        // The count read is only logged; the full buffer is unmarshalled
                        // regardless.
                        int size = is.read(data);

                        Log.i(TAG, "Reading From " + fileName + " - File Size : " + size);

                        Parcel objectsParcel = Parcel.obtain();

                        objectsParcel.unmarshall(data, 0, data.length);
                        // unmarshall leaves the position at the end of the data; resetting it to 0
                        // lets readArrayList start at the first element.
                        objectsParcel.setDataPosition(0);

                        // For NOTIFICATIONS this reads the file "Notifications" with
                        // Notification's class loader. The result is cast unchecked to List<T>, so
                        // a wrong T fails only when an element is used.
                        outputList = objectsParcel.readArrayList(getClassLoader(type));
                    }
                }
                finally {
                    is.close();
                }
            }
        }
        catch (final Exception e) {
            // Any failure, including no file or no init, is logged and yields null; an empty list
            // written earlier comes back as an empty list, not null.
            Log.e(TAG, "Exception", e);
        }

        return outputList;
    }

    //endregion

    // region Delete Methods

    public void delete(String fileName) {
        try {
            // Only the eight cache names pass. The match ignores case, but deleteFile gets the
            // name exactly as given.
            if (fileName.equalsIgnoreCase(BrararoCacheManager.FILENAME_NEWSCAST)
                    || fileName.equalsIgnoreCase(BrararoCacheManager.FILENAME_TOP_NEWSPAPERS)
                    || fileName.equalsIgnoreCase(BrararoCacheManager.FILENAME_TOP_TOPICS)
                    || fileName.equalsIgnoreCase(BrararoCacheManager.FILENAME_TOP_NEWSCAST)
                    || fileName.equalsIgnoreCase(BrararoCacheManager.FILENAME_MISSED_NEWSCAST)
                    || fileName.equalsIgnoreCase(BrararoCacheManager.FILENAME_NOTIFICATIONS)
                    || fileName.equalsIgnoreCase(BrararoCacheManager.FILENAME_CONVERSATIONS)
                    || fileName.equalsIgnoreCase(BrararoCacheManager.FILENAME_DRAFTS)) {
                Log.i(TAG, "Deleting contents of file " + fileName);

                mContext.deleteFile(fileName);
            }
            else {
                // Unknown names are left alone and only logged.
                Log.w(TAG, "Cache file not found as " + fileName);
            }
        }
        catch (final Exception e) {
            Log.e(TAG, "delete(fileName) Exception");
        }
    }

    public void clear() {
        try {
            Log.i(TAG, "Deleting all cache files...");

            // deleteFile returns false rather than throwing for an absent file, so the remaining
            // deletes still run when some files are missing.
            mContext.deleteFile(FILENAME_NEWSCAST);
            mContext.deleteFile(FILENAME_TOP_NEWSPAPERS);
            mContext.deleteFile(FILENAME_TOP_TOPICS);
            mContext.deleteFile(FILENAME_TOP_NEWSCAST);
            mContext.deleteFile(FILENAME_MISSED_NEWSCAST);
            mContext.deleteFile(FILENAME_NOTIFICATIONS);
            mContext.deleteFile(FILENAME_CONVERSATIONS);
            mContext.deleteFile(FILENAME_DRAFTS);
        }
        catch (final Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //endregion

    // region Getter & Setter

    public String getFileName(Type type) {
        String fileName = null;

        // A null type throws NullPointerException from the switch; get() catches it, and put()
        // filters out null before queuing.
        switch (type) {
            case NEWSCAST:
                fileName = FILENAME_NEWSCAST;
                break;
            case TOP_NEWSPAPERS:
                fileName = FILENAME_TOP_NEWSPAPERS;
                break;
            case TOP_TOPICS:
                fileName = FILENAME_TOP_TOPICS;
                break;
            case TOP_NEWSCAST:
                fileName = FILENAME_TOP_NEWSCAST;
                break;
            case MISSED_NEWSCAST:
                fileName = FILENAME_MISSED_NEWSCAST;
                break;
            case NOTIFICATIONS:
                fileName = FILENAME_NOTIFICATIONS;
                break;
            case CONVERSATIONS:
                fileName = FILENAME_CONVERSATIONS;
                break;
            case DRAFTS:
                fileName = FILENAME_DRAFTS;
                break;
        }

        return fileName;
    }

    // endregion

    // region Private Methods

    private ClassLoader getClassLoader(Type type) {
        ClassLoader loader = null;

        // NEWSCAST, TOP_NEWSCAST and MISSED_NEWSCAST all read with News's loader; TOP_NEWSPAPERS
        // uses User's.
        switch (type) {
            case NEWSCAST:
                loader = News.class.getClassLoader();
                break;
            case TOP_NEWSPAPERS:
                loader = User.class.getClassLoader();
                break;
            case TOP_TOPICS:
                loader = Hashtag.class.getClassLoader();
                break;
            case TOP_NEWSCAST:
                loader = News.class.getClassLoader();
                break;
            case MISSED_NEWSCAST:
                loader = News.class.getClassLoader();
                break;
            case NOTIFICATIONS:
                loader = Notification.class.getClassLoader();
                break;
            case CONVERSATIONS:
                loader = Message.class.getClassLoader();
                break;
            case DRAFTS:
                loader = Draft.class.getClassLoader();
                break;
        }

        return loader;
    }

    // endregion
}
