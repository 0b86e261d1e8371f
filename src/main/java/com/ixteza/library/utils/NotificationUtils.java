/*
 * Posts each push as its own system notification on one fixed channel, which is created first on
 * Android O and later. The current time serves as the notification id and as the request code of
 * the optional tap intent. When an imageUrl is given, the picture is downloaded on the calling
 * thread before posting. The overload without imageUrl passes an empty one, so nothing is
 * downloaded.
 */
package com.ixteza.library.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixteza.library.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows a push as a system notification: title and message, the picture at imageUrl when one is
 * given and loads, and the intent to open on a tap (none when null).
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "store_notifications";
    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent,
                                        boolean isBuyNowVisible, String buyNowTitle, String discountCode) {
        showNotificationMessage(title, message, timeStamp, intent, "", isBuyNowVisible, buyNowTitle, discountCode);
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl,
                                        boolean isBuyNowVisible, String buyNowTitle, String discountCode) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; creating a channel whose id already exists does not add a second
            // one.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.label_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The time in milliseconds, cut to an int, gives each notification its own slot and its
        // own PendingIntent, so a new one does not replace an older one; two posted in the same
        // millisecond share one.
        int id = (int) System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Bitmap picture = getBitmapFromUrl(imageUrl);
        if (picture != null) {
            // A loaded picture replaces the big-text style, and the message moves to the summary
            // line under it.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        }
        notificationManager.notify(id, builder.build());
    }

    private Bitmap getBitmapFromUrl(String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            return null;
        }
        // Any failure, or a stream that decodeStream cannot turn into a bitmap, gives null, so the
        // notification is posted without a picture.
        try (InputStream input = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
