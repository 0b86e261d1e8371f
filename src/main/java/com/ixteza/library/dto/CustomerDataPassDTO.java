/*
 * Holds customer data that passes between the app and a JSON API, mapped by Gson through
 * @SerializedName keys such as "_id", "mobile" and "customerOf". The outer class carries a whole
 * customer profile, with nested lists of store links, addresses and devices. The static nested
 * classes model one store link, one postal address and a smaller registration payload. Objects are
 * either filled by Gson from a response or built with a constructor before being sent. Because the
 * classes implement Serializable, any non-null object in their fields must also be serializable
 * when written with Java serialization.
 */
package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerDataPassDTO implements Serializable {
    /**
     * The "_id" key carries the server id of the customer. The second constructor leaves it null,
     * so setmCustomerId has to supply it when an id is needed.
     */
    @SerializedName("_id")
    String mCustomerId;
    @SerializedName("username")
    String mCustomerUserName;
    @SerializedName("email")
    String mCustomerEmail;
    @SerializedName("firstName")
    String mCustomerFirstName;
    @SerializedName("lastName")
    String mCustomerLastName;
    @SerializedName("gender")
    String mCustomerGender;
    @SerializedName("customerOf")
    List<CustomerOfDataPass> mCustomerOf = new ArrayList<>();
    @SerializedName("mobile")
    String mCustomerPhone;
    @SerializedName("isVerified")
    boolean mIsCustomerVerified;
    @SerializedName("addresses")
    List<CustomerAddress> mCustomerAddress = new ArrayList<>();
    @SerializedName("image")
    MediaFileDTO mCustomerImage;
    @SerializedName("isActive")
    boolean mIsCustomerActive;
    @SerializedName("isOnline")
    boolean mIsCustomerOnline;
    @SerializedName("isDraft")
    boolean mIsCustomerDraft;
    @SerializedName("isDeleted")
    boolean mIsCustomerDeleted;
    /**
     * The subscription and the device list reuse nested types of CustomerDTO, so their JSON shape
     * is defined there and not in this file.
     */
    @SerializedName("subscriptions")
    CustomerDTO.CustomerSubscription mCustomerSubscription;

    @SerializedName("devices")
    List<CustomerDTO.CustomerDevices> mCustomerDevices = new ArrayList<>();

    /**
     * Full constructor that includes the server id. Every argument is stored as given: lists are
     * kept by reference, with no copying and no null checks.
     */
    public CustomerDataPassDTO(String mCustomerId, String mCustomerUserName, String mCustomerEmail, String mCustomerFirstName, String mCustomerLastName,
                               String mCustomerGender,  List<CustomerOfDataPass> mCustomerOf, String mCustomerPhone,
                               boolean mIsCustomerVerified, List<CustomerAddress> mCustomerAddress, MediaFileDTO mCustomerImage, boolean mIsCustomerActive,
                               boolean mIsCustomerOnline, boolean mIsCustomerDraft, boolean mIsCustomerDeleted,
                               CustomerDTO.CustomerSubscription mCustomerSubscription,List<CustomerDTO.CustomerDevices> mCustomerDevices) {
        this.mCustomerId = mCustomerId;
        this.mCustomerUserName = mCustomerUserName;
        this.mCustomerEmail = mCustomerEmail;
        this.mCustomerFirstName = mCustomerFirstName;
        this.mCustomerLastName = mCustomerLastName;
        this.mCustomerGender = mCustomerGender;
        this.mCustomerOf = mCustomerOf;
        this.mCustomerPhone = mCustomerPhone;
        this.mIsCustomerVerified = mIsCustomerVerified;
        this.mCustomerAddress = mCustomerAddress;
        this.mCustomerImage = mCustomerImage;
        this.mIsCustomerActive = mIsCustomerActive;
        this.mIsCustomerOnline = mIsCustomerOnline;
        this.mIsCustomerDraft = mIsCustomerDraft;
        this.mIsCustomerDeleted = mIsCustomerDeleted;
        this.mCustomerSubscription = mCustomerSubscription;
        this.mCustomerDevices = mCustomerDevices;
    }
    /**
     * Overload without the id, which leaves mCustomerId null. It takes mCustomerOf before
     * mCustomerGender, the reverse of the first constructor, so positional arguments must follow
     * this order.
     */
    public CustomerDataPassDTO(String mCustomerUserName, String mCustomerEmail, String mCustomerFirstName, String mCustomerLastName,
                               List<CustomerOfDataPass> mCustomerOf, String mCustomerGender, String mCustomerPhone,
                               boolean mIsCustomerVerified, List<CustomerAddress> mCustomerAddress, MediaFileDTO mCustomerImage, boolean mIsCustomerActive,
                               boolean mIsCustomerOnline, boolean mIsCustomerDraft, boolean mIsCustomerDeleted,
                               CustomerDTO.CustomerSubscription mCustomerSubscription, List<CustomerDTO.CustomerDevices> mCustomerDevices, boolean isProfileUpdate) {

        this.mCustomerUserName = mCustomerUserName;
        this.mCustomerEmail = mCustomerEmail;
        this.mCustomerFirstName = mCustomerFirstName;
        this.mCustomerLastName = mCustomerLastName;
        this.mCustomerOf = mCustomerOf;
        this.mCustomerGender = mCustomerGender;
        this.mCustomerPhone = mCustomerPhone;
        this.mIsCustomerVerified = mIsCustomerVerified;
        this.mCustomerAddress = mCustomerAddress;
        this.mCustomerImage = mCustomerImage;
        this.mIsCustomerActive = mIsCustomerActive;
        this.mIsCustomerOnline = mIsCustomerOnline;
        this.mIsCustomerDraft = mIsCustomerDraft;
        this.mIsCustomerDeleted = mIsCustomerDeleted;
        this.mCustomerSubscription = mCustomerSubscription;
        this.mCustomerDevices = mCustomerDevices;
        this.mCustomerDevices = mCustomerDevices;
    }

    /**
     * This is the only setter in the outer class. It pairs with the id-less constructor to attach
     * the server id afterwards.
     */
    public void setmCustomerId(String mCustomerId) {
        this.mCustomerId = mCustomerId;
    }

    public String getmCustomerEmail() {
        return mCustomerEmail;
    }

    public String getmCustomerFirstName() {
        return mCustomerFirstName;
    }

    public String getmCustomerLastName() {
        return mCustomerLastName;
    }

    public String getmCustomerPhone() {
        return mCustomerPhone;
    }
    /**
     * Returns the live list and not a copy, so a caller that changes it also changes this object.
     */
    public List<CustomerAddress> getmCustomerAddress() {return mCustomerAddress;}

    /**
     * CUSTOMER OF DATA PASS DTO
     */
    public static class CustomerOfDataPass implements Serializable {
        /**
         * Serialized as {"store": ...}, with one entry for each store that the customer belongs
         * to.
         */
        @SerializedName("store")
        String customerStore;

        public CustomerOfDataPass(String customerStore) {
            this.customerStore = customerStore;
        }
    }

    /**
     * CUSTOMER ADDRESS DTO
     */
    public static class CustomerAddress implements Serializable {
        CustomerAddress mCustomerAddress;
        String mCustomerAddressString;
        @SerializedName("_id")
        public String _id;
        @SerializedName("type")
        public String mCustomerAddressType;
        @SerializedName("address1")
        public String mCustomerAddress1;
        @SerializedName("address2")
        public String mCustomerAddress2;
        @SerializedName("city")
        public String mCustomerCity;
        @SerializedName("state")
        public String mCustomerState;
        @SerializedName("country")
        public String mCustomerCountry;
        @SerializedName("zip")
        public String mCustomerZip;
        @SerializedName("email")
        public String mCustomerEmail;
        @SerializedName("lastName")
        public String mCustomerLastName;
        @SerializedName("firstName")
        public String mCustomerFirstName;
        /**
         * "phone" holds a structured CustomerDTO.CustomerAddressPhone object, not a plain string.
         * The field is package-private, unlike the public fields around it, so outside the package
         * it is read through getmCustomerAddressPhone.
         */
        @SerializedName("phone")
        CustomerDTO.CustomerAddressPhone mCustomerAddressPhone;
        /**
         * The id of the owning customer, kept apart from this address's own "_id".
         */
        @SerializedName("customerId")
        public String mCustomerId;
        @SerializedName("isActive")
        public boolean mIsCustomerActive;
        @SerializedName("isDeleted")
        public boolean mIsCustomerDeleted;

        /**
         * Rebuilds the display text on every call from address1, address2, city, zip and state;
         * country is left out. The result is cached in mCustomerAddressString. For example, "12
         * Main St", "Flat 3", "Pune", "411001" and "MH" give "12 Main St , Flat 3,\nPune - 411001
         * ,\nMH". A null part appears as the text "null".
         */
        public String getmCustomerAddressString() {
            mCustomerAddressString = mCustomerAddress1 + " , " + mCustomerAddress2 + ",\n" + mCustomerCity + " - " +
                    mCustomerZip + " ,\n" + mCustomerState;
            return mCustomerAddressString;
        }

        /**
         * No-arg constructor, which Gson can use when it builds instances. Fields start at their
         * defaults: null strings and false flags.
         */
        public CustomerAddress() {
            //Empty Constructor
        }
        // Customer Address with ID
        public CustomerAddress(String id, String mCustomerAddressType, String mCustomerAddress1, String mCustomerAddress2,
                               String mCustomerCity, String mCustomerState, String mCustomerCountry, String mCustomerZip, String mCustomerEmail, String mCustomerLastName, String mCustomerFirstName, CustomerDTO.CustomerAddressPhone mCustomerAddressPhone) {
            // Sets _id, but not mCustomerId or the two flags, which stay null and false.
            this._id = id;
            this.mCustomerAddressType = mCustomerAddressType;
            this.mCustomerAddress1 = mCustomerAddress1;
            this.mCustomerAddress2 = mCustomerAddress2;
            this.mCustomerCity = mCustomerCity;
            this.mCustomerState = mCustomerState;
            this.mCustomerCountry = mCustomerCountry;
            this.mCustomerZip = mCustomerZip;
            this.mCustomerEmail = mCustomerEmail;
            this.mCustomerLastName = mCustomerLastName;
            this.mCustomerFirstName = mCustomerFirstName;
            this.mCustomerAddressPhone = mCustomerAddressPhone;
        }
        // Customer Address Main Data Pass Object
        public CustomerAddress(String mCustomerId, String mCustomerAddressType, String mCustomerAddress1, String mCustomerAddress2,
                               String mCustomerCity, String mCustomerState, String mCustomerCountry, String mCustomerZip,
                               boolean mIsCustomerActive, boolean mIsCustomerDeleted, String mCustomerEmail, String mCustomerFirstName,
                               String mCustomerLastName, CustomerDTO.CustomerAddressPhone mCustomerAddressPhone) {

            // Leaves _id null. A server id can be attached later through set_id, or by using the
            // overload below that takes it directly.
            this.mCustomerId = mCustomerId;
            this.mCustomerAddressType = mCustomerAddressType;
            this.mCustomerAddress1 = mCustomerAddress1;
            this.mCustomerAddress2 = mCustomerAddress2;
            this.mCustomerCity = mCustomerCity;
            this.mCustomerState = mCustomerState;
            this.mCustomerCountry = mCustomerCountry;
            this.mCustomerZip = mCustomerZip;
            this.mIsCustomerActive = mIsCustomerActive;
            this.mIsCustomerDeleted = mIsCustomerDeleted;
            this.mCustomerEmail = mCustomerEmail;
            this.mCustomerFirstName = mCustomerFirstName;
            this.mCustomerLastName = mCustomerLastName;
            this.mCustomerAddressPhone = mCustomerAddressPhone;

        }
        // Customer Address Main Data Pass Object with ID
        public CustomerAddress(String id,String mCustomerId, String mCustomerAddressType, String mCustomerAddress1, String mCustomerAddress2,
                               String mCustomerCity, String mCustomerState, String mCustomerCountry, String mCustomerZip,
                               boolean mIsCustomerActive, boolean mIsCustomerDeleted, String mCustomerEmail, String mCustomerFirstName,
                               String mCustomerLastName, CustomerDTO.CustomerAddressPhone mCustomerAddressPhone) {
            // Same as the overload above, except that it also sets _id, so no later set_id call is
            // needed.
            this._id = id;
            this.mCustomerId = mCustomerId;
            this.mCustomerAddressType = mCustomerAddressType;
            this.mCustomerAddress1 = mCustomerAddress1;
            this.mCustomerAddress2 = mCustomerAddress2;
            this.mCustomerCity = mCustomerCity;
            this.mCustomerState = mCustomerState;
            this.mCustomerCountry = mCustomerCountry;
            this.mCustomerZip = mCustomerZip;
            this.mIsCustomerActive = mIsCustomerActive;
            this.mIsCustomerDeleted = mIsCustomerDeleted;
            this.mCustomerEmail = mCustomerEmail;
            this.mCustomerFirstName = mCustomerFirstName;
            this.mCustomerLastName = mCustomerLastName;
            this.mCustomerAddressPhone = mCustomerAddressPhone;
        }
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getmCustomerAddressType() {
            // A null type becomes "", so callers can compare it without a null check. The address
            // line, city, state, country, zip and email getters below return null unchanged.
            return mCustomerAddressType != null ? mCustomerAddressType : "";
        }

        public String getmCustomerAddress1() {
            return mCustomerAddress1;
        }

        public String getmCustomerAddress2() {
            return mCustomerAddress2;
        }

        public String getmCustomerCity() {
            return mCustomerCity;
        }

        public String getmCustomerState() {
            return mCustomerState;
        }

        public String getmCustomerCountry() {
            return mCustomerCountry;
        }

        public String getmCustomerZip() {
            return mCustomerZip;
        }

        public boolean ismIsCustomerActive() {
            return mIsCustomerActive;
        }

        public boolean ismIsCustomerDeleted() {
            return mIsCustomerDeleted;
        }

        public String getmCustomerEmail() {
            return mCustomerEmail;
        }

        public String getmCustomerLastName() {
            // A null name part comes back as "" so it can be shown directly, the same way the type
            // getter treats null.
            return mCustomerLastName == null ? "" : mCustomerLastName;
        }

        public String getmCustomerFirstName() {
            return mCustomerFirstName == null ? "" : mCustomerFirstName;
        }

        public CustomerDTO.CustomerAddressPhone getmCustomerAddressPhone() {
            return mCustomerAddressPhone;
        }

        @Override
        public String toString() {
            // Prints every field, including the cached display string and the nested
            // mCustomerAddress. The display string reads null unless getmCustomerAddressString was
            // called first.
            return "CustomerAddress{" +
                    "_id='" + _id + '\'' +
                    ", mCustomerAddressType='" + mCustomerAddressType + '\'' +
                    ", mCustomerAddress1='" + mCustomerAddress1 + '\'' +
                    ", mCustomerAddress2='" + mCustomerAddress2 + '\'' +
                    ", mCustomerCity='" + mCustomerCity + '\'' +
                    ", mCustomerState='" + mCustomerState + '\'' +
                    ", mCustomerCountry='" + mCustomerCountry + '\'' +
                    ", mCustomerZip='" + mCustomerZip + '\'' +
                    ", mIsCustomerActive=" + mIsCustomerActive +
                    ", mIsCustomerDeleted=" + mIsCustomerDeleted +
                    ", mCustomerEmail='" + mCustomerEmail + '\'' +
                    ", mCustomerLastName='" + mCustomerLastName + '\'' +
                    ", mCustomerFirstName='" + mCustomerFirstName + '\'' +
                    ", mCustomerAddressPhone=" + mCustomerAddressPhone +
                    ", mCustomerAddressString='" + mCustomerAddressString + '\'' +
                    ", mCustomerAddress=" + mCustomerAddress +
                    '}';
        }
    }

    /**
     * CUSTOMER REGISTER DTO
     */
    public static class CustomerRegisterDTO {
        /**
         * Registration payload. Unlike the other nested classes it does not implement
         * Serializable, so it cannot be written with Java serialization.
         */
        @SerializedName("_id")
        String mCustomerId;
        @SerializedName("customerOf")
        List<CustomerOfDataPass> customerOfDataPass = new ArrayList<>();
        @SerializedName("firstName")
        String mCustomerFirstName;
        @SerializedName("lastName")
        String mCustomerLastName;
        @SerializedName("email")
        String mCustomerEmail;
        @SerializedName("mobile")
        String mCustomerPhone;
        /**
         * The "code" value is set only by the second constructor; the first one leaves it null.
         */
        @SerializedName("code")
        String mCustomerOTPCode;

        /**
         * Takes only the id and the names. The email, phone and code fields stay null, and the
         * customerOf list stays empty.
         */
        public CustomerRegisterDTO(String mCustomerId, String mCustomerFirstName, String mCustomerLastName) {
            this.mCustomerId = mCustomerId;
            this.mCustomerFirstName = mCustomerFirstName;
            this.mCustomerLastName = mCustomerLastName;
        }

        /**
         * Registration form with no id. It stores the given list in place of the empty default,
         * and that list may be null.
         */
        public CustomerRegisterDTO(List<CustomerOfDataPass> customerOfDataPass, String mCustomerEmail, String mCustomerFirstName, String mCustomerLastName, String mCustomerPhone, String mCustomerOTPCode) {
            this.mCustomerEmail = mCustomerEmail;
            this.mCustomerFirstName = mCustomerFirstName;
            this.mCustomerLastName = mCustomerLastName;
            this.mCustomerPhone = mCustomerPhone;
            this.mCustomerOTPCode = mCustomerOTPCode;
            this.customerOfDataPass = customerOfDataPass;
        }

        public String getmCustomerEmail() {
            return mCustomerEmail;
        }

        public String getmCustomerFirstName() {
            return mCustomerFirstName;
        }

        public String getmCustomerLastName() {
            return mCustomerLastName;
        }
    }
}
