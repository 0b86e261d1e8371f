/*
 * Holds a wishlist that Gson reads from the server: its id and the products mapped from the
 * "items" key.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A customer's wishlist as the server keeps it.
 */
public class WishListDTO {
    @SerializedName("_id")
    String _id;

    @SerializedName("items")
    List<ProductDTO> mWishListItems;

    public String get_id() {
        return _id;
    }

    public List<ProductDTO> getmWishListItems() {
        return mWishListItems;
    }
}
