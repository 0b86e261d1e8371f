/*
 * Keeps received push messages as rows of five text fields. addData appends one row per message,
 * repeats included. getData reads every row back into NotificationDTOs, newest first, by ordering
 * on rowid, since the table has no time column. A version change drops the table along with its
 * messages.
 */
package com.ixteza.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixteza.library.dto.NotificationDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages received while logged in, for the notification list.
 */
public class NotificationDataBase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notification.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NOTIFICATION = "notification";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PAYLOAD = "payload";

    public NotificationDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key, so rows are independent and the only order available is SQLite's
        // implicit rowid.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (" + KEY_TITLE + " TEXT, " + KEY_MESSAGE + " TEXT, "
                + KEY_IMAGE_URL + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_PAYLOAD + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        onCreate(db);
    }

    public void addData(NotificationDTO notificationDTO) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, notificationDTO.getmTitle());
        values.put(KEY_MESSAGE, notificationDTO.getmMessage());
        values.put(KEY_IMAGE_URL, notificationDTO.getmImageUrl());
        values.put(KEY_TYPE, notificationDTO.getmType());
        values.put(KEY_PAYLOAD, notificationDTO.getmPayload());
        // Appends a row; a null field is stored as SQL NULL and comes back as null from getString.
        getWritableDatabase().insert(TABLE_NOTIFICATION, null, values);
    }

    /**
     * The stored notifications, newest first.
     */
    public List<NotificationDTO> getData() {
        List<NotificationDTO> notifications = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATION, new String[]{KEY_TITLE, KEY_MESSAGE, KEY_IMAGE_URL, KEY_TYPE, KEY_PAYLOAD},
                null, null, null, null, "rowid DESC");
        while (cursor.moveToNext()) {
            // The cursor indexes follow the column array of the query, so the constructor receives
            // title, message, image URL, type and payload in that order.
            notifications.add(new NotificationDTO(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        // Closes the helper after reading; the next getReadableDatabase or getWritableDatabase
        // call opens it again.
        close();
        return notifications;
    }
}
