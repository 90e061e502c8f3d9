/*
 * Handles a tap on a notification. It starts a ReadNotificationTask when the notification has an
 * id and marks the local object read. It then picks a screen from the numeric type. Content types
 * open NewsDetailActivity with the content id, and user types open ProfileActivity with the user
 * id. Type 9 starts a GetComplaintAnswerTask instead of a screen. The transition plays only when
 * an activity was started.
 */
package com.brararo.app.listeners;

import android.content.Intent;
import android.view.View;

import com.brararo.app.BaseActivity;
import com.brararo.app.NewsDetailActivity;
import com.brararo.app.ProfileActivity;
import com.brararo.app.UpdateAppActivity;
import com.brararo.app.data.Notification;
import com.brararo.app.tasks.GetComplaintAnswerTask;
import com.brararo.app.tasks.ReadNotificationTask;

public final class NotificationClickListener implements View.OnClickListener
{
    private final Notification mNotification;

    public NotificationClickListener(Notification notification)
    {
        mNotification = notification;
    }

    @Override
    public void onClick(View view)
    {
        // An id of 0 skips the task, but the local read flag is still set below.
        if (mNotification.getNotificationId() != 0)
        {
            new ReadNotificationTask(view.getContext(), mNotification).execute();
        }

        if (!mNotification.isRead())
        {
            mNotification.setRead(true);
        }

        Intent intent = null;

        switch (mNotification.getType())
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 8:
            case 10:
            case 11:
            case 15:
                intent = new Intent(view.getContext(), NewsDetailActivity.class);
                intent.putExtra("IcerikID", mNotification.getContentId());
                break;
            case 5:
            case 7:
            case 12:
                intent = new Intent(view.getContext(), ProfileActivity.class);
                intent.putExtra("UserID", mNotification.getUserId());
                break;
            case 9:
                new GetComplaintAnswerTask(view.getContext(), mNotification.getContentId()).execute();
                break;
            // Types 13 and 14 open nothing; any type not listed, 0 and negatives included, opens
            // UpdateAppActivity.
            case 13:
                break;
            case 14:
                break;
            default:
                intent = new Intent(view.getContext(), UpdateAppActivity.class);
        }

        if (intent != null)
        {
            view.getContext().startActivity(intent);
            BaseActivity.startTransition(view.getContext());
        }
    }
}
