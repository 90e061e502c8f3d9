/*
 * Registers a user from a Google account name and logs him in when a user comes back. The
 * constructor derives seven numbers from the name with the CyclicPr helpers. onPreExecute starts
 * the loader dialog and sends those numbers as UK1 to UK7, with the name under Mail, in a
 * GooglePlusRegister_V2 request. onPostExecute stops the loader and passes the first parsed user
 * to the session manager.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.parsers.LoginParser;
import com.brararo.app.utils.CyclicPr;

import java.util.List;
import java.util.Set;

/**
 * This class registers a user with his Google account name
 * and logs him in on success.
 */
public final class GooglePlusRegister extends BaseAsyncTask<User> {

    private String mAccountName;
    /**
     * Each of these numbers is computed once in the constructor and only read when the request
     * properties are built.
     */
    private int mAsciiRandom;
    private int mAsciiTotal;
    private int mX1;
    private int mY1;
    private int mR;
    private int mX2;
    private int mY2;

    public GooglePlusRegister(Context context, String accountName) {

        super(context);

        mAccountName = accountName;

        /**
         * Derives the UK1 - UK7 request values from the account name.
         */
        mAsciiRandom = CyclicPr.generateASCIIRandom();
        // The total depends on both the account name and the random value, so it can differ
        // between two instances built from the same name; both are sent, as UK1 and UK2.
        mAsciiTotal = CyclicPr.generateASCII(accountName, mAsciiRandom);

        CyclicPr.Cycle cycle = CyclicPr.createCycle(mAsciiTotal);

        mX1 = cycle.getCenterX();
        mY1 = cycle.getCenterY();
        mR = cycle.getRadius();

        Set<CyclicPr.Point> points = CyclicPr.generatePoints(cycle);

        CyclicPr.Point point = CyclicPr.getRandomPoint(points);

        // When no point is returned, both coordinates are sent as 0 instead of failing.
        mX2 = point != null ? point.getX() : 0;
        mY2 = point != null ? point.getY() : 0;
    }

    @Override
    protected void onPreExecute() {

        BrararoLoaderDialogManager.getInstance().init(getContext()).start();

        mMethod = "GooglePlusRegister_V2";
        mParser = new LoginParser();
        // GpId and UserPhoto are sent as empty strings; Region comes from the localization
        // manager.
        mProperties = BrararoParameterizer.getInstance()
                .add("UK1", String.valueOf(mAsciiTotal))
                .add("UK2", String.valueOf(mAsciiRandom))
                .add("UK3", String.valueOf(mX1))
                .add("UK4", String.valueOf(mY1))
                .add("UK5", String.valueOf(mR))
                .add("UK6", String.valueOf(mX2))
                .add("UK7", String.valueOf(mY2))
                .add("GpId", "")
                .add("Mail", mAccountName)
                .add("UserPhoto", "")
                .add("Region", BrararoLocalizationManager.getInstance().getLocalizedString()).generate();
    }

    @Override
    protected void onPostExecute(List<User> users) {

        BrararoLoaderDialogManager.getInstance().stop();

        // A null or empty list, or a null first user, ends with only the loader stopped and no
        // message shown.
        if (users != null && !users.isEmpty()) {
            User user = users.get(0);

            if (user != null) {
                BrararoSessionManager.getInstance().login(getContext(), user);
            }
        }
    }
}
