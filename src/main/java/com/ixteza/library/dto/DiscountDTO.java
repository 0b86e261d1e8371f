package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A discount offer (its name and the code that applies it), or the reply to a coupon code: the
 * code applied, the discount itself under "discount" and the cart lines with what the coupon takes
 * off each.
 */
public class DiscountDTO {
    @SerializedName("name")
    String mDiscountName;

    @SerializedName("code")
    String mDiscountCode;

    @SerializedName("discount")
    DiscountDTO mDiscountDTO;

    @SerializedName("cartItems")
    List<CartDTO.CartItemsDTO> mCartItemsList;

    public String getmDiscountName() {
        return mDiscountName;
    }

    public String getmDiscountCode() {
        return mDiscountCode;
    }

    public DiscountDTO getDiscountDTO() {
        return mDiscountDTO;
    }

    public List<CartDTO.CartItemsDTO> getCartItemsList() {
        return mCartItemsList;
    }
}
