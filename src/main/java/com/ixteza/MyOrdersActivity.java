/*
 * Shows the logged-in customer's orders as plain text lines. onCreate sends the stored user id as
 * userId on the order:get:by:customer event and starts the async request. The reply arrives in
 * onSuccessListener, which parses it as a JSON array and writes one line per order into a single
 * message view. A failed reply is parsed as an empty array, so the screen shows the no-orders
 * message.
 */
package com.ixteza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ToolbarViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's orders (order:get:by:customer): one line each with its id, status and total.
 */
public class MyOrdersActivity extends AppCompatActivity implements SocketAsyncInterfaceUtils.SuccessListener {
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before the user id is read from it in the request below.
        StoreSharedPreference.init(this);
        setContentView(R.layout.activity_list);
        ToolbarViewUtils.SetToolBar(this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.label_menu_my_order), false);
        tvMessage = (TextView) findViewById(R.id.tv_list_message);
        try {
            JSONObject jsonObject = new JSONObject().put("userId", StoreSharedPreference.getString("id", ""));
            SocketAsyncInterfaceUtils.init(this, this, "order:get:by:customer", "", false, false, "", jsonObject, null);
            new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessListener(final boolean isDataSuccess, final String response, String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        // Parsing and the text update run on the UI thread, which Android requires for setText.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: a successful reply with two orders gives two lines such as "a1
                    // paid  $120", with the stored currency symbol placed right before grandTotal.
                    // A failed reply becomes "[]", so the loop is skipped.
                    JSONArray orders = new JSONArray(isDataSuccess ? response : "[]");
                    StringBuilder lines = new StringBuilder();
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        lines.append(order.optString("_id")).append("  ").append(order.optString("status"))
                                .append("  ").append(StoreSharedPreference.getString("pref_currency_symbol", "")).append(order.optString("grandTotal")).append('\n');
                    }
                    // trim drops the newline left after the last order line.
                    tvMessage.setText(orders.length() == 0 ? getString(R.string.message_no_orders) : lines.toString().trim());
                } catch (Exception e) {
                    // A reply that is not a JSON array ends up here and leaves the message view as
                    // it was.
                    e.printStackTrace();
                }
            }
        });
    }
}
