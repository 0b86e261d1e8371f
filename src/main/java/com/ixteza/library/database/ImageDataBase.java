/*
 * Caches drawer icons as PNG blobs in a table that has no key. addImage compresses a Bitmap and
 * appends a row. getAllImages reads every row in rowid order into NavigationDTOs that carry the
 * name and the bytes, and getImage turns the bytes back into a Bitmap. Since nothing is keyed,
 * storing the same name twice gives two rows, so clearTables is how the whole set gets replaced.
 */
package com.ixteza.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixteza.library.dto.NavigationDTO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The icons of the store-defined drawer items, as PNG bytes under the item's text.
 */
public class ImageDataBase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "image.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_IMAGE = "image";
    private static final String KEY_IMAGE_NAME = "image_name";
    private static final String KEY_IMAGE = "image";

    public ImageDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so rows are only ever appended.
        db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (" + KEY_IMAGE_NAME + " TEXT, " + KEY_IMAGE + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGE);
        onCreate(db);
    }

    public void clearTables() {
        getWritableDatabase().delete(TABLE_IMAGE, null, null);
    }

    /**
     * Stores the icon as PNG under imageName.
     */
    public void addImage(String imageName, Bitmap image) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 for it and the full image
        // is kept.
        image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_NAME, imageName);
        values.put(KEY_IMAGE, outputStream.toByteArray());
        // A plain insert: an existing row with the same name stays, and another row is added.
        getWritableDatabase().insert(TABLE_IMAGE, null, values);
    }

    /**
     * The stored icons, in the order they were stored, each with its name and PNG bytes.
     */
    public List<NavigationDTO> getAllImages() {
        List<NavigationDTO> images = new ArrayList<>();
        // Ordering by rowid keeps insertion order, because SQLite gives each new row a rowid above
        // the current largest one.
        Cursor cursor = getReadableDatabase().query(TABLE_IMAGE, new String[]{KEY_IMAGE_NAME, KEY_IMAGE}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            images.add(new NavigationDTO(cursor.getString(0), null, cursor.getBlob(1), false, true, false));
        }
        cursor.close();
        // Closes the helper after reading; the next call reopens it.
        close();
        return images;
    }

    /**
     * The Bitmap of stored PNG bytes.
     */
    public static Bitmap getImage(byte[] image) {
        // decodeByteArray returns null when the bytes are not a decodable image; image itself must
        // not be null, since its length is read.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
