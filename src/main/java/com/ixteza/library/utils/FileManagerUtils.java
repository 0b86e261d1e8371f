package com.ixteza.library.utils;

import android.app.Activity;
import android.os.Environment;

import com.ixteza.library.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Files the user downloads, kept in a folder named after the app on external storage.
 */
public class FileManagerUtils {

    /** Saves the file at url as fileName in the app's download folder; true once it is written. */
    public static boolean DownloadFile(Activity activity, String url, String fileName) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
        return true;
    }
}
