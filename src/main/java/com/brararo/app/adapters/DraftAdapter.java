/*
 * Binds a list of drafts to RecyclerView rows, hiding the topic and the thumbnail when a draft
 * lacks them. setData swaps the whole list and refreshes every row. onBindViewHolder reads the
 * row's draft from that list and passes taps to the listener taken from the context at
 * construction.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.Draft;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoLocalizationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's server drafts: title, topic, date and photo thumbnail. A row tap goes to the
 * context, which must implement DraftHolderClickListener.
 */
public final class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftHolder> {

    private final List<Draft> mDrafts = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private final DraftHolderClickListener mListener;

    public interface DraftHolderClickListener {
        void onDraftClick(View v, Draft d);
    }

    public DraftAdapter(final Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        // A context that doesn't implement the interface leaves the listener null, and row taps
        // then do nothing.
        mListener = (context instanceof DraftHolderClickListener) ? (DraftHolderClickListener) context : null;
    }

    @Override
    public DraftHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        return new DraftHolder(mLayoutInflater.inflate(R.layout.list_item_draft, parent, false));
    }

    @Override
    public void onBindViewHolder(final DraftHolder holder, final int position) {
        final Draft draft = mDrafts.get(position);

        holder.txtDraftTitle.setText(draft.getTitle());

        // The topic shows only when present and named; otherwise it is hidden, so a recycled row
        // never keeps the previous draft's topic.
        if (draft.hasTopic() && !TextUtils.isEmpty(draft.getTopic().getName())) {
            holder.txtDraftTopic.setText(draft.getTopic().getName());
            holder.txtDraftTopic.setVisibility(View.VISIBLE);
        } else {
            holder.txtDraftTopic.setVisibility(View.GONE);
        }

        // The date is formatted by the shared localization manager rather than here.
        holder.txtDraftDate.setText(BrararoLocalizationManager.getInstance().getFormattedDateString(draft.getDate()));

        if (draft.hasPhoto() && !TextUtils.isEmpty(draft.getPhoto())) {
            holder.imgDraft.setVisibility(View.VISIBLE);
            BrararoImageLoader.getInstance().getImageLoader()
                    .displayImage(draft.getPhoto(), holder.imgDraft, BrararoImageLoader.getInstance().getOptionsThumb());
        } else {
            // Cancelling first stops a load started for this recycled view by an earlier binding
            // from filling it after it has been cleared.
            BrararoImageLoader.getInstance().getImageLoader().cancelDisplayTask(holder.imgDraft);
            holder.imgDraft.setImageDrawable(null);
            holder.imgDraft.setVisibility(View.GONE);
        }

        // The listener captures the draft of this binding; rebinding the holder replaces it, so a
        // tap always reports the row's current draft.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDraftClick(v, draft);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDrafts.size();
    }

    /**
     * Replaces the rows; an empty list empties the list.
     */
    public void setData(final List<Draft> drafts) {
        // A null list is treated like an empty one and clears all rows.
        mDrafts.clear();
        if (drafts != null) {
            mDrafts.addAll(drafts);
        }
        // Every row is rebound, since the new list may differ anywhere.
        notifyDataSetChanged();
    }

    public static final class DraftHolder extends RecyclerView.ViewHolder {
        private final TextView txtDraftTitle, txtDraftTopic, txtDraftDate;
        private final ImageView imgDraft;

        public DraftHolder(View view) {
            super(view);
            txtDraftTitle = (TextView) view.findViewById(R.id.txtDraftTitle);
            txtDraftTopic = (TextView) view.findViewById(R.id.txtDraftTopic);
            txtDraftDate = (TextView) view.findViewById(R.id.txtDraftDate);
            imgDraft = (ImageView) view.findViewById(R.id.imgDraft);
        }
    }
}
