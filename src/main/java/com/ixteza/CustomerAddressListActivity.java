/*
 * Lists the logged-in customer's addresses and, by the mode in customer_type, lets the user either
 * pick one and continue to payment or edit and delete them. onCreate builds the adapter with the
 * mode, opens the add screen from the add button and shows continue only in selection mode.
 * onResume asks the server for the customer each time the screen comes to the front, so addresses
 * added or edited elsewhere show on return. Every successful answer, from a fetch or a delete,
 * replaces the adapter's static list and selects the first address, and its raw JSON is kept for
 * continue.
 */
package com.ixteza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixteza.adapter.CustomerAddressListAdapter;
import com.ixteza.library.adapter.CustomerAddressBaseListAdapter;
import com.ixteza.library.dto.CustomerDataPassDTO;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.LoginSignUpUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;

import org.json.JSONObject;

/**
 * The logged-in customer's addresses (customer:get). In the mode of the extra customer_type,
 * "customer_address_edit_delete" (the account screen), a tap edits an address and delete removes
 * it on the server; otherwise (the cart's checkout) the customer picks the address that the order
 * carries and goes on to the payment screen. Both can add an address.
 */
public class CustomerAddressListActivity extends AppCompatActivity implements SocketAsyncInterfaceUtils.SuccessListener,
        CustomerAddressBaseListAdapter.CustomerAddressBaseViewHolder.ClickListener {

    private Activity mActivity;
    private CustomerAddressListAdapter mAdapter;
    /**
     * Raw JSON of the last successful customer answer; null until one arrives. Continue saves the
     * customer from it with the chosen address index.
     */
    private String customerResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = CustomerAddressListActivity.this;
        StoreSharedPreference.init(mActivity);
        ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_address_list);
        ToolbarViewUtils.SetToolBar(mActivity, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.title_customer_address), false);
        // With no extra the screen runs in selection mode, the cart's checkout path.
        String customerType = getIntent().hasExtra("customer_type") ? getIntent().getStringExtra("customer_type") : "customer_address_selection";

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_customer_address);
        LayoutManagerUtils.setLinerLayoutManager(mActivity, recyclerView);
        // The adapter gets the mode and this activity as its click and delete listener.
        mAdapter = new CustomerAddressListAdapter(mActivity, customerType, this);
        recyclerView.setAdapter(mAdapter);

        ((LayoutRipple) findViewById(R.id.lr_customer_address_add)).setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                // "type" tells the add screen it came from this list, which sets how it stores the
                // saved customer.
                Utils.changeActivity(mActivity, new Intent(mActivity, CustomerAddressAddEditActivity.class).putExtra("type", "AddAddress"));
            }
        });
        LayoutRipple lrContinue = (LayoutRipple) findViewById(R.id.lr_customer_address_continue);
        // Continue exists only in selection mode; in edit-delete mode the screen only manages
        // addresses.
        lrContinue.setVisibility(customerType.equals("customer_address_selection") ? View.VISIBLE : View.GONE);
        lrContinue.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                try {
                    // Each selected position i saves the stored customer with index i and then
                    // opens the payment screen.
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        if (mAdapter.isSelected(i)) {
                            LoginSignUpUtils.saveCustomer(mActivity, customerResponse, i);
                            Utils.changeActivity(mActivity, PaymentOptionActivity.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, for example after the add screen finishes, so
        // the list always reflects the server.
        callSocketAsyncUtils("customer:get", StoreSharedPreference.getString("id", ""));
    }

    private void callSocketAsyncUtils(String eventName, String id) {
        try {
            // Both events send {"_id": id}: the customer id for customer:get, the address id for
            // customer:address:delete.
            LoginSignUpUtils.callSocketAsyncUtils(mActivity, this, eventName, new JSONObject().put("_id", id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * customer:get and customer:address:delete both answer with the customer: it is kept on the
     * device and its addresses are listed, the first one selected.
     */
    @Override
    public void onSuccessListener(final boolean isDataSuccess, final String response, final String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hidden for every answer, success or not.
                    Utils.SetProgressDialog(mActivity, null, View.GONE);
                    if (!isDataSuccess) {
                        // Only a failed delete shows a toast; a failed fetch returns quietly and
                        // leaves the list as it was.
                        if (eventName.equals("customer:address:delete")) {
                            LogToastUtils.ShowToast(getString(R.string.message_not_delete_data), Toast.LENGTH_SHORT);
                        }
                        return;
                    }
                    customerResponse = response;
                    LoginSignUpUtils.saveCustomer(mActivity, response);
                    // Clears and refills the static list the adapter reads, then selects position
                    // 0; a customer with three addresses lists three with the first selected.
                    CustomerAddressBaseListAdapter.customerAddressDataList.clear();
                    CustomerAddressBaseListAdapter.customerAddressDataList.addAll(new Gson().fromJson(response, CustomerDataPassDTO.class).getmCustomerAddress());
                    mAdapter.singleSelection(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClicked(int adapterPosition) {
        // A tap moves the single selection to the tapped address.
        mAdapter.singleSelection(adapterPosition);
    }

    @Override
    public boolean onItemLongClicked(int adapterPosition) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    @Override
    public void onDeleteAddress(int adapterPosition, String addressId) {
        // The answer comes back as the updated customer and is handled like a fetch, refreshing
        // the list.
        callSocketAsyncUtils("customer:address:delete", addressId);
    }
}
