/*
 * Supplies the row layout for the library's PaymentSelectionBaseListAdapter. The constructor
 * passes the activity, the options and the listener up to the base. onCreateViewHolder inflates
 * item_payment_option and stores its title view and radio button in a base holder. The rest of the
 * adapter work lives in the base class.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ixteza.R;
import com.ixteza.library.adapter.PaymentSelectionBaseListAdapter;
import com.ixteza.library.dto.PaymentOptionDTO;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The payment option rows of the payment screen.
 */
public class PaymentSelectionListAdapter extends PaymentSelectionBaseListAdapter {

    public PaymentSelectionListAdapter(Activity mActivity, List<PaymentOptionDTO> paymentOptionList, PaymentSelectionBaseViewHolder.ClickListener clickListener) {
        super(mActivity, paymentOptionList, clickListener);
    }

    @Override
    public PaymentSelectionBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_option, parent, false);
        // clickListener is a base field, and the holder receives it when it is created.
        PaymentSelectionBaseViewHolder holder = new PaymentSelectionBaseViewHolder(view, clickListener);
        holder.tvPaymentOptionTitle = (TextView) view.findViewById(R.id.tv_payment_option_title);
        holder.rbPaymentOptionSelect = (RadioButton) view.findViewById(R.id.rb_payment_option_select);
        return holder;
    }
}
