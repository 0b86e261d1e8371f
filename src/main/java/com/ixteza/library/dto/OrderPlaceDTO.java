/*
 * Gathers what order placement needs into one object, which Gson writes as JSON under the key
 * named on each field. The constructor sets every field except userId, which stays null until
 * setUserId runs. The class has no getters, so nothing is read back from it in code.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The order sent with order:place: the cart, the customer with the billing and shipping
 * addresses, where it comes from and how it is paid.
 */
public class OrderPlaceDTO implements Serializable {
    @SerializedName("isGuest")
    boolean isGuest;
    @SerializedName("cartId")
    String cartId;
    @SerializedName("serverUrl")
    String serverUrl;
    /**
     * The customer and both addresses are written as nested JSON objects inside the order body.
     */
    @SerializedName("customer")
    CustomerDataPassDTO customer;
    @SerializedName("billingAddress")
    CustomerDataPassDTO.CustomerAddress billingAddress;
    @SerializedName("shippingAddress")
    CustomerDataPassDTO.CustomerAddress shippingAddress;
    @SerializedName("source")
    String source;
    @SerializedName("platform")
    String platform;
    @SerializedName("paymentMethod")
    String paymentMethod;
    @SerializedName("userId")
    String userId;

    public OrderPlaceDTO(boolean isGuest, String cartId, String serverUrl, CustomerDataPassDTO customer, CustomerDataPassDTO.CustomerAddress billingAddress,
                         CustomerDataPassDTO.CustomerAddress shippingAddress, String source, String platform, String paymentMethod) {
        this.isGuest = isGuest;
        this.cartId = cartId;
        this.serverUrl = serverUrl;
        this.customer = customer;
        this.billingAddress = billingAddress;
        this.shippingAddress = shippingAddress;
        this.source = source;
        this.platform = platform;
        this.paymentMethod = paymentMethod;
    }

    /**
     * Must run before the object is serialized, or the written JSON has no user id.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
