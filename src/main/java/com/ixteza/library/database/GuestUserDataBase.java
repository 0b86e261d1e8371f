/*
 * Stores user records in one table keyed by user_id, using COLUMNS for both the insert and the
 * query. addData writes all seven fields with REPLACE, so a second add with the same id overwrites
 * every column. getData reads the fields back by cursor index, in the same order, into the
 * GuestUserDTO constructor. A version change drops the table along with its users.
 */
package com.ixteza.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixteza.library.dto.GuestUserDTO;

/**
 * Keeps the device's users by id, one row each; adding a user again replaces its row.
 */
public class GuestUserDataBase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "guest_user.db";
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_GUEST_USER = "guest_user";
    /**
     * The order matters: addData fills columns by index and getData passes cursor columns 0 to 6
     * to the constructor in this order, so moving an entry swaps fields. The names must match the
     * CREATE TABLE statement.
     */
    private static final String[] COLUMNS = {"user_id", "first_name", "last_name", "email", "phone", "billing_address", "shipping_address"};

    public GuestUserDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id is the PRIMARY KEY, which makes the REPLACE in addData overwrite the existing
        // row for that id.
        db.execSQL("CREATE TABLE " + TABLE_GUEST_USER + " (user_id TEXT PRIMARY KEY, first_name TEXT, last_name TEXT, email TEXT, phone TEXT, billing_address TEXT, shipping_address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GUEST_USER);
        onCreate(db);
    }

    public void addData(GuestUserDTO guestUser) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], guestUser.getmUserId());
        values.put(COLUMNS[1], guestUser.getmUserFirstName());
        values.put(COLUMNS[2], guestUser.getmUserLastName());
        values.put(COLUMNS[3], guestUser.getmUserEmail());
        values.put(COLUMNS[4], guestUser.getmUserPhone());
        values.put(COLUMNS[5], guestUser.getmUserBillingAddress());
        values.put(COLUMNS[6], guestUser.getmUserShippingAddress());
        // REPLACE removes the existing row with the same user_id first, so a field that is null on
        // guestUser is stored as null instead of keeping its old value.
        getWritableDatabase().insertWithOnConflict(TABLE_GUEST_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The user with this id, or null when there is none.
     */
    public GuestUserDTO getData(String userId) {
        // Because the column list is COLUMNS, cursor index i holds COLUMNS[i]; matching on the
        // primary key yields at most one row.
        Cursor cursor = getReadableDatabase().query(TABLE_GUEST_USER, COLUMNS, "user_id = ?", new String[]{userId}, null, null, null);
        GuestUserDTO guestUser = null;
        if (cursor.moveToFirst()) {
            guestUser = new GuestUserDTO(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
        }
        cursor.close();
        return guestUser;
    }
}
