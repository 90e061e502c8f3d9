/*
 * Runs the splash screen and its sign-in entry points. Once the view exists the logo's frame
 * animation starts; a Handler post two seconds later stops it and slides the logo up, and when the
 * slide ends the login buttons, help text and the activity's page indicator fade in and the
 * activity's pager loses its touch listener. onDestroyView drops the pending post so it cannot run
 * against a torn-down layout. The buttons open registration, Facebook login or the login screen,
 * and the help text opens a list dialog whose chosen entry is opened as a web page.
 */
package com.brararo.app.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.brararo.app.LoginActivity;
import com.brararo.app.R;
import com.brararo.app.RegisterActivity;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.modules.BrararoFacebookManager;
import com.brararo.app.utils.BrararoColorizer;
import com.brararo.app.utils.animation.FadeInAnimation;
import com.brararo.app.views.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

public final class SplashFragment extends Fragment{

  /**
   * Delay between starting the logo's frame animation and starting the slide-up.
   */
  private static final int SLEEP_TIME_IN_MS = 2000;

  private LinearLayout mSplashContainer;
  private ImageView mImgLogo;
  private TextView mTxtHelp;
  private CirclePageIndicator mCirclePageIndicator;
  private ViewPager mPager;

  /**
   * Kept in a field so the item listener, built before the dialog is assigned, can still dismiss
   * it.
   */
  private Dialog mDialog;

  private AnimationDrawable mFrameAnimation;
  private ObjectAnimator mTranslateY;

  /**
   * Bound to the looper of the thread that creates the fragment, so the delayed Runnable runs
   * there; onDestroyView clears its queue.
   */
  private final Handler mHandler = new Handler();

  public static SplashFragment newInstance() {
    return new SplashFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The pager and page indicator belong to the host activity's layout, so they are looked up
    // there rather than in rootView and must already exist when this view is created.
    mPager = (ViewPager) getActivity().findViewById(R.id.pager);

    View rootView = inflater.inflate(R.layout.fragment_splash, container, false);

    mSplashContainer = (LinearLayout) rootView.findViewById(R.id.loginContainer);

    mImgLogo = (ImageView) rootView.findViewById(R.id.imgSplashLogo);

    final Button btnRegister = (Button) rootView.findViewById(R.id.btnRegister);
    final View btnLoginFacebook = rootView.findViewById(R.id.btnLoginFacebook);

    TextView txtLogin = (TextView) rootView.findViewById(R.id.txtLogin);

    // The login string is parsed as HTML, so markup in it shows as styling.
    txtLogin.setText(Html.fromHtml(getResources().getString(R.string.txt_login)));

    mTxtHelp = (TextView) rootView.findViewById(R.id.txtHelp);

    mCirclePageIndicator = (CirclePageIndicator) getActivity().findViewById(R.id.circlePageIndicator);

    // White button that turns a darkened white while pressed; the Facebook button below gets the
    // same pairing with its brand color.
    BrararoColorizer.getInstance()
            .bind(btnRegister)
            .addState(BrararoColorizer.State.PRESSED, BrararoColorizer.getDarkenedColor(Color.WHITE))
            .addState(BrararoColorizer.State.DEFAULT, Color.WHITE)
            .complete();

    BrararoColorizer.getInstance()
            .bind(btnLoginFacebook)
            .addState(BrararoColorizer.State.PRESSED, BrararoColorizer.getDarkenedColor(getResources().getColor(R.color.bg_facebook)))
            .addState(BrararoColorizer.State.DEFAULT, getResources().getColor(R.color.bg_facebook))
            .complete();

    btnRegister.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
      }
    });

    btnLoginFacebook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Requests the permissions listed in BrararoFacebookManager.FACEBOOK_LOGIN_PERMISSIONS,
        // with the host activity running the login.
        LoginManager.getInstance().logInWithReadPermissions(getActivity() , BrararoFacebookManager.FACEBOOK_LOGIN_PERMISSIONS);
      }
    });

    txtLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
      }
    });

    mTxtHelp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // This order is the order shown in the dialog; the listener maps a tapped entry back by
        // its text, not its position.
        final String[] array = new String[]{ getResources().getString(R.string.txt_about_us),
                                             getResources().getString(R.string.txt_help),
                                             getResources().getString(R.string.txt_privacy),
                                             getResources().getString(R.string.txt_contracts),
                                             getResources().getString(R.string.txt_cookies)};

        final ArrayList<String> items = new ArrayList<String>(Arrays.asList(array));

        mDialog = new BrararoListDialog(getActivity(), items, new BrararoListDialog.BrararoListItemClickListener() {

          @Override
          public void onItemClick(int position, View view) {

            mDialog.dismiss();

            String item = items.get(position);

            String url = null;

            // Each label is compared with its string resource again; several labels lead to the
            // same address.
            if (getResources().getString(R.string.txt_about_us).equals(item)) {

              url = "https://www.newsdesk-app.example/about";

            } else if (getResources().getString(R.string.txt_help).equals(item)) {

              url = "https://www.newsdesk-app.example/SSS";

            } else if (getResources().getString(R.string.txt_privacy).equals(item)) {

              url = "https://www.newsdesk-app.example/terms";

            } else if (getResources().getString(R.string.txt_contracts).equals(item)) {

              url = "https://www.newsdesk-app.example/terms";

            } else if (getResources().getString(R.string.txt_cookies).equals(item)) {

              url = "https://www.newsdesk-app.example/about";

            }

            // url stays null when no label matches, and then nothing is opened.
            if (!TextUtils.isEmpty(url)) {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              startActivity(intent);
              getActivity().overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
            }

          }

        });

        mDialog.show();

      }
    });

    return rootView;

  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The frame animation has to start first, since the delayed post in startTranslateAnimation
    // stops mFrameAnimation.
    startAnimation();
    startTranslateAnimation();
  }

  private void startTranslateAnimation() {

    final float density = getResources().getDisplayMetrics().density;

    // The target is 200 dp above the logo's current Y, converted to pixels with the screen
    // density. Example: at density 2.0 and startY of 300 px, endY is 300 minus 400, so -100 px.
    float startY = mImgLogo.getY();
    float endY = startY - (200.0f * density);

    mTranslateY = ObjectAnimator.ofFloat(mImgLogo, "translationY", endY);
    mTranslateY.setDuration(1000);
    mTranslateY.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) { //NOTHING TO DO
      }

      @Override
      public void onAnimationRepeat(Animator animation) { //NOTHING TO DO
      }

      // Runs once the slide ends: the login container, help text and page indicator fade in
      // together over one second with one shared linear interpolator.
      @Override
      public void onAnimationEnd(Animator animation) {

        final LinearInterpolator interpolator = new LinearInterpolator();

        final FadeInAnimation fadeInAnimation1 = new FadeInAnimation(mSplashContainer);
        fadeInAnimation1.setInterpolator(interpolator);
        fadeInAnimation1.setDuration(1000);
        fadeInAnimation1.animate();

        final FadeInAnimation fadeInAnimation2 = new FadeInAnimation(mTxtHelp);
        fadeInAnimation2.setInterpolator(interpolator);
        fadeInAnimation2.setDuration(1000);
        fadeInAnimation2.animate();

        final FadeInAnimation fadeInAnimation3 = new FadeInAnimation(mCirclePageIndicator);
        fadeInAnimation3.setInterpolator(interpolator);
        fadeInAnimation3.setDuration(1000);
        fadeInAnimation3.animate();

        // Clears any touch listener set on the pager, so from here the pager's own touch handling
        // takes over.
        mPager.setOnTouchListener(null);

      }

      @Override
      public void onAnimationCancel(Animator animation) { //NOTHING TO DO
      }

    });

    // After SLEEP_TIME_IN_MS the frame animation is stopped and the slide-up starts, unless the
    // view is destroyed first. The fade-ins follow when the slide-up ends.
    mHandler.postDelayed(new Runnable() {

      @Override
      public void run() {
        mFrameAnimation.stop();
        mTranslateY.start();
      }

    }, SLEEP_TIME_IN_MS);

  }

  @Override
  public void onDestroyView() {
    // Passing null removes every pending Runnable and message, including the delayed slide-up, so
    // nothing touches views of a destroyed layout.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  private void startAnimation() {
    // The logo's drawable must be an AnimationDrawable, or this cast throws.
    mFrameAnimation = (AnimationDrawable) mImgLogo.getDrawable();
    mFrameAnimation.start();
  }


}
