package com.ixteza.library.dto;

import com.google.gson.annotations.SerializedName;
import com.ixteza.library.utils.StoreSharedPreference;

/**
 * The "auth" object of a request: the stored user id.
 */
public class AuthDTO {
    @SerializedName("userId")
    String userId = StoreSharedPreference.getString("id", "");
}
