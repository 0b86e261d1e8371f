/*
 * Logging and toasts: log calls write at debug level under TAG or a given tag, long texts are
 * split into LOG_CHUNK pieces, and toasts show a given text or one of two error strings from
 * resources.
 */
package com.ixteza.library.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixteza.library.R;
import com.ixteza.library.StoreFrontApplication;

/**
 * Log and toast helpers. ShowToast takes no context, so it uses the application's.
 */
public class LogToastUtils {
    private static final String TAG = "StoreFront";
    /**
     * Characters per log call; a 9000-character message goes out as pieces of 4000, 4000 and 1000.
     */
    private static final int LOG_CHUNK = 4000;

    public static void ShowLog(String message) {
        // Concatenating with "" makes a null message log as the text "null".
        Log.d(TAG, "" + message);
    }

    public static void ShowLog(String tag, String message) {
        Log.d(tag, "" + message);
    }

    /**
     * Logcat cuts long lines, so the message is logged in chunks.
     */
    public static void ShowVeryLongStringLog(String message) {
        // An empty message logs nothing; a null one throws on length().
        for (int i = 0; i < message.length(); i += LOG_CHUNK) {
            Log.d(TAG, message.substring(i, Math.min(message.length(), i + LOG_CHUNK)));
        }
    }

    public static void ShowToast(String message, int duration) {
        Toast.makeText(StoreFrontApplication.getInstance(), message, duration).show();
    }

    public static void ServerConnectionToast(Context context, int duration) {
        Toast.makeText(context, context.getString(R.string.error_server_connection), duration).show();
    }

    public static void InternetConnectionToast(Context context, int duration) {
        Toast.makeText(context, context.getString(R.string.error_no_internet), duration).show();
    }
}
