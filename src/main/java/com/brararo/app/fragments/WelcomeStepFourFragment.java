/*
 * Shows suggested newspapers in the welcome flow and finishes it. The list and adapter are set up
 * in onCreateView, but loading waits until the fragment becomes the visible page:
 * setMenuVisibility then starts GetWelcomeSuggestedUsers if the adapter is still empty and binds
 * the toolbar's continue action. That action sends the values held in WelcomeActivity's static
 * fields together with the selected user ids to CompleteWelcomeTask.
 */
package com.brararo.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brararo.app.R;
import com.brararo.app.WelcomeActivity;
import com.brararo.app.adapters.SuggestedNewspaperAdapter;
import com.brararo.app.tasks.CompleteWelcomeTask;
import com.brararo.app.tasks.GetWelcomeSuggestedUsers;
import com.brararo.app.views.BrararoRecyclerView;
import com.pnikosis.materialishprogress.ProgressWheel;

public final class WelcomeStepFourFragment extends Fragment {

  private ProgressWheel mLoader;
  private SuggestedNewspaperAdapter mAdapter;

  public static WelcomeStepFourFragment newInstance() {
    return new WelcomeStepFourFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_welcome_suggested_users, container, false);

    mLoader =  (ProgressWheel) rootView.findViewById(R.id.loader);

    BrararoRecyclerView recyclerView = (BrararoRecyclerView) rootView.findViewById(R.id.recyclerView);
    recyclerView.setDividerHeight(1);
    recyclerView.setFirstItemHasSpace(false);

    mAdapter = new SuggestedNewspaperAdapter(getActivity());

    recyclerView.setAdapter(mAdapter);

    return rootView;
  }

  @Override
  public void setMenuVisibility(boolean menuVisible) {

    super.setMenuVisibility(menuVisible);

    // The null checks cover calls before attach or before onCreateView has built the adapter; the
    // item count check keeps later visits from loading the list again.
    if (getActivity() != null && menuVisible && mAdapter != null) {

      if (mAdapter.getItemCount() == 0) {
        (new GetWelcomeSuggestedUsers(getActivity(), WelcomeActivity.mCategoryIds, mAdapter, mLoader)).execute();
      }

      // Rebinding each time this page turns visible makes the shared continue button submit from
      // this step.
      getActivity().findViewById(R.id.toolbar).findViewById(R.id.action_continue).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String selectedUserIds = mAdapter.getSelectedUserIdsAsString();
          (new CompleteWelcomeTask(getActivity(), WelcomeActivity.mNewspaperName, WelcomeActivity.mCategoryId, WelcomeActivity.mCategoryIds, WelcomeActivity.mBio, selectedUserIds)).execute();
        }
      });

    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Marks that this fragment takes part in the options menu; the continue handling itself is
    // bound in setMenuVisibility.
    setHasOptionsMenu(true);
  }

}
