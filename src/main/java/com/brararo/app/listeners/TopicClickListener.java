/*
 * When a view is tapped, opens TopicNewscastActivity with the topic under the "Topic" extra and
 * plays the default transition; a null topic makes the tap do nothing.
 */
package com.brararo.app.listeners;

import android.content.Intent;
import android.view.View;

import com.brararo.app.BaseActivity;
import com.brararo.app.TopicNewscastActivity;
import com.brararo.app.data.Topic;

public final class TopicClickListener implements View.OnClickListener
{
    private Topic mTopic;

    public TopicClickListener(Topic topic)
    {
        mTopic = topic;
    }

    @Override
    public void onClick(View view)
    {
        if (mTopic != null)
        {
            Intent intent = new Intent(view.getContext(), TopicNewscastActivity.class);
            intent.putExtra("Topic", mTopic);
            view.getContext().startActivity(intent);

            BaseActivity.startTransition(view.getContext());
        }
    }
}
