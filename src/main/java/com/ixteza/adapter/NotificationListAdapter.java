/*
 * Binds a list of NotificationDTO to item_notification rows. NotificationViewHolder finds the
 * title, message and image views once per row. onBindViewHolder sets both texts and shows or hides
 * the image for each item, loading it with CloudinaryImageSetUtils.LoadImage only when there is a
 * URL. The list is held by reference and read directly by getItemCount and onBindViewHolder.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteza.R;
import com.ixteza.library.dto.NotificationDTO;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The saved notifications: title, message, and the image when the notification has one.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> {
    private final Activity mActivity;
    private final List<NotificationDTO> mNotificationList;

    public NotificationListAdapter(Activity mActivity, List<NotificationDTO> mNotificationList) {
        this.mActivity = mActivity;
        this.mNotificationList = mNotificationList;
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNotificationTitle, tvNotificationMessage;
        public ImageView imgNotification;

        public NotificationViewHolder(View view) {
            super(view);
            tvNotificationTitle = view.findViewById(R.id.tv_notification_title);
            tvNotificationMessage = view.findViewById(R.id.tv_notification_message);
            imgNotification = view.findViewById(R.id.img_notification);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        NotificationDTO notificationDTO = mNotificationList.get(position);
        holder.tvNotificationTitle.setText(notificationDTO.getmTitle());
        holder.tvNotificationMessage.setText(notificationDTO.getmMessage());
        // A URL counts only when it is non-null and non-empty, so null and an empty string both
        // hide the image.
        boolean hasImage = notificationDTO.getmImageUrl() != null && !notificationDTO.getmImageUrl().isEmpty();
        // Visibility is set on every bind, both ways, because rows are reused: a row that showed
        // an image must hide it for a later item without one. GONE also frees the image's space in
        // the row.
        holder.imgNotification.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage) {
            CloudinaryImageSetUtils.LoadImage(mActivity, notificationDTO.getmImageUrl(), holder.imgNotification);
        }
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }
}
