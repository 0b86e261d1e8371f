/*
 * Binds a shared static list of customer addresses into RecyclerView rows whose layouts come from
 * subclasses, in one of two modes chosen by customerType. In customer_address_edit_delete mode
 * each row shows edit and delete icons. Delete reports the position and address id to
 * clickListener.onDeleteAddress, and a row tap starts CustomerAddressAddEditClass to edit that
 * address. In customer_address_selection mode, SelectableAdapter's isSelected drives the marker:
 * an animated icon in theme 0, or a colored marker shown or made invisible in theme 1. The static
 * activity, list and add-edit class must be set before binding.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteza.library.R;
import com.ixteza.library.dto.CustomerDataPassDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomerAddressBaseListAdapter extends SelectableAdapter<CustomerAddressBaseListAdapter.CustomerAddressBaseViewHolder> implements Constants {
    public static Class CustomerAddressAddEditClass;
    /**
     * Static, so one activity is shared by all instances; it supplies theme init, colors and the
     * context for starting the edit screen.
     */
    public static Activity mActivity;
    /**
     * Static and shared by all instances of every subclass; getItemCount and onBindViewHolder read
     * this list directly.
     */
    public static List<CustomerDataPassDTO.CustomerAddress> customerAddressDataList = new ArrayList<>();
    /**
     * Chooses the binding mode; it must be non-null before binding, because the switch on it
     * throws on null.
     */
    public String customerType;
    public CustomerAddressBaseViewHolder.ClickListener clickListener;
    public boolean animationsLocked = false;

    @Override
    public CustomerAddressBaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return CustomOnCreateViewHolder(parent, viewType);
    }

    public abstract CustomerAddressBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, final int viewType);

    @Override
    public void onBindViewHolder(final CustomerAddressBaseViewHolder holder, final int position) {
        try {
            ThemeUtils.init(mActivity);
            Utils.firstEnterAnimation(holder.itemView, position, animationsLocked);
            final CustomerDataPassDTO.CustomerAddress customerAddressData = customerAddressDataList.get(position);

            if (customerAddressData != null) {
                holder.tvCustomerName.setText(customerAddressData.getmCustomerFirstName() + " " + customerAddressData.getmCustomerLastName());
                // Example: the type Home is shown as (Home), and an empty type shows nothing.
                holder.tvCustomerAddressType.setText(!customerAddressData.getmCustomerAddressType().equals("") ? "(" + customerAddressData.getmCustomerAddressType() + ")" : "");
                holder.tvCustomerAddress.setText(customerAddressData.getmCustomerAddressString());
                // The phone comes from a nested object, so if that object is missing the call
                // throws, and the outer catch ends the bind.
                holder.tvCustomerPhoneNo.setText(customerAddressData.getmCustomerAddressPhone().getmCustomerAddressNumber());
            } else
                customerAddressDataList.remove(customerAddressData);

            // Tinting has its own try, so a failure here is only logged and the mode setup below
            // still runs.
            try {
                ThemeUtils.setImageColor(holder.imgCustomerAddressEdit, ContextCompat.getColor(mActivity, R.color.colorSmokeBlack));
                ThemeUtils.setImageColor(holder.imgCustomerAddressDelete, ContextCompat.getColor(mActivity, R.color.colorSmokeBlack));
                // Theme 0 also tints the location and phone icons; theme 1 leaves them as they
                // are.
                if (StoreSharedPreference.getInt("pref_app_theme", 0) == 0) {
                    ThemeUtils.setImageColor(holder.imgCustomerLocation, ContextCompat.getColor(mActivity, R.color.colorSmokeBlack));
                    ThemeUtils.setImageColor(holder.imgCustomerPhone, ContextCompat.getColor(mActivity, R.color.colorSmokeBlack));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            switch (customerType) {
                case "customer_address_edit_delete":
                    holder.imgCustomerAddressEdit.setVisibility(View.VISIBLE);
                    holder.imgCustomerAddressDelete.setVisibility(View.VISIBLE);
                    holder.imgCustomerSelectAddress.setVisibility(View.GONE);

                    holder.imgCustomerAddressDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The address id comes from the record captured at bind, while the
                            // position is looked up at tap time.
                            clickListener.onDeleteAddress(holder.getAdapterPosition(), customerAddressData.get_id());
                        }
                    });

                    // Replaces the holder's own click handler, so in this mode a row tap opens the
                    // edit screen and onItemClicked is not called.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The edit screen gets the type EditAddress, call_api set to true and
                            // the serialized address as extras.
                            Intent intent = new Intent(mActivity, CustomerAddressAddEditClass);
                            intent.putExtra("type", "EditAddress");
                            intent.putExtra("call_api", true);
                            intent.putExtra("customer_address_data", customerAddressData);
                            mActivity.startActivity(intent);
                        }
                    });
                    break;
                case "customer_address_selection":
                    if (StoreSharedPreference.getInt("pref_app_theme", 0) == 0) {
                        int accentColor = StoreSharedPreference.getInt("pref_color_accent_string", mActivity.getResources().getColor(R.color.colorAccent));
                        int textColor = StoreSharedPreference.getInt("pref_color_text_string", mActivity.getResources().getColor(R.color.colorSmokeBlack));
                        // A white accent would be invisible, fall back to the text color
                        accentColor = accentColor == Color.WHITE ? textColor : accentColor;
                        ThemeUtils.setImageColor((ImageView) holder.imgCustomerSelectAddress, accentColor);

                        holder.imgCustomerAddressEdit.setVisibility(View.GONE);
                        holder.imgCustomerAddressDelete.setVisibility(View.GONE);
                        holder.imgCustomerSelectAddress.setVisibility(View.VISIBLE);

                        // Selection state lives in SelectableAdapter; each bind animates the icon
                        // in or out to match it.
                        if (isSelected(position))
                            Utils.SelectionAnimation(mActivity, (ImageView) holder.imgCustomerSelectAddress, null);
                        else
                            Utils.DeselectionAnimation(mActivity, (ImageView) holder.imgCustomerSelectAddress, null);
                    } else if (StoreSharedPreference.getInt("pref_app_theme", 0) == 1) {
                        int buttonColor = StoreSharedPreference.getInt("pref_color_button_string", mActivity.getResources().getColor(R.color.colorAccent));
                        holder.imgCustomerSelectAddress.setBackgroundColor(buttonColor);
                        holder.imgCustomerAddressDelete.setVisibility(View.GONE);
                        holder.imgCustomerSelectAddress.setVisibility(View.VISIBLE);
                        if (isSelected(position)) {
                            holder.imgCustomerSelectAddress.setVisibility(View.VISIBLE);
                            holder.imgCustomerSelectAddress.setBackgroundColor(buttonColor);
                        } else {
                            // INVISIBLE rather than GONE keeps the marker's space, so selected and
                            // unselected rows keep the same layout.
                            holder.imgCustomerSelectAddress.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Read on each bind by Utils.firstEnterAnimation.
     */
    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    @Override
    public int getItemCount() {
        return customerAddressDataList.size();
    }

    /**
     * Forwards taps and long presses to its ClickListener with the current adapter position; bind
     * replaces the tap handler in edit-delete mode.
     */
    public static abstract class CustomerAddressBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView tvCustomerName, tvCustomerAddress, tvCustomerAddressType, tvCustomerPhoneNo;
        public ImageView imgCustomerAddressEdit, imgCustomerAddressDelete, imgCustomerLocation, imgCustomerPhone;
        public LayoutRipple lrEditAddress;
        public View imgCustomerSelectAddress;
        public ClickListener listener;

        public CustomerAddressBaseViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false when there is no listener, so the long press is not consumed.
            return listener != null && listener.onItemLongClicked(getAdapterPosition());
        }

        /**
         * Implemented by the screen; onDeleteAddress is called from the adapter's delete icon in
         * edit-delete mode.
         */
        public interface ClickListener {
            void onItemClicked(int adapterPosition);

            boolean onItemLongClicked(int adapterPosition);

            void onDeleteAddress(int adapterPosition, String addressId);
        }
    }
}
