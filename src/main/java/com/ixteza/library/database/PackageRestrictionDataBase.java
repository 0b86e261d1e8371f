/*
 * Stores two lists of names, addons and modules, each in its own one-column table. The public add
 * and get methods pass a table constant to the shared private addData and getData. Adding never
 * removes or deduplicates, so replacing a list needs clearTables first; otherwise names pile up.
 * Reading returns each table's rows as plain strings.
 */
package com.ixteza.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the store's addons and modules, so the start knows them before the store reply.
 */
public class PackageRestrictionDataBase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "package_restriction.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ADDON = "addon";
    private static final String TABLE_MODULE = "module";
    private static final String KEY_NAME = "name";

    public PackageRestrictionDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ADDON + " (" + KEY_NAME + " TEXT)");
        // Both tables use the same name column, so the private helpers can serve either one given
        // only the table name.
        db.execSQL("CREATE TABLE " + TABLE_MODULE + " (" + KEY_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDON);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MODULE);
        // Drops both tables before onCreate recreates them, so both stored lists are emptied on a
        // version change.
        onCreate(db);
    }

    public void clearTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_ADDON, null, null);
        // Empties both tables in one call, through the same writable database.
        db.delete(TABLE_MODULE, null, null);
    }

    public void addAddonData(List<String> addons) {
        addData(TABLE_ADDON, addons);
    }

    public void addModuleData(List<String> modules) {
        addData(TABLE_MODULE, modules);
    }

    public List<String> getAddonData() {
        return getData(TABLE_ADDON);
    }

    public List<String> getModuleData() {
        return getData(TABLE_MODULE);
    }

    /**
     * table is always one of the two constants, since only the public wrappers call this. Each
     * name gets its own insert: an empty list inserts nothing, and a name already present is
     * stored again.
     */
    private void addData(String table, List<String> names) {
        SQLiteDatabase db = getWritableDatabase();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(KEY_NAME, name);
            db.insert(table, null, values);
        }
    }

    private List<String> getData(String table) {
        List<String> names = new ArrayList<>();
        // There is no ORDER BY, so the order is whatever order SQLite scans the rows in.
        Cursor cursor = getReadableDatabase().query(table, new String[]{KEY_NAME}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }
}
