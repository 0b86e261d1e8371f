/*
 * Holds gift card data in a nested type. Its constructor takes receiver, email, amount and message
 * once, only the amount can be read back, and Gson writes the rest under the keys on each field.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gift card data.
 */
public class GiftCardDTO {

    /**
     * The gift card bought into the cart: its receiver, amount and message.
     */
    public static class GiftCardDataPassDTO {
        @SerializedName("receiverName")
        String receiverName;
        @SerializedName("receiverEmail")
        String receiverEmail;
        /**
         * A whole number, so the constructor cannot take a fractional amount.
         */
        @SerializedName("amount")
        int amount;
        @SerializedName("message")
        String message;

        public GiftCardDataPassDTO(String receiverName, String receiverEmail, int amount, String message) {
            this.receiverName = receiverName;
            this.receiverEmail = receiverEmail;
            this.amount = amount;
            this.message = message;
        }

        public int getAmount() {
            return amount;
        }
    }
}
