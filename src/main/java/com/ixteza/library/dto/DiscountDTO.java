package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One discount offer: its name and the code that applies it.
 */
public class DiscountDTO implements Serializable {
    @SerializedName("name")
    String mDiscountName;

    @SerializedName("code")
    String mDiscountCode;

    public String getmDiscountName() {
        return mDiscountName;
    }

    public String getmDiscountCode() {
        return mDiscountCode;
    }
}
