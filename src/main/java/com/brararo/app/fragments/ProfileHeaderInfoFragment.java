/*
 * Builds the header of a user profile from a User passed in the fragment arguments: photo,
 * newspaper name, @username and verified badge, plus buttons that differ by whether the user is
 * the signed-in one. For the signed-in user the buttons open friend search, profile sharing,
 * favorites and settings; for anyone else they toggle favorite status and the reader relation.
 * Relation changes go through add or remove, which change the User object in place, start a
 * background task and then call updateUI to redraw the button and reader count and pass the user
 * to the newspaper synchronizer. Tapping the photo opens a list dialog whose options lead to the
 * full-screen viewer or the gallery picker.
 */
package com.brararo.app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.FavoritesActivity;
import com.brararo.app.FindFriendsActivity;
import com.brararo.app.FullScreenPhotoActivity;
import com.brararo.app.PhotoGalleryActivity;
import com.brararo.app.R;
import com.brararo.app.SettingsActivity;
import com.brararo.app.data.User;
import com.brararo.app.dialogs.BrararoListDialog;
import com.brararo.app.dialogs.ShareProfileDialog;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoNewspaperSycnhronizer;
import com.brararo.app.tasks.AddFavoritesTask;
import com.brararo.app.tasks.AddRelationTask;
import com.brararo.app.tasks.RemoveFavoritesTask;
import com.brararo.app.tasks.RemoveRelationTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public final class ProfileHeaderInfoFragment extends Fragment {

  /**
   * Tells the gallery which image a pick is for; an enum is Serializable, so it travels as an
   * extra under KEY_TYPE.
   */
  public static enum Type {
    PROFILE,
    COVER
  };

  /**
   * Public, so any class reading the Type extra can use the same key that goToGalleryActivity
   * writes.
   */
  public static final String KEY_TYPE = "IMAGE_TYPE";

  private static final String TAG = "PHIF";

  /**
   * Stores the user as a Parcelable under the key "User", the same key onCreateView reads back.
   */
  public static ProfileHeaderInfoFragment newInstance(User user){
    ProfileHeaderInfoFragment fragment = new ProfileHeaderInfoFragment();
    Bundle args = new Bundle();
    args.putParcelable("User", user);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Stays null when the arguments hold no user, so the fragment then shows no view at all.
    View rootView = null;

    // getArguments() must be non-null here, so the fragment has to be created through newInstance.
    final User user = getArguments().getParcelable("User");

    if (user != null) {

      rootView = inflater.inflate(R.layout.fragment_profile_header_info, container, false);

      final CircleImageView imgUser = (CircleImageView) rootView.findViewById(R.id.imgUser);
      TextView txtNewspaper = (TextView) rootView.findViewById(R.id.txtNewspaper);
      TextView txtUser = (TextView) rootView.findViewById(R.id.txtUser);

      final FrameLayout frameFavorite = (FrameLayout) rootView.findViewById(R.id.frameFavorite);
      final ImageView imgFavorite = (ImageView) rootView.findViewById(R.id.imgFavorite);
      final FrameLayout frameSettingsOrAdd = (FrameLayout) rootView.findViewById(R.id.frameSettingsOrAdd);
      final ImageView imgSettingsOrAdd = (ImageView) rootView.findViewById(R.id.imgSettingsOrAdd);

      final ImageView imgVerified = (ImageView) rootView.findViewById(R.id.imgNewspaperVerified);

      // The reader count sits in the host activity's layout, not this fragment's, so it is looked
      // up there; updateUI writes to it after add or remove.
      final TextView txtReaderCount = (TextView) getActivity().findViewById(R.id.txtReaderCount);

      BrararoImageLoader.getInstance().displayUser(user.getProfileImageUrl(), imgUser);
      txtNewspaper.setText(user.getNewspaperName());
      // Example: username "reader" is shown as "@reader".
      txtUser.setText(String.format("@%s", user.getUsername()));

      imgVerified.setVisibility(user.isVerified()?View.VISIBLE:View.GONE);

      imgUser.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          onImageClicked(user);
        }
      });

      // The signed-in user gets navigation and settings buttons; any other user gets favorite and
      // relation toggles instead.
      if (User.isMe(user)) {

        rootView.findViewById(R.id.layoutBtnAdd).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layoutBtnAdd).setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v) {
            startActivity(new Intent(getActivity(), FindFriendsActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
          }
        });

        rootView.findViewById(R.id.layoutBtnShare).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layoutBtnShare).setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v) {
            (new ShareProfileDialog(getActivity(), user)).show();
          }
        });

        // For the signed-in user the favorite icon itself takes the click, while for other users
        // the surrounding frame does.
        imgFavorite.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            startActivity(new Intent(getActivity(), FavoritesActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
          }
        });

        imgSettingsOrAdd.setImageResource(R.drawable.ic_settings);

        imgSettingsOrAdd.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
          }
        });

      } else {

        // Shown only when the viewed user follows the signed-in user.
        rootView.findViewById(R.id.isFollowMeContainer).setVisibility(user.isFollowMe()?View.VISIBLE:View.GONE);

        imgFavorite.setImageResource(user.isFavorite()?R.drawable.ic_added_favorite : R.drawable.ic_add_favorite);

        frameFavorite.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The flag is read at tap time rather than when the view was built, so each tap picks
            // the task that matches the User's current favorite state.
            if (user.isFavorite()) {
              (new RemoveFavoritesTask(getActivity(), user, imgFavorite)).execute();
            } else {
              (new AddFavoritesTask(getActivity(), user, imgFavorite)).execute();
            }
          }
        });

        // Filled icon when a relation exists; updateUI later switches it the same way, or to the
        // blocked icon.
        imgSettingsOrAdd.setImageResource(user.hasRelation()?R.drawable.ic_added_member:R.drawable.ic_add_member);

        frameSettingsOrAdd.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Taps on a blocked user do nothing; removing asks for confirmation first, while
            // adding happens at once.
            if (!user.isBlocked()) {
              if (user.hasRelation()) {
                remove(user, frameSettingsOrAdd, imgSettingsOrAdd, txtReaderCount);
              } else {
                add(user, frameSettingsOrAdd, imgSettingsOrAdd, txtReaderCount);
              }
            }
          }
        });

      }

    }

    return rootView;

  }

  /**
   * Redraws the relation button from the User's state after add or remove changed it. A blocked
   * user gets the blocked icon and a frame that is disabled, unclickable and unfocusable;
   * otherwise the icon follows hasRelation, the frame is re-enabled and the reader count is
   * refreshed. In both cases the user is then passed to the newspaper synchronizer.
   */
  private void updateUI(User user,
                        FrameLayout frameSettingsOrAdd,
                        ImageView imgSettingsOrAdd,
                        TextView txtReaderCount) {

    if (!user.isBlocked()) {

      imgSettingsOrAdd.setImageResource(user.hasRelation() ? R.drawable.ic_added_member : R.drawable.ic_add_member);
      txtReaderCount.setText(user.getReaderCount());
      frameSettingsOrAdd.setEnabled(true);
      frameSettingsOrAdd.setClickable(true);
      frameSettingsOrAdd.setFocusable(true);
      frameSettingsOrAdd.setFocusableInTouchMode(true);

    } else {

      imgSettingsOrAdd.setImageResource(R.drawable.ic_blocked_member);
      frameSettingsOrAdd.setEnabled(false);
      frameSettingsOrAdd.setClickable(false);
      frameSettingsOrAdd.setFocusable(false);
      frameSettingsOrAdd.setFocusableInTouchMode(false);

    }

    BrararoNewspaperSycnhronizer.getInstance().synchronize(user);

  }


  /**
   * The order in which options are added fixes the positions the listener switches on: the
   * signed-in user gets see profile, see cover, edit profile and edit cover, other users only the
   * first two. Example: for the signed-in user, position 3 opens the gallery with Type.COVER.
   */
  private void onImageClicked(final User user) {

    BrararoListDialog listDialog;

    ArrayList<String> photoItems = new ArrayList<String>();

    if (User.isMe(user)) {

      photoItems.add(getResources().getString(R.string.txt_see_profile_photo));
      photoItems.add(getResources().getString(R.string.txt_see_cover_photo));
      photoItems.add(getResources().getString(R.string.txt_edit_profile_photo));
      photoItems.add(getResources().getString(R.string.txt_edit_cover_photo));

      listDialog = new BrararoListDialog(getActivity(), photoItems, new BrararoListDialog.BrararoListItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
          switch (position) {
            case 0:
              goToFullScreenPhotoActivity(user.getProfileImageUrl());
              break;
            case 1:
              goToFullScreenPhotoActivity(user.getCoverImageUrl());
              break;
            case 2:
              goToGalleryActivity(Type.PROFILE);
              break;
            case 3:
              goToGalleryActivity(Type.COVER);
              break;
            // Positions outside the listed options are ignored.
            default:
              break;
          }
        }
      });

      listDialog.show();

    } else {

      photoItems.add(getResources().getString(R.string.txt_see_profile_photo));
      photoItems.add(getResources().getString(R.string.txt_see_cover_photo));

      listDialog = new BrararoListDialog(getActivity(), photoItems, new BrararoListDialog.BrararoListItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
          switch (position) {
            case 0:
              goToFullScreenPhotoActivity(user.getProfileImageUrl());
              break;
            case 1:
              goToFullScreenPhotoActivity(user.getCoverImageUrl());
              break;
            default:
              break;
          }
        }
      });

      listDialog.show();

    }

  }

  /**
   * Opens the full-screen viewer for one image URL, passed under FullScreenPhotoActivity.KEY_URL,
   * with the same slide-in transition the other screens here use.
   */
  private void goToFullScreenPhotoActivity(String imageUrl) {

    try {

      Intent intent = new Intent(getActivity(), FullScreenPhotoActivity.class);

      intent.putExtra(FullScreenPhotoActivity.KEY_URL, imageUrl);

      startActivity(intent);

      getActivity().overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);

    } catch (Exception e) {}

  }

  /**
   * Opens the gallery for the given image type with request code PhotoGalleryActivity.REQUEST_PICK.
   * The type goes in the extras under KEY_TYPE.
   */
  private void goToGalleryActivity(Type type) {

    try {

      Intent intent = new Intent(getActivity(), PhotoGalleryActivity.class);
      intent.putExtra(KEY_TYPE, type);
      startActivityForResult(intent, PhotoGalleryActivity.REQUEST_PICK);

      // Slides up from the bottom, unlike the side slide used for the other screens.
      getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_close_scale);

    } catch (Exception e) {}

  }


  /**
   * Changes the local User first (relation on, reader count up) and only then starts
   * AddRelationTask, so updateUI shows the new state right away instead of waiting for the task.
   */
  private void add(User user,
                   FrameLayout frameSettingsOrAdd,
                   ImageView imgSettingsOrAdd,
                   TextView txtReaderCount) {
    user.setRelation(true);
    user.readerIncrement();
    (new AddRelationTask(getActivity(), user)).execute();
    updateUI(user, frameSettingsOrAdd, imgSettingsOrAdd, txtReaderCount);
  }

  /**
   * Asks for confirmation before removing the relation. Only the positive button changes the User
   * (relation off, reader count down), starts RemoveRelationTask and redraws; the negative button,
   * back or a tap outside leave everything as it was.
   */
  private void remove(final User user,
                      final FrameLayout frameSettingsOrAdd,
                      final ImageView imgSettingsOrAdd,
                      final TextView txtReaderCount) {


    // Held in a final local so both button listeners can dismiss the dialog themselves.
    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle(getResources().getString(R.string.txt_delete_relation_title));
    dialog.setMessage(getResources().getString(R.string.txt_delete_relation_confirmation));
    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.txt_delete_relation), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        user.setRelation(false);
        user.readerDecrement();
        (new RemoveRelationTask(getActivity(), user)).execute();
        updateUI(user, frameSettingsOrAdd, imgSettingsOrAdd, txtReaderCount);
      }
    });

    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
      }
    });

    dialog.show();

  }


}
