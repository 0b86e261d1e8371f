package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A shopping cart as the server returns it: its lines and totals. A reply that changed the cart
 * (a pin code check) holds the changed cart under "updatedCart".
 */
public class CartDTO {
    @SerializedName("updatedCart")
    CartDTO mCartDTO;

    @SerializedName("items")
    List<CartItemsDTO> mListCartItem;

    @SerializedName("grandTotal")
    float grandTotal;

    @SerializedName("originalGrandTotal")
    float originalGrandTotal;

    @SerializedName("walletCredit")
    float walletCredit;

    @SerializedName("superWalletCredit")
    float superWalletCredit;

    public CartDTO getCartDTO() {
        return mCartDTO;
    }

    public List<CartItemsDTO> getmListCartItem() {
        return mListCartItem;
    }

    public float getGrandTotal() {
        return grandTotal;
    }

    public float getOriginalGrandTotal() {
        return originalGrandTotal;
    }

    public float getWalletCredit() {
        return walletCredit;
    }

    public float getSuperWalletCredit() {
        return superWalletCredit;
    }

    /**
     * One cart line: the variant it holds and the discount a coupon gives the whole line.
     */
    public static class CartItemsDTO {
        @SerializedName("item")
        OrderItemDTO mOrderItemDTO;

        @SerializedName("totalDiscount")
        float totalDiscount;

        public OrderItemDTO getOrderItemDTO() {
            return mOrderItemDTO;
        }

        public float getTotalDiscount() {
            return totalDiscount;
        }

        /**
         * The variant of a cart line and its shipping charge for one unit.
         */
        public static class OrderItemDTO {
            @SerializedName("variantId")
            String variantId;

            @SerializedName("shippingCharge")
            float shippingCharge;

            public String getVariantId() {
                return variantId;
            }

            public float getShippingCharge() {
                return shippingCharge;
            }
        }
    }
}
