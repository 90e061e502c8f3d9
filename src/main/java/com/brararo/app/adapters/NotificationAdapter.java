/*
 * Shows a list of notifications as a plain RecyclerView adapter, independent of
 * BrararoBaseAdapter, so it has no header row and data indexes equal adapter positions. Each row
 * opens the notification on a tap of the row and the sender's newspaper on a tap of the picture,
 * with a background that marks unread items; setData replaces the whole list at once.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.Notification;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.listeners.NotificationClickListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoLocalizationManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    private final List<Notification> mNotifications = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public NotificationAdapter(final Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public NotificationHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        return new NotificationHolder(mLayoutInflater.inflate(R.layout.list_item_notification, parent, false));
    }

    /**
     * Listeners are attached on every bind so a recycled holder always points at the current
     * notification.
     */
    @Override
    public void onBindViewHolder(final NotificationHolder holder, final int position) {
        final Notification notification = getItem(position);
        holder.containerNotification.setOnClickListener(new NotificationClickListener(notification));
        holder.imgUser.setOnClickListener(new NewspaperClickListener(notification));

        holder.containerNotification.setBackgroundResource(notification.isRead() ?
                R.drawable.bg_list_selector : R.drawable.bg_list_selector_unread);

        BrararoImageLoader.getInstance().getImageLoader()
                .displayImage(notification.getImage(), holder.imgUser, BrararoImageLoader.getInstance().getOptionsUser());

        holder.imgNotificationIcon.setImageResource(notification.getIconResource());
        // The text is parsed as HTML; a null text leaves the view empty instead of being parsed.
        holder.txtNotificationText.setText(notification.getText() == null ? null : Html.fromHtml(notification.getText()));
        // The date is shown as a value produced by the localization manager's differ method.
        holder.txtDate.setText(BrararoLocalizationManager.getInstance().differ(notification.getDate()));
    }

    @Override
    public long getItemId(final int position) {
        return getItem(position).getNotificationId();
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    /**
     * No bounds check: a position outside the list throws.
     */
    public Notification getItem(final int position) {
        return mNotifications.get(position);
    }

    public void clear() {
        mNotifications.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and keeps the current data, while an empty list clears it.
     */
    public void setData(final List<Notification> notifications) {
        if (notifications != null) {
            mNotifications.clear();
            mNotifications.addAll(notifications);
            notifyDataSetChanged();
        }
    }

    public static final class NotificationHolder extends RecyclerView.ViewHolder {
        private CircleImageView imgUser;
        private TextView txtNotificationText, txtDate;
        private CircleImageView imgNotificationIcon;
        private View containerNotification;

        public NotificationHolder(View view) {
            super(view);
            containerNotification = view;
            imgUser = (CircleImageView) view.findViewById(R.id.imgUser);
            imgNotificationIcon = (CircleImageView) view.findViewById(R.id.imgNotificationIcon);
            txtNotificationText = (TextView) view.findViewById(R.id.txtNotificationText);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
        }
    }
}
