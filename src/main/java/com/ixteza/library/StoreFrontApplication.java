/*
 * Holds app-wide state. On start it makes sure a server address is stored. It builds the socket
 * and the Cloudinary context lazily, on the first request, and hands out the same ones afterwards.
 * The static getters rely on onCreate having set sInstance.
 */
package com.ixteza.library;

import android.app.Application;

import com.cloudinary.Cloudinary;
import com.ixteza.library.utils.StoreSharedPreference;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The application: one socket to the store server (at the pref_server_url setting) and the
 * Cloudinary context for images.
 */
public class StoreFrontApplication extends Application {
    public static final String DEFAULT_SERVER_URL = "https://api.shop-platform.example";
    private static StoreFrontApplication sInstance;
    private Socket mSocket;
    private Cloudinary mCloudinary;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        StoreSharedPreference.init(this);
        // An address already stored is kept; only a missing or blank one gets the default.
        if (StoreSharedPreference.getString("pref_server_url", "").equals("")) {
            StoreSharedPreference.putString("pref_server_url", DEFAULT_SERVER_URL);
        }
    }

    public static StoreFrontApplication getInstance() {
        return sInstance;
    }

    public static Socket getSocket() {
        // Created once, from the address stored at that moment; a later change of pref_server_url
        // does not affect a socket already made.
        if (sInstance.mSocket == null) {
            try {
                sInstance.mSocket = IO.socket(StoreSharedPreference.getString("pref_server_url", DEFAULT_SERVER_URL));
            } catch (URISyntaxException e) {
                // An address that is not a valid URI fails here as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        return sInstance.mSocket;
    }

    public static Cloudinary getCloudinaryContext() {
        if (sInstance.mCloudinary == null) {
            Map<String, String> config = new HashMap<>();
            config.put("cloud_name", "n07t21i7");
            // The app only builds image URLs: no upload strategy is needed (nor on this class path).
            config.put("load_strategies", "false");
            sInstance.mCloudinary = new Cloudinary(config);
        }
        return sInstance.mCloudinary;
    }
}
