/*
 * Sends a user's Facebook id, email and photo to the server's "FacebookRegister_V2" method and
 * starts a session for the user that comes back. The constructor uses CyclicPr to derive seven
 * numbers from the id and email plus a random value. onPreExecute shows a loader dialog and sends
 * those numbers as UK1 to UK7 along with the other fields. onPostExecute hides the loader and logs
 * the returned user in.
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

public final class FacebookRegisterTask extends BaseAsyncTask<User> {

    private String mFacebookId, mEmail, mPhoto;

    private int mAsciiTotal, mAsciiRandom;
    private int mX1, mY1, mR;
    private int mX2, mY2;

    public FacebookRegisterTask(Context context, String facebookId, String email, String photo) {
        super(context);
        this.mFacebookId = facebookId;
        this.mEmail = email;
        this.mPhoto = photo;

        // The values are fixed at construction, so one task instance always sends the same
        // numbers; the total combines the concatenated id and email with the random value.
        mAsciiRandom = CyclicPr.generateASCIIRandom();
        mAsciiTotal = CyclicPr.generateASCII(facebookId + email, mAsciiRandom);

        CyclicPr.Cycle cycle = CyclicPr.createCycle(mAsciiTotal);
        mX1 = cycle.getCenterX();
        mY1 = cycle.getCenterY();
        mR = cycle.getRadius();

        final Set<CyclicPr.Point> points = CyclicPr.generatePoints(cycle);
        final CyclicPr.Point point = CyclicPr.getRandomPoint(points);
        // If no point is picked, UK6 and UK7 are both sent as 0.
        mX2 = point != null ? point.getX() : 0;
        mY2 = point != null ? point.getY() : 0;
    }

    @Override
    protected void onPreExecute() {
        BrararoLoaderDialogManager.getInstance().init(getContext()).start();

        mMethod = "FacebookRegister_V2";
        mProperties = BrararoParameterizer.getInstance()
                .add("UK1", String.valueOf(mAsciiTotal)).add("UK2", String.valueOf(mAsciiRandom))
                .add("UK3", String.valueOf(mX1)).add("UK4", String.valueOf(mY1))
                .add("UK5", String.valueOf(mR)).add("UK6", String.valueOf(mX2))
                .add("UK7", String.valueOf(mY2)).add("FbId", mFacebookId)
                .add("Mail", mEmail).add("UserPhoto", mPhoto)
                .add("Region", BrararoLocalizationManager.getInstance().getLocalizedString()).generate();

        mParser = new LoginParser();
    }

    @Override
    protected void onPostExecute(List<User> result) {
        // The loader is stopped before the result is checked, so it closes on failure as well as
        // on success.
        BrararoLoaderDialogManager.getInstance().stop();
        if (result != null) {
            final User user = result.get(0);
            // Only a non-null first user is passed to the session manager, together with this
            // task's context.
            if (user != null) {
                BrararoSessionManager.getInstance().login(getContext(), user);
            }
        }
    }
}
