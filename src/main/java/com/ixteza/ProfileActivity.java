/*
 * Shows the account of the user whose id is stored in preferences. The data is read from the local
 * guest-user table, not from the server. The screen also offers two links: the address list,
 * opened in its edit-and-delete mode, and the membership screen.
 */
package com.ixteza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixteza.library.MembershipActivity;
import com.ixteza.library.database.GuestUserDataBase;
import com.ixteza.library.dto.GuestUserDTO;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;

/**
 * The logged-in user's account: name, email and phone as saved at login, and the ways to the
 * customer's addresses and to the memberships.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreSharedPreference.init(this);
        setContentView(R.layout.activity_profile);
        // A null customer leaves the message empty, so no "null" fields are printed.
        GuestUserDTO customer = new GuestUserDataBase(this).getData(StoreSharedPreference.getString("id", ""));
        ((TextView) findViewById(R.id.tv_plain_title)).setText(R.string.title_my_account);
        ((TextView) findViewById(R.id.tv_plain_message)).setText(customer == null ? ""
                : customer.getmUserFirstName() + " " + customer.getmUserLastName() + "\n" + customer.getmUserEmail() + "\n" + customer.getmUserPhone());
        // The customer_type extra selects the mode the address list opens in.
        findViewById(R.id.tv_profile_addresses).setOnClickListener(v -> startActivity(new Intent(this, CustomerAddressListActivity.class)
                .putExtra("customer_type", "customer_address_edit_delete")));
        findViewById(R.id.tv_profile_membership).setOnClickListener(v -> Utils.changeActivity(this, MembershipActivity.class));
    }
}
