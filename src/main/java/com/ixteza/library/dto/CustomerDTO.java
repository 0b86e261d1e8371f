package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parts of a customer record that CustomerDataPassDTO carries.
 */
public class CustomerDTO {

    /**
     * The customer's subscriptions ("subscriptions"); the app reads none of its fields.
     */
    public static class CustomerSubscription implements Serializable {
    }

    /**
     * One of the customer's devices ("devices"); the app reads none of its fields.
     */
    public static class CustomerDevices implements Serializable {
    }

    /**
     * The phone of an address: {"number": ...}.
     */
    public static class CustomerAddressPhone implements Serializable {
        @SerializedName("number")
        String mCustomerAddressNumber;

        public CustomerAddressPhone(String mCustomerAddressNumber) {
            this.mCustomerAddressNumber = mCustomerAddressNumber;
        }

        public String getmCustomerAddressNumber() {
            return mCustomerAddressNumber;
        }
    }
}
