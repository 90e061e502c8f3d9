package com.brararo.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brararo.app.R;

/**
 * Fragment to show user description
 */
public final class ProfileHeaderBioFragment extends Fragment {
    /**
     * Fragment instance
     *
     * @param bio User bio
     * @return Create user bio fragment
     */
    public static ProfileHeaderBioFragment newInstance(String bio) {
        // Any bio, null included, is stored under the key "Kunye", and onCreateView reads it back
        // with that same key.
        ProfileHeaderBioFragment profileHeaderBioFragment = new ProfileHeaderBioFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("Kunye", bio);
        profileHeaderBioFragment.setArguments(bundle);
        return profileHeaderBioFragment;
    }

    /**
     * Overrides fragment's view creation
     *
     * @param inflater           Layout inflater
     * @param container          View Group
     * @param savedInstanceState Bundle for saved values
     * @return returns Create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_bio, container, false);
        TextView txtBio = (TextView) rootView.findViewById(R.id.txtBio);
        String strBio = getArguments().getString("Kunye");
        if (txtBio != null) {
            // A null or empty bio shows "Brararo" in its place.
            if (TextUtils.isEmpty(strBio)) strBio = "Brararo";
            txtBio.setText(strBio);
        }
        return rootView;
    }

}
