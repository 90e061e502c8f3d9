/*
 * Opens a user's profile when a view is tapped; the user comes from a news item, a user, a
 * notification or a comment. Each constructor resolves a User once, and the notification form
 * builds one that holds only the user id. On click, a user whose id differs from the static
 * ProfileActivity.mUserId gets ProfileActivity opened. For a user with that same id, the
 * main_content view is shaken instead, but only when the tapped view sits in a ProfileActivity.
 */
package com.brararo.app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brararo.app.BaseActivity;
import com.brararo.app.ProfileActivity;
import com.brararo.app.R;
import com.brararo.app.data.Comment;
import com.brararo.app.data.News;
import com.brararo.app.data.Notification;
import com.brararo.app.data.User;

public final class NewspaperClickListener implements View.OnClickListener
{
    private final User mUser;

    public NewspaperClickListener(News news)
    {
        // A null news item, notification or comment leaves mUser null, and the click then does
        // nothing.
        mUser = (news != null)? news.getAuthor() : null;
    }

    public NewspaperClickListener(@NonNull User user)
    {
        mUser = user;
    }

    public NewspaperClickListener(Notification notification)
    {
        if (notification != null)
        {
            mUser = new User();
            mUser.setUserId(notification.getUserId());
        }
        else
        {
            mUser = null;
        }
    }

    public NewspaperClickListener(Comment comment)
    {
        mUser = (comment != null)? comment.getUser() : null;
    }

    @Override
    public void onClick(View v)
    {
        if (mUser != null)
        {
            if (mUser.getUserId() != ProfileActivity.mUserId)
            {
                Intent intent = new Intent(v.getContext(), ProfileActivity.class);
                intent.putExtra("User", mUser);
                v.getContext().startActivity(intent);
                BaseActivity.startTransition(v.getContext());
            }
            else
            {
                Activity sourceActivity = BaseActivity.getActivity(v.getContext());
                // Outside a ProfileActivity, a tap on that same user has no visible effect.
                if (sourceActivity != null && sourceActivity instanceof ProfileActivity)
                {
                    View rootView = sourceActivity.findViewById(R.id.main_content);
                    if (rootView != null)
                    {
                        Animation shake = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake);
                        if (shake != null)
                        {
                            rootView.startAnimation(shake);
                        }
                    }
                }
            }
        }
    }
}
