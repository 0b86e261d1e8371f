package com.ixteza.library.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.ixteza.library.database.WishListDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.WishListDTO;

/**
 * Keeps the device's wishlist in step with the server's.
 */
public class WishListUtils {

    /**
     * Takes the server's wishlist as the device's: its id and its products.
     */
    public static void SettWishListDataFromAPI(Activity activity, WishListDTO wishListDTO) {
        if (wishListDTO == null || wishListDTO.get_id() == null) {
            return;
        }
        StoreSharedPreference.init(activity);
        StoreSharedPreference.putString("wishlist_Id", wishListDTO.get_id());
        WishListDataBase wishListDataBase = new WishListDataBase(activity);
        wishListDataBase.clearTable();
        if (wishListDTO.getmWishListItems() != null) {
            for (ProductDTO productDTO : wishListDTO.getmWishListItems()) {
                wishListDataBase.addData(productDTO.get_id());
            }
        }
    }

    public static void AddWishListData(Activity activity, ProductDTO productDTO) {
        new WishListDataBase(activity).addData(productDTO.get_id());
    }

    public static void RemoveWishListData(Activity activity, String productId) {
        new WishListDataBase(activity).deleteData(productId);
    }

    /**
     * The wishlist item sent to the server for a product.
     */
    public static String SetWishListItemData(ProductDTO productDTO) {
        return new Gson().toJson(productDTO);
    }
}
