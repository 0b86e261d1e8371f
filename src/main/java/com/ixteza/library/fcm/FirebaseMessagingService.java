/*
 * Receives push data messages, parses them as JSON and acts on the "type" field: content types
 * build a tap intent, may save the message to the local notification database, and post a system
 * notification, while "storeClear", "logout" and "appDisable" only change stored preferences. The
 * tap intent starts as the app's launcher intent and is retargeted to a detail screen when the
 * matching static class on SplashBaseActivity is non-null. Within each content type, addDataInDb
 * runs before showNotification. Every failure is caught and printed, so a bad message never
 * reaches the messaging service as an exception.
 */
package com.ixteza.library.fcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.database.NotificationDataBase;
import com.ixteza.library.dto.MediaFileDTO;
import com.ixteza.library.dto.NotificationDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.NotificationUtils;
import com.ixteza.library.utils.StoreSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService implements Constants {

    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null) {
            return;
        }

        // Only the data map is read. A message with an empty data map produces nothing, and any
        // parse failure is only logged.
        if (remoteMessage.getData().size() > 0) {
            try {
                // The data map's string form is handed to the JSON parser. handleDataMessage then
                // expects top-level keys "type" and "payload", with "payload" readable as an
                // object.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleDataMessage(JSONObject json) {

        try {
            // A missing "type", "payload", "title" or "subtitle" throws a JSONException caught at
            // the end of this method, so such a message is neither stored nor shown.
            String notificationType = json.getString("type");
            JSONObject payload = json.getJSONObject("payload");
            String title = payload.getString("title");
            String message = payload.getString("subtitle");

            String imageUrl = "";
            // "image" is an object mapped to MediaFileDTO. Without it imageUrl stays empty, which
            // makes showNotification pick the plain layout instead of the big-image one.
            if (payload.has("image")) {

                MediaFileDTO mediaFileDTO = new Gson().fromJson(payload.getJSONObject("image").toString(), MediaFileDTO.class);

                imageUrl = mediaFileDTO.getmMediaUrl();
            }
            // Default tap target. Types without their own screen open the app's launcher (the splash),
            // and so do the others in a process the splash has not run in, where their screen
            // classes are not set yet.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

            // A type matching no case falls through silently, with nothing stored or shown.
            switch (notificationType) {

                case "message":
                    addDataInDb(title, message, imageUrl, notificationType, payload);
                    showNotification(title, message, imageUrl, intent, false, "", "");

                    break;

                case "product":
                    try {
                        // An empty pId, or a missing "product" object, still shows the
                        // notification, but with a null intent and without saving it to the
                        // database.
                        String pId = payload.getJSONObject("product").getString("pId");
                        if (!pId.equals("")) {
                            ProductDTO productDTO = new ProductDTO();
                            productDTO.setpId(pId);
                            // setClass only changes the target component, so the launcher intent
                            // keeps its action and category while opening the product screen.
                            if (SplashBaseActivity.ProductDetailsClass != null)
                                intent.setClass(getApplicationContext(), SplashBaseActivity.ProductDetailsClass);
                            // The extra carries a ProductDTO holding just the pId; the target
                            // screen is left to load the rest.
                            intent.putExtra("product_data", productDTO);
                            addDataInDb(title, message, imageUrl, notificationType, payload);
                            showNotification(title, message, imageUrl, intent, false, "", "");
                        } else {
                            showNotification(title, message, imageUrl, null, false, "", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNotification(title, message, imageUrl, null, false, "", "");
                    }
                    break;

                case "collection":
                    try {
                        // With no collection screen registered, the extras go onto the launcher
                        // intent instead.
                        Intent collectionIntent = SplashBaseActivity.CollectionDetailClass != null
                                ? new Intent(getApplicationContext(), SplashBaseActivity.CollectionDetailClass) : intent;

                        String collectionId = payload.getJSONObject("collection").getString("collectionId");

                        collectionIntent.putExtra("collection_id", collectionId);
                        collectionIntent.putExtra("collection_type", "collection_type_slider");
                        addDataInDb(title, message, imageUrl, notificationType, payload);
                        showNotification(title, message, imageUrl, collectionIntent, false, "", "");

                    } catch (Exception e) {
                        e.printStackTrace();
                        showNotification(title, message, imageUrl, null, false, "", "");
                    }
                    break;

                case "category":
                    // This case and the discount and link cases have no inner try. A missing
                    // "category" object therefore jumps to the outer catch and shows no
                    // notification at all, unlike product and collection.
                    String categorySlug = payload.getJSONObject("category").getString("slug");

                    Intent categoryIntent = SplashBaseActivity.CategoryDetailClass != null
                            ? new Intent(getApplicationContext(), SplashBaseActivity.CategoryDetailClass) : intent;
                    categoryIntent.putExtra("category_slug", categorySlug);
                    addDataInDb(title, message, imageUrl, notificationType, payload);
                    showNotification(title, message, imageUrl, categoryIntent, false, "", "");
                    break;

                case "discount":
                    String discountCode = payload.getJSONObject("discount").getString("discountCode");
                    // For a discountCode of "SAVE10" the button title becomes "Copy coupon code
                    // SAVE10". The raw code is passed separately and the button is made visible.
                    String discountString = "Copy coupon code " +discountCode;

                    addDataInDb(title, message, imageUrl, notificationType, payload);
                    showNotification(title, message, imageUrl, intent, true, discountString, discountCode);
                    break;

                case "link":
                    String link = payload.getString("link");
                    // The link is opened as a VIEW intent by whatever app handles its URI, not by
                    // a screen of this app.
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    addDataInDb(title, message, imageUrl, notificationType, payload);
                    showNotification(title, message, imageUrl, linkIntent, false, "", "");
                    break;

                case "storeClear":
                    // "storeClear" and "logout" both empty the same stored value and post no
                    // notification.
                    StoreSharedPreference.putString("pref_store_dto", "");
                    break;

                case "logout":
                    StoreSharedPreference.putString("pref_store_dto", "");

                    break;

                case "appDisable":

                    // Only sets the flag; no notification is shown and nothing is stored.
                    StoreSharedPreference.putBoolean("pref_app_disable", true);

                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves only while "LoginStatus" is true. The whole payload is kept as JSON text next to the
     * display fields, and a database failure is swallowed, so the notification still shows.
     */
    private void addDataInDb(String title, String message, String imageUrl, String type, JSONObject payload) {

        try {
            if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                NotificationDTO notificationDTO = new NotificationDTO(title, message, imageUrl,
                        type, payload.toString());
                new NotificationDataBase(this).addData(notificationDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The time stamp is always passed as an empty string. The only choice made here is plain
     * versus big-image, driven by whether imageUrl is empty.
     */
    private void showNotification(String title, String message, String imageUrl, Intent resultIntent, boolean isBuyNowVisible,
                                  String buyNowTitle, String discountCode) {

        try {

            if (TextUtils.isEmpty(imageUrl)) {

                showNotificationMessage(getApplicationContext(), title, message, "", resultIntent, isBuyNowVisible, buyNowTitle, discountCode);
            } else {

                showNotificationMessageWithBigImage(getApplicationContext(), title, message, "", resultIntent, imageUrl, isBuyNowVisible,
                        buyNowTitle, discountCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh NotificationUtils replaces the field on every call. A null intent is passed through
     * as is.
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent,
                                         boolean isBuyNowVisible, String buyNowTitle, String discountCode) {
        notificationUtils = new NotificationUtils(context);
        if (intent != null) {
            // setFlags replaces any flags already on the intent, so the target opens as a new task
            // with the old task cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, isBuyNowVisible, buyNowTitle, discountCode);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp,
                                                     Intent intent, String imageUrl, boolean isBuyNowVisible, String buyNowTitle, String discountCode) {
        notificationUtils = new NotificationUtils(context);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl, isBuyNowVisible, buyNowTitle, discountCode);
    }
}
