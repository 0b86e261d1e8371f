/*
 * Keeps the cart in one SQLite table keyed by variant id, so each variant has at most one row.
 * updateData, which addData simply calls, writes the whole product as Gson JSON together with its
 * cart quantity, or deletes the row when that quantity is 0 or less. updateQty and updateItemId
 * then change single columns of an existing row. getData rebuilds the products from the JSON and
 * overwrites their quantity with the qty column, so a later updateQty is reflected even though the
 * stored JSON is not rewritten.
 */
package com.ixteza.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ixteza.library.dto.ProductDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart on this device: one row a variant, with the product, the quantity in the cart and the
 * id of the server's cart line that holds it.
 */
public class CartDataBase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cart.db";
    /**
     * Raising this runs onUpgrade, which drops and recreates the table, so every cart row stored
     * on the device is lost.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_CART = "cart";
    private static final String KEY_VARIANT_ID = "variant_id";
    private static final String KEY_PRODUCT = "product";
    private static final String KEY_QTY = "qty";
    private static final String KEY_ITEM_ID = "item_id";

    public CartDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making variant_id the PRIMARY KEY is what lets the REPLACE in updateData overwrite a row
        // instead of adding a second one; item_id stays null until updateItemId sets it.
        db.execSQL("CREATE TABLE " + TABLE_CART + " (" + KEY_VARIANT_ID + " TEXT PRIMARY KEY, " + KEY_PRODUCT + " TEXT, " + KEY_QTY + " INTEGER, " + KEY_ITEM_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    /**
     * Adds the product's variant with the product's cart quantity, or sets that quantity when
     * the variant is already in the cart; a quantity of 0 takes it out.
     */
    public void updateData(ProductDTO productDTO) {
        SQLiteDatabase db = getWritableDatabase();
        // Negative quantities are treated like 0, and deleting a variant that has no row changes
        // nothing.
        if (productDTO.getmProductCartQTY() <= 0) {
            db.delete(TABLE_CART, KEY_VARIANT_ID + " = ?", new String[]{productDTO.getmProductVariantId()});
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_VARIANT_ID, productDTO.getmProductVariantId());
        values.put(KEY_PRODUCT, new Gson().toJson(productDTO));
        values.put(KEY_QTY, productDTO.getmProductCartQTY());
        // REPLACE deletes the old row before inserting, and item_id is not among the values, so an
        // item id stored earlier for this variant reads back as null afterwards.
        db.insertWithOnConflict(TABLE_CART, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addData(ProductDTO productDTO) {
        updateData(productDTO);
    }

    /** The variant's quantity in the cart, 0 when it is not there. */
    public int getAvailableQty(String variantId) {
        String qty = getValue(KEY_QTY, variantId);
        // Null covers both a missing row and a null qty; SQLite returns the integer as text, so a
        // stored 3 comes back as "3" and parses to 3.
        return qty == null ? 0 : Integer.parseInt(qty);
    }

    /** The server's id of the variant's cart line. */
    public String getItemId(String variantId) {
        return getValue(KEY_ITEM_ID, variantId);
    }

    /**
     * Changes nothing when the variant has no row, so the line must first be written by
     * updateData.
     */
    public void updateItemId(String variantId, String itemId) {
        ContentValues values = new ContentValues();
        values.put(KEY_ITEM_ID, itemId);
        getWritableDatabase().update(TABLE_CART, values, KEY_VARIANT_ID + " = ?", new String[]{variantId});
    }

    /**
     * Changes only the qty column; the JSON in product keeps the quantity it was stored with, and
     * getData uses this column instead.
     */
    public void updateQty(String variantId, int qty) {
        ContentValues values = new ContentValues();
        values.put(KEY_QTY, qty);
        getWritableDatabase().update(TABLE_CART, values, KEY_VARIANT_ID + " = ?", new String[]{variantId});
    }

    public void deleteData(String variantId) {
        getWritableDatabase().delete(TABLE_CART, KEY_VARIANT_ID + " = ?", new String[]{variantId});
    }

    private String getValue(String column, String variantId) {
        Cursor cursor = getReadableDatabase().query(TABLE_CART, new String[]{column}, KEY_VARIANT_ID + " = ?", new String[]{variantId}, null, null, null);
        // variant_id is the primary key, so at most one row matches; the result is null when no
        // row matches or when the column is null.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    public List<ProductDTO> getData() {
        List<ProductDTO> products = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CART, new String[]{KEY_PRODUCT, KEY_QTY}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ProductDTO productDTO = new Gson().fromJson(cursor.getString(0), ProductDTO.class);
            // The quantity comes from the qty column, not from the JSON, and goes into
            // mProductQTY.
            productDTO.setmProductQTY(cursor.getInt(1));
            products.add(productDTO);
        }
        cursor.close();
        // Closes the helper after reading; the next getReadableDatabase or getWritableDatabase
        // call opens it again.
        close();
        return products;
    }

    public void clearTables() {
        // Removes every row but keeps the table.
        getWritableDatabase().delete(TABLE_CART, null, null);
    }
}
