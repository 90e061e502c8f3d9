/*
 * Holds no state of its own apart from the category label; the name, bio and category id live in
 * WelcomeActivity's static fields. On view creation it first fills still-empty values from the
 * session user, then shows them, then attaches listeners that copy every edit back. The category
 * is picked in CategorySelectActivity and comes back through onActivityResult.
 */
package com.brararo.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brararo.app.CategorySelectActivity;
import com.brararo.app.R;
import com.brararo.app.WelcomeActivity;
import com.brararo.app.data.Category;
import com.brararo.app.data.User;
import com.brararo.app.modules.BrararoCategoryManager;
import com.brararo.app.modules.BrararoSessionManager;

/**
 * First welcome step: the newspaper's name, its main category and its bio. Every change goes
 * straight into WelcomeActivity's static fields, which the activity's Continue checks.
 */
public final class WelcomeStepOneFragment extends Fragment {

    private TextView mTxtCategory;

    public static WelcomeStepOneFragment newInstance() {
        return new WelcomeStepOneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_welcome_1, container, false);

        final EditText txtNewspaperName = (EditText) root.findViewById(R.id.txtWelcomeNewspaperName);
        final EditText txtBio = (EditText) root.findViewById(R.id.txtWelcomeBio);
        mTxtCategory = (TextView) root.findViewById(R.id.txtWelcomeCategory);

        // Runs before the fields are filled, so the prefilled values are the ones shown.
        prefillFromSession();

        txtNewspaperName.setText(WelcomeActivity.mNewspaperName);
        txtBio.setText(WelcomeActivity.mBio);
        showCategory();

        // Watchers are added after setText, so only the user's edits write back, and each change
        // replaces the whole stored value.
        txtNewspaperName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                WelcomeActivity.mNewspaperName = s.toString();
            }
        });
        txtBio.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                WelcomeActivity.mBio = s.toString();
            }
        });

        mTxtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), CategorySelectActivity.class);
                // Passes the current id under the chooser's extra key; it is 0 or less when none
                // is chosen yet.
                intent.putExtra(CategorySelectActivity.SELECTED_CATEGORY_ID, WelcomeActivity.mCategoryId);
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(intent, CategorySelectActivity.REQUEST_SELECT);
                // Follows startActivity so the animation applies to this transition.
                getActivity().overridePendingTransition(R.anim.slide_in_up_translate, R.anim.activity_close_scale);
            }
        });

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the category as it was.
        if (requestCode == CategorySelectActivity.REQUEST_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            // Read under the "Category" key; an id of 0 or less is ignored, matching how
            // prefillFromSession treats such ids as unset.
            final Category category = data.getParcelableExtra("Category");
            if (category != null && category.getCategoryId() > 0) {
                WelcomeActivity.mCategoryId = category.getCategoryId();
                showCategory();
            }
        }
    }

    /**
     * An account from a social network may already have a name, bio or category: they fill the
     * steps' values that are still empty.
     */
    private void prefillFromSession() {
        // Relies on getUser returning a user object even when nobody is signed in.
        final User user = BrararoSessionManager.getInstance().getUser();
        // Only empty values are filled, so text already entered on an earlier visit to this step
        // wins over the session's values.
        if (TextUtils.isEmpty(WelcomeActivity.mNewspaperName) && !TextUtils.isEmpty(user.getNewspaperName())) {
            WelcomeActivity.mNewspaperName = user.getNewspaperName();
        }
        if (TextUtils.isEmpty(WelcomeActivity.mBio) && !TextUtils.isEmpty(user.getBio())) {
            WelcomeActivity.mBio = user.getBio();
        }
        // An id of 0 or less counts as unset here and in onActivityResult.
        if (WelcomeActivity.mCategoryId <= 0 && user.hasCategory() && user.getCategory().getCategoryId() > 0) {
            WelcomeActivity.mCategoryId = user.getCategory().getCategoryId();
        }
    }

    private void showCategory() {
        // An id with no known category, such as 0, leaves the label empty.
        final Category category = BrararoCategoryManager.getInstance().getCategoryById(WelcomeActivity.mCategoryId);
        if (category != null) {
            mTxtCategory.setText(category.getCategoryTitle());
            // The label takes the category's own color.
            mTxtCategory.setTextColor(category.getCategoryColor());
        } else {
            mTxtCategory.setText(null);
        }
    }

    /**
     * Leaves only afterTextChanged for the two watchers above to implement.
     */
    private abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    }
}
