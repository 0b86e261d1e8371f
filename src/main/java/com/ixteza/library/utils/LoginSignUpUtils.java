package com.ixteza.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.ixteza.library.R;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.database.GuestUserDataBase;
import com.ixteza.library.dto.CustomerDataPassDTO;
import com.ixteza.library.dto.GuestUserDTO;
import com.ixteza.library.dto.ProductDTO;

import org.json.JSONArray;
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
        String customerId = new JSONObject(response).getString("_id");
        saveCustomer(activity, response);

        StoreSharedPreference.putString("id", customerId);
        StoreSharedPreference.putBoolean("LoginStatus", true);
        StoreSharedPreference.putBoolean("pref_login", true);

        Intent intent = new Intent(activity, loginClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        Utils.setActivityTransitionAnimation(activity);
    }

    /**
     * Keeps the customer of a reply in GuestUserDataBase under its id, with its first address (as
     * JSON) as the billing and the shipping address, and gives back whether it has an address.
     */
    public static boolean saveCustomer(Activity activity, String response) throws JSONException {
        return saveCustomer(activity, response, 0);
    }

    /**
     * The same, with the address at addressPosition as the shipping address: the one an order
     * ships to.
     */
    public static boolean saveCustomer(Activity activity, String response, int addressPosition) throws JSONException {
        CustomerDataPassDTO customer = new Gson().fromJson(response, CustomerDataPassDTO.class);
        List<CustomerDataPassDTO.CustomerAddress> addresses = customer.getmCustomerAddress();
        String billingAddress = addresses == null || addresses.isEmpty() ? "" : new Gson().toJson(addresses.get(0));
        String shippingAddress = billingAddress.isEmpty() ? "" : new Gson().toJson(addresses.get(addressPosition));
        new GuestUserDataBase(activity).addData(new GuestUserDTO(new JSONObject(response).getString("_id"), customer.getmCustomerFirstName(),
                customer.getmCustomerLastName(), customer.getmCustomerEmail(), customer.getmCustomerPhone(), billingAddress, shippingAddress));
        return !billingAddress.isEmpty();
    }

    /**
     * Makes the local cart the server cart of the reply: pref_cart_id takes the cart's "_id", and
     * CartDataBase holds one row a line, with the line's variant, prices, quantity and line id, and
     * a row for its gift card as GiftCardBuyActivity adds it. An empty reply (no server cart) leaves
     * the local cart as it is.
     */
    public static void setCartData(Activity activity, String response) throws JSONException {
        if (response.isEmpty()) return;
        JSONObject cart = new JSONObject(response);
        StoreSharedPreference.putString("pref_cart_id", cart.getString("_id"));
        CartDataBase cartDataBase = new CartDataBase(activity);
        cartDataBase.clearTables();
        JSONArray lines = cart.getJSONArray("items");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject item = line.getJSONObject("item");
            JSONObject product = new JSONObject();
            product.put("_id", item.getString("variantId"));
            product.put("variantId", item.getString("variantId"));
            product.put("pId", item.optString("productId"));
            product.put("name", item.optString("name"));
            product.put("salePrice", item.optDouble("salePrice", 0));
            product.put("listPrice", item.optDouble("listPrice", 0));
            ProductDTO productDTO = new Gson().fromJson(product.toString(), ProductDTO.class);
            productDTO.setmProductQTY(line.getInt("quantity"));
            cartDataBase.updateData(productDTO);
            cartDataBase.updateItemId(productDTO.getmProductVariantId(), line.getString("_id"));
        }
        JSONObject giftCard = cart.optJSONObject("giftCard");
        if (giftCard != null) {
            float amount = (float) giftCard.getDouble("amount");
            cartDataBase.addData(new ProductDTO(activity.getString(R.string.label_e_gift_card_id), "1234", activity.getString(R.string.label_e_gift_card),
                    "", "", amount, amount, giftCard.optInt("quantity", 1), 1, ""));
        }
    }
}
