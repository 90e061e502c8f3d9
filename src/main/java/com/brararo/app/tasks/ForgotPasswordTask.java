/*
 * Asks the server to send a password-reset mail for the given address and reacts to the reply code
 * on the ForgotPasswordActivity that launched it. As in the Facebook registration task, the
 * constructor uses CyclicPr to derive seven numbers from the address and a random value.
 * onPreExecute sends these as UK1 to UK7 together with the mail while a loader dialog shows.
 * onPostExecute hides the loader, then either finishes the activity or animates an error text
 * through onFailure.
 */
package com.brararo.app.tasks;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brararo.app.ForgotPasswordActivity;
import com.brararo.app.modules.BrararoLoaderDialogManager;
import com.brararo.app.modules.BrararoParameterizer;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.parsers.PureJsonParser;
import com.brararo.app.utils.CyclicPr;

import java.util.List;
import java.util.Set;

public final class ForgotPasswordTask extends BaseAsyncTask<String> {

    private String mEmail;
    /**
     * The view that onFailure fades the error message in and out of.
     */
    private TextView mTxtError;

    private int mAsciiTotal, mAsciiRandom;
    private int mX1, mY1, mR;
    private int mX2, mY2;

    public ForgotPasswordTask(ForgotPasswordActivity context, String email, TextView txtError) {
        super(context);
        this.mEmail = email;
        this.mTxtError = txtError;

        mAsciiRandom = CyclicPr.generateASCIIRandom();
        // Only the email feeds the total here, so the numbers depend on the address and the random
        // value alone.
        mAsciiTotal = CyclicPr.generateASCII(email, mAsciiRandom);

        CyclicPr.Cycle cycle = CyclicPr.createCycle(mAsciiTotal);
        mX1 = cycle.getCenterX();
        mY1 = cycle.getCenterY();
        mR = cycle.getRadius();

        final Set<CyclicPr.Point> points = CyclicPr.generatePoints(cycle);
        final CyclicPr.Point randomPoint = CyclicPr.getRandomPoint(points);
        // With no point picked, 0 is sent for both UK6 and UK7.
        mX2 = randomPoint != null ? randomPoint.getX() : 0;
        mY2 = randomPoint != null ? randomPoint.getY() : 0;
    }

    @Override
    protected void onPreExecute() {
        BrararoLoaderDialogManager.getInstance().init(getContext()).start();
        mMethod = "ForgotPasswordMailSend";
        mProperties = BrararoParameterizer.getInstance()
                .add("UK1", String.valueOf(mAsciiTotal)).add("UK2", String.valueOf(mAsciiRandom))
                .add("UK3", String.valueOf(mX1)).add("UK4", String.valueOf(mY1))
                .add("UK5", String.valueOf(mR)).add("UK6", String.valueOf(mX2))
                .add("UK7", String.valueOf(mY2)).add("Mail", mEmail).generate();
        mParser = new PureJsonParser();
    }

    @Override
    protected void onPostExecute(List<String> result) {
        BrararoLoaderDialogManager.getInstance().stop();
        if (result != null && !result.isEmpty()) {
            // Codes are compared case-insensitively. "True" shows a toast and closes the activity;
            // the cast assumes getContext returns the ForgotPasswordActivity the constructor
            // requires. "E1" and "E2" show their own messages, and any other code shows nothing.
            String errorCode = result.get(0);
            if (errorCode.equalsIgnoreCase("True")) {
                BrararoToast.display(getContext(), "Mail gönderildi...");
                ((ForgotPasswordActivity) getContext()).finish();
            } else if (errorCode.equalsIgnoreCase("E1")) {
                onFailure("Lütfen geçerli bir mail adresi giriniz.");
            } else if (errorCode.equalsIgnoreCase("E2")) {
                onFailure("Bu mail adresine kayıtlı hesap bulunamadı.");
            }
        }
    }

    /**
     * Fades the message in over 1.5 s, holds it for 3 s, then fades it out over 1.5 s, about 6 s
     * in all. The text is set when the fade-in starts, so the new message is what appears.
     */
    private void onFailure(final String message) {
        final Animation animationShow = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        animationShow.setDuration(1500);
        animationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTxtError.setText(message);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation animationHide = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                animationHide.setDuration(1500);
                animationHide.setStartOffset(3000);
                // setFillAfter keeps the view at the end state of the fade-out, so the text stays
                // transparent though still set, until the next call fades it in again.
                animationHide.setFillAfter(true);
                mTxtError.startAnimation(animationHide);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTxtError.startAnimation(animationShow);
    }
}
