/*
 * Tracks whether the soft keyboard is open, measures its height and tells one registered listener
 * when it opens or closes. A global layout listener on the root view compares the window height
 * with the view's height: a gap of at least 150 px counts as open, and the height is saved in the
 * session store so getKeyboardHeight can reuse it. The show and hide methods drive
 * InputMethodManager and then fire the same open and close notifications. Visibility, height and a
 * short lock are static state shared by both paths; init must run before show or hide so the
 * InputMethodManager exists.
 */
package com.brararo.app.modules;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.brararo.app.R;

public final class BrararoKeyboardManager{

    private static final String TAG = "BrararoKeyboardManager";
    private static final String TAG_KEYBOARD_HEIGHT = "KeyboardHeight";
    private static final BrararoKeyboardManager mInstance = new BrararoKeyboardManager();

    /**
     * Fallback height in pixels from the keyboard_height dimension, set by init; stays 0 until
     * init runs.
     */
    public static int KEYBOARD_DEFAULT_HEIGHT;

    /**
     * Set while a notification is delivered and cleared 50 ms later, so open or close events in
     * that window are dropped.
     */
    private static boolean mLock = false;
    private static boolean mKeyboardVisible = false;

    private KeyboardStateListener mKeyboardStateListener;

    private static int mKeyboardHeight = 0;
    /**
     * Gap measured while the keyboard is closed, such as system bars; subtracted from the open gap
     * to leave the keyboard alone.
     */
    private static int mStandardDifference = 0;

    private View mRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private InputMethodManager mInputMethodManager;


    private BrararoKeyboardManager(){}


    /************************************************************
     *  Public functions
     ************************************************************/
    public static BrararoKeyboardManager getInstance(){
        return mInstance;
    }

    public void init(Context context){
        KEYBOARD_DEFAULT_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.keyboard_height);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.i(TAG, "Initialization completed");
    }

    /**
     * Replaces any earlier listener and root view, then starts observing the new root view;
     * returns the shared instance for chaining.
     */
    public BrararoKeyboardManager setUpListener(KeyboardStateListener keyboardStateListener, View rootView){
        this.mKeyboardStateListener = keyboardStateListener;
        // The earlier layout observer is removed, so only the latest root view is observed.
        if (this.mRootView != null)
            this.mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        this.mRootView = rootView;
        addGlobalViewObserverInternal();
        return mInstance;
    }

    public void show(){
        try{
            // Toggles with SHOW_FORCED and HIDE_IMPLICIT_ONLY; the open notification is sent at
            // once, without waiting for the keyboard to appear.
            mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            onKeyboardOpenInternal(null);
        }
        catch(Exception exception){
            Log.e(TAG, "Exception : " + exception.getMessage());
        }
    }

    public void show(View view, int flags){
        try{
            mInputMethodManager.showSoftInput(view, flags);
            onKeyboardOpenInternal(null);
        }
        catch(Exception exception){
            Log.e(TAG, "Exception : " + exception.getMessage());
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one, normally the main thread.
     */
    public void show(long delay){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    onKeyboardOpenInternal(null);
                }
                catch(Exception exception){
                    Log.e(TAG, "Exception : " + exception.getMessage());
                }
            }
        }, delay);
    }

    public void show(View view, final Runnable runnable){
        try{
            // Here the open notification waits for the InputMethodManager result, whatever
            // resultCode it reports, and the runnable then runs 50 ms later.
            mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT,
                    new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            onKeyboardOpenInternal(runnable);
                        }
                    });
        }
        catch(Exception exception){
            Log.e(TAG, "Exception : " + exception.getMessage());
        }
    }

    public void hide(final IBinder token){
        try{
            // Flag 0 hides the keyboard however it was shown; the close notification follows
            // immediately rather than after the keyboard is gone.
            mInputMethodManager.hideSoftInputFromWindow(token, 0);
            onKeyboardCloseInternal(null);
        }
        catch(Exception exception){
            Log.e(TAG, "Exception : " + exception.getMessage());
        }
    }

    public void hide(final IBinder token, long delay){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    mInputMethodManager.hideSoftInputFromWindow(token, 0);
                    onKeyboardCloseInternal(null);
                }
                catch(Exception exception){
                    Log.e(TAG, "Exception : " + exception.getMessage());
                }
            }
        }, delay);
    }

    public void hide(final IBinder token, final Runnable runnable){
        try{
            // As with the matching show overload, the close notification and runnable wait for the
            // result callback instead of running at once.
            mInputMethodManager.hideSoftInputFromWindow(token, 0,
                    new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            onKeyboardCloseInternal(runnable);
                        }
                    });
        }
        catch(Exception exception){
            Log.e(TAG, "Exception : " + exception.getMessage());
        }
    }

    /**
     * Reflects the last notification sent, not a direct query of the input method.
     */
    public boolean isKeyboardVisible(){
        return mKeyboardVisible;
    }

    public int getKeyboardHeight(){
        // The session value may be missing, not an Integer or not positive; each of those yields
        // KEYBOARD_DEFAULT_HEIGHT. Example: a stored 825 returns 825, a stored 0 returns the
        // default.
        Object keyboardHeight = BrararoSessionManager.getInstance().get(TAG_KEYBOARD_HEIGHT, Integer.class);
        return (keyboardHeight != null && keyboardHeight instanceof Integer) ?
                (((int)keyboardHeight) > 0) ? (int)keyboardHeight : KEYBOARD_DEFAULT_HEIGHT :
                BrararoKeyboardManager.KEYBOARD_DEFAULT_HEIGHT;
    }

    /************************************************************
     *  Inner private functions
     ************************************************************/
    private void addGlobalViewObserverInternal(){
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Height of the whole window minus the observed view; when the keyboard
                        // resizes the view this gap grows by the keyboard's height.
                        int difference = mRootView.getRootView().getHeight() - mRootView.getHeight();
                        Log.i(TAG, "difference : " + difference);
                        if(difference >= 150){
                            if(difference != mKeyboardHeight) {
                                // Example: with a closed-state gap of 75 and an open gap of 900,
                                // the saved height becomes 900 - 75 = 825.
                                mKeyboardHeight = difference - mStandardDifference;
                                BrararoSessionManager.getInstance().set(TAG_KEYBOARD_HEIGHT, mKeyboardHeight);
                            }
                            if(!mKeyboardVisible)
                                onKeyboardOpenInternal(null);
                        }
                        else{
                            // Gaps below 150 are treated as fixed bars and become the baseline for
                            // the next height calculation.
                            if(difference != mStandardDifference) {
                                mStandardDifference = difference;
                            }
                            if(mKeyboardVisible) {
                                onKeyboardCloseInternal(null);
                            }
                        }
                    }
                });
    }

    private void calculateKeyboardHeightInternal(){
        if(mRootView != null){
            int difference = mRootView.getRootView().getHeight() - mRootView.getHeight();
            Log.i(TAG, "difference : " + difference);
        }
    }

    /**
     * Posts the runnable for 50 ms later, notifies the listener, then marks the keyboard visible;
     * while the lock is held the whole call, runnable included, is skipped.
     */
    private void onKeyboardOpenInternal(@Nullable Runnable runnable){
        if(!mLock){
            lock();
            Log.i(TAG, "onKeyboardOpenInternal");
            if(runnable != null) {
                Handler handler = new Handler();
                handler.postDelayed(runnable, 50);
            }
            if(mKeyboardStateListener != null)
                mKeyboardStateListener.onKeyboardOpen();

            mKeyboardVisible = true;
            unlock();
        }
    }

    private void onKeyboardCloseInternal(@Nullable Runnable runnable){
        if(!mLock){
            lock();
            Log.i(TAG, "onKeyboardCloseInternal");
            if(runnable != null) {
                Handler handler = new Handler();
                handler.postDelayed(runnable, 50);
            }
            if(mKeyboardStateListener != null)
                mKeyboardStateListener.onKeyboardClose();

            mKeyboardVisible = false;
            unlock();
        }
    }

    private void lock(){
        if(!mLock){
            mLock = true;
        }
    }

    private void unlock(){
        // The release is delayed 50 ms, so events arriving within 50 ms of a notification are
        // ignored; a close in that window leaves mKeyboardVisible true.
        if(mLock){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLock = false;
                }
            }, 50);
        }
    }


    /************************************************************
     *  KeyboardStateListener
     ************************************************************/
    public interface KeyboardStateListener {
        void onKeyboardOpen();
        void onKeyboardClose();
    }
}
