// Stand-in for Firebase Cloud Messaging's service base (firebase-messaging cannot be had here). It
// receives nothing from Google: it only lets the app's service be created as an Android service and
// be handed a message through onMessageReceived, as the real one hands each data message in.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
