package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The shoppingCart:updateById payload: the user, the cart and the gift card put into it.
 */
public class ShoppingCartUpdateDTO {
    @SerializedName("customerId")
    String userId;
    @SerializedName("_id")
    String cartId;
    @SerializedName("giftCard")
    GiftCardDTO.GiftCardDataPassDTO giftCard;

    public ShoppingCartUpdateDTO(String userId, String cartId, GiftCardDTO.GiftCardDataPassDTO giftCard) {
        this.userId = userId;
        this.cartId = cartId;
        this.giftCard = giftCard;
    }
}
