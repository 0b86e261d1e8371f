/*
 * Feeds data messages to FirebaseMessagingService through onMessageReceived, with "type" and
 * "payload" keys as Firebase delivers them. It then inspects the posted notifications through the
 * NotificationManager shadow, the intent each notification's tap would fire, the stored
 * notification list shown by NotificationListActivity, and the preferences. The cases cover a
 * plain message, a category push with and without the splash having run, and the storeClear and
 * appDisable types, which post no notification.
 */
package com.ixteza.library.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixteza.CategoryDetailActivity;
import com.ixteza.NotificationListActivity;
import com.ixteza.R;
import com.ixteza.ServerTestSupport;
import com.ixteza.SplashActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.utils.StoreSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Data messages handed to the push service the way Firebase hands them in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestSupport {

    private static void push(String type, String payload) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("payload", payload);
        // Each call creates a new service instance, so no state is kept on the service between
        // pushes.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification posted so far in this test, in the order the shadow keeps them.
        return shadowOf(manager).getAllNotifications();
    }

    private static Intent tapIntent(Notification notification) {
        // The intent saved in the notification's PendingIntent, that is the screen a tap would
        // open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageIsListedAndShownAndOpensTheApp() {
        // Signed in before the push; the message is then both shown and stored, and
        // NotificationListActivity lists it as its single row.
        StoreSharedPreference.putBoolean("LoginStatus", true);

        push("message", "{\"title\":\"Big sale\",\"subtitle\":\"Half price today\"}");

        Notification notification = notifications().get(0);
        assertEquals("Big sale", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Half price today", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        // A plain message opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), tapIntent(notification).getComponent().getClassName());
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView recyclerView = list.findViewById(R.id.recycler_view_notification);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void categoryPushOpensTheCategoryScreen() {
        // Only create is run, which is enough for the splash to set the screen classes, so the
        // category tap goes straight to CategoryDetailActivity with the payload's slug as
        // category_slug.
        Robolectric.buildActivity(SplashActivity.class).create();

        push("category", "{\"title\":\"Shoes\",\"subtitle\":\"New in\",\"category\":{\"slug\":\"shoes\"}}");

        Intent tap = tapIntent(notifications().get(0));
        assertEquals(CategoryDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("shoes", tap.getStringExtra("category_slug"));
    }

    @Test
    public void pushesToAnAppNotRunningAreShownListedAndOpenIt() {
        // A fresh process: the splash has not set the screen classes.
        SplashBaseActivity.ProductDetailsClass = SplashBaseActivity.CategoryDetailClass = SplashBaseActivity.CollectionDetailClass = null;
        // With the screen classes null, each of the three pushes must still be shown and stored,
        // and each tap must go through SplashActivity.
        StoreSharedPreference.putBoolean("LoginStatus", true);

        push("product", "{\"title\":\"Kettle\",\"subtitle\":\"Back\",\"product\":{\"pId\":\"p08\"}}");
        // Advances the main looper 10 ms between pushes so that work posted by one push runs
        // before the next arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        push("category", "{\"title\":\"Kitchen\",\"subtitle\":\"New in\",\"category\":{\"slug\":\"kitchen\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        push("collection", "{\"title\":\"Tea Time\",\"subtitle\":\"New\",\"collection\":{\"_id\":\"c04\",\"collectionId\":\"104\"}}");

        assertEquals(3, notifications().size());
        for (Notification notification : notifications()) {
            Intent tap = tapIntent(notification);
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            if ("Tea Time".equals(notification.extras.getString(NotificationCompat.EXTRA_TITLE))) {
                // The collection extra carries the payload's collectionId value, not its _id.
                assertEquals("104", tap.getStringExtra("collection_id"));
            }
        }
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler_view_notification)).getAdapter().getItemCount());
    }

    @Test
    public void storeClearBlanksTheCachedStore() {
        StoreSharedPreference.putString("pref_store_dto", "{\"name\":\"shop\"}");

        // storeClear replaces the cached store with an empty string (the "x" default shows the key
        // remains, now empty) and posts no notification.
        push("storeClear", "{\"title\":\"\",\"subtitle\":\"\"}");

        assertEquals("", StoreSharedPreference.getString("pref_store_dto", "x"));
        assertEquals(0, notifications().size());
    }

    @Test
    public void appDisableStopsTheSplash() throws Exception {
        startServer();
        // appDisable arrives before the splash starts; after three seconds of main-looper time,
        // the splash has started no next screen and no customer id is stored.
        push("appDisable", "{\"title\":\"\",\"subtitle\":\"\"}");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", StoreSharedPreference.getString("id", ""));
    }
}
