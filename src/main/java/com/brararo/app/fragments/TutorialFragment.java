/*
 * Builds a page that only shows the drawable whose id was given to newInstance, read back from the
 * fragment's arguments when the view is created.
 */
package com.brararo.app.fragments;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brararo.app.R;

/**
 * One tutorial page: a full-page image.
 */
public final class TutorialFragment extends Fragment {

    private static final String ARG_IMAGE = "image";

    public static TutorialFragment newInstance(@DrawableRes int imageRes) {
        final TutorialFragment fragment = new TutorialFragment();
        final Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the page shows the same image after the
        // fragment is recreated.
        args.putInt(ARG_IMAGE, imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be an ImageView for this cast.
        final ImageView image = (ImageView) inflater.inflate(R.layout.fragment_tutorial, container, false);
        image.setImageResource(getArguments().getInt(ARG_IMAGE));
        return image;
    }
}
