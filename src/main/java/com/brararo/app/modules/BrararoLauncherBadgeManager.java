/*
 * Sets or clears the app's launcher icon badge count through BrararoBadger, using the context
 * stored by init, which must run first.
 */
package com.brararo.app.modules;

import android.content.Context;
import android.util.Log;

import com.brararo.app.utils.badger.BrararoBadger;

public final class BrararoLauncherBadgeManager{

    private static final String TAG = "BrararoBadgeManager";
    private static final BrararoLauncherBadgeManager mInstance = new BrararoLauncherBadgeManager();

    private Context mContext;


    private BrararoLauncherBadgeManager(){
    }


    /************************************************************
     *  Public functions
     ************************************************************/
    public static synchronized BrararoLauncherBadgeManager getInstance() {
        return mInstance;
    }

    public void init(Context context){
        this.mContext = context;
        Log.i(TAG, "Initialization completed");
    }

    /**
     * Non-numeric input is ignored: "5" sets the badge to 5, while "abc" or null leaves it
     * unchanged.
     */
    public void set(String badge){
        if(isParsable(badge)) {
            BrararoBadger.setBadge(mContext, Integer.parseInt(badge));
        }
    }

    public void clear(){
        // A count of 0 is passed to clear the badge.
        BrararoBadger.setBadge(mContext, 0);
    }


    /************************************************************
     *  Inner private functions
     ************************************************************/
    private boolean isParsable(String badge) {
        // Returns true only when Integer.parseInt succeeds; the parsed value is logged and
        // discarded, and set parses the string again.
        boolean parsable = false;
        try{
            int count = Integer.parseInt(badge);
            Log.i(TAG, "count : " + count);
            parsable = true;
        }
        catch(Exception e){
            parsable = false;
        }
        return parsable;
    }
}
