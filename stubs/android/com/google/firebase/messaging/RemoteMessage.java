// Stand-in for Firebase Cloud Messaging's message (firebase-messaging cannot be had here): a data
// message's key/value map.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
