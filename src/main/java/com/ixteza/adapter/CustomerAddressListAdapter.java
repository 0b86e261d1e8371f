/*
 * Gives the library's CustomerAddressBaseListAdapter the row views for the customer's address
 * list, while the base does the rest of the adapter work. The constructor fills the base's fields:
 * the activity, the add/edit screen class, customerType and the click listener.
 * CustomOnCreateViewHolder inflates item_customer_address and stores each of its views in a base
 * view holder built with that listener.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteza.CustomerAddressAddEditActivity;
import com.ixteza.R;
import com.ixteza.library.adapter.CustomerAddressBaseListAdapter;
import com.ixteza.library.views.TextView;

/**
 * The customer's address rows, in the mode customerType names; taps and deletes go to listener.
 */
public class CustomerAddressListAdapter extends CustomerAddressBaseListAdapter {

    public CustomerAddressListAdapter(Activity activity, String customerType, CustomerAddressBaseViewHolder.ClickListener listener) {
        mActivity = activity;
        // The add/edit screen goes into a base field as a Class object, not as an instance, and
        // nothing in this class reads it.
        CustomerAddressAddEditClass = CustomerAddressAddEditActivity.class;
        this.customerType = customerType;
        this.clickListener = listener;
    }

    @Override
    public CustomerAddressBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_address, parent, false);
        // The empty braces make an anonymous subclass of the holder, so it can be built here even
        // if the base holder type is abstract. The subclass adds nothing of its own.
        CustomerAddressBaseViewHolder holder = new CustomerAddressBaseViewHolder(view, clickListener) {
        };
        // Views are looked up once per created row, not on each bind. A layout missing one of
        // these ids leaves that field null, and a view of another type fails the cast.
        holder.tvCustomerName = (TextView) view.findViewById(R.id.tv_customer_name);
        holder.tvCustomerAddressType = (TextView) view.findViewById(R.id.tv_customer_address_type);
        holder.tvCustomerAddress = (TextView) view.findViewById(R.id.tv_customer_address);
        holder.tvCustomerPhoneNo = (TextView) view.findViewById(R.id.tv_customer_phone_no);
        holder.imgCustomerLocation = (ImageView) view.findViewById(R.id.img_customer_location);
        holder.imgCustomerPhone = (ImageView) view.findViewById(R.id.img_customer_phone);
        holder.imgCustomerAddressEdit = (ImageView) view.findViewById(R.id.img_customer_address_edit);
        holder.imgCustomerAddressDelete = (ImageView) view.findViewById(R.id.img_customer_address_delete);
        // There is no cast here because the generic findViewById takes its type from the field it
        // is assigned to.
        holder.imgCustomerSelectAddress = view.findViewById(R.id.img_customer_select_address);
        return holder;
    }
}
