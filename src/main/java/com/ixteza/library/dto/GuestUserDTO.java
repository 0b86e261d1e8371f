package com.ixteza.library.dto;

/**
 * The user kept on the device under the "id" preference: a logged-in customer's details and the
 * billing and shipping addresses (each the JSON of a CustomerDataPassDTO.CustomerAddress, "" when
 * there is none).
 */
public class GuestUserDTO {
    String mUserId;
    String mUserFirstName;
    String mUserLastName;
    String mUserEmail;
    String mUserPhone;
    String mUserBillingAddress;
    String mUserShippingAddress;

    public GuestUserDTO(String mUserId, String mUserFirstName, String mUserLastName, String mUserEmail, String mUserPhone, String mUserBillingAddress, String mUserShippingAddress) {
        this.mUserId = mUserId;
        this.mUserFirstName = mUserFirstName;
        this.mUserLastName = mUserLastName;
        this.mUserEmail = mUserEmail;
        this.mUserPhone = mUserPhone;
        this.mUserBillingAddress = mUserBillingAddress;
        this.mUserShippingAddress = mUserShippingAddress;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmUserFirstName() {
        return mUserFirstName;
    }

    public String getmUserLastName() {
        return mUserLastName;
    }

    public String getmUserEmail() {
        return mUserEmail;
    }

    public String getmUserPhone() {
        return mUserPhone;
    }

    public String getmUserBillingAddress() {
        return mUserBillingAddress;
    }

    public String getmUserShippingAddress() {
        return mUserShippingAddress;
    }
}
