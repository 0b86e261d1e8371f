package com.ixteza.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.ixteza.library.database.GuestUserDataBase;
import com.ixteza.library.dto.CustomerDataPassDTO;
import com.ixteza.library.dto.GuestUserDTO;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Login and sign-up steps shared by the screens of the login flow.
 */
public class LoginSignUpUtils {

    /**
     * Sends jsonObject, with the auth of the "id" preference, as eventName under the progress
     * dialog; the reply goes to listener.
     */
    public static void callSocketAsyncUtils(Activity activity, SocketAsyncInterfaceUtils.SuccessListener listener, String eventName, JSONObject jsonObject) throws JSONException {
        JSONObject jsonAuthObj = new JSONObject();
        jsonAuthObj.put("userId", StoreSharedPreference.getString("id", ""));
        jsonObject.put("auth", jsonAuthObj);
        Utils.hideSoftKeyboard(activity);
        Utils.SetProgressDialog(activity, null, View.VISIBLE);
        SocketAsyncInterfaceUtils.init(activity, listener, eventName, "", false, false, "", jsonObject, null);
        new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
    }

    /**
     * Records the customer of a passcode:verify or customer:register reply as logged in: its
     * details and first address in GuestUserDataBase under its id, the "id" and "LoginStatus"
     * preferences, and "pref_login", on which the main screen opens MainBaseActivity.targetFragment.
     * Then it goes back to loginClass, clearing the screens above it; a logged-in user's login
     * screen finishes at once, so the screen that asked for the login shows again.
     */
    public static void setLoginData(Activity activity, String response, Class loginClass) throws JSONException {
        CustomerDataPassDTO customer = new Gson().fromJson(response, CustomerDataPassDTO.class);
        String customerId = new JSONObject(response).getString("_id");
        List<CustomerDataPassDTO.CustomerAddress> addresses = customer.getmCustomerAddress();
        String billingAddress = addresses == null || addresses.isEmpty() ? "" : new Gson().toJson(addresses.get(0));
        new GuestUserDataBase(activity).addData(new GuestUserDTO(customerId, customer.getmCustomerFirstName(), customer.getmCustomerLastName(),
                customer.getmCustomerEmail(), customer.getmCustomerPhone(), billingAddress));

        StoreSharedPreference.putString("id", customerId);
        StoreSharedPreference.putBoolean("LoginStatus", true);
        StoreSharedPreference.putBoolean("pref_login", true);

        Intent intent = new Intent(activity, loginClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        Utils.setActivityTransitionAnimation(activity);
    }
}
