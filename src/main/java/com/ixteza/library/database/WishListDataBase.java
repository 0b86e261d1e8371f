/*
 * Keeps wishlisted product ids in a one-column table keyed by id. addData skips an id that is
 * already present, and deleteData and clearTable remove ids. checkTotalCount, getProductIds and
 * getAvailability read; each read closes the helper when done, and later calls reopen it through
 * getReadableDatabase or getWritableDatabase.
 */
package com.ixteza.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The wishlisted products on this device, by product id.
 */
public class WishListDataBase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "wishlist.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_WISHLIST = "wishlist";
    private static final String KEY_PRODUCT_ID = "product_id";

    public WishListDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key is what lets CONFLICT_IGNORE in addData skip duplicates.
        db.execSQL("CREATE TABLE " + TABLE_WISHLIST + " (" + KEY_PRODUCT_ID + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISHLIST);
        onCreate(db);
    }

    public void addData(String productId) {
        ContentValues values = new ContentValues();
        values.put(KEY_PRODUCT_ID, productId);
        // IGNORE leaves the existing row alone and inserts nothing, so adding the same id twice
        // still leaves one row.
        getWritableDatabase().insertWithOnConflict(TABLE_WISHLIST, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteData(String productId) {
        getWritableDatabase().delete(TABLE_WISHLIST, KEY_PRODUCT_ID + " = ?", new String[]{productId});
    }

    public void clearTable() {
        getWritableDatabase().delete(TABLE_WISHLIST, null, null);
    }

    /**
     * How many products are wishlisted.
     */
    public int checkTotalCount() {
        // queryNumEntries runs a COUNT over the table and returns a long, which is cast to int.
        int count = (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_WISHLIST);
        close();
        return count;
    }

    public boolean getAvailability(String productId) {
        // Loads every id into a list and searches it with equals, so the cost grows with the size
        // of the wishlist.
        return getProductIds().contains(productId);
    }

    public List<String> getProductIds() {
        List<String> productIds = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_WISHLIST, new String[]{KEY_PRODUCT_ID}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            productIds.add(cursor.getString(0));
        }
        cursor.close();
        // Closes the helper after reading, which also happens when this runs through
        // getAvailability.
        close();
        return productIds;
    }
}
